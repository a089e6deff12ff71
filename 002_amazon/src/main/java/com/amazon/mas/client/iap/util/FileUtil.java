package com.amazon.mas.client.iap.util;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FileUtil {

    /**
     * Tries baseName + "001" through baseName + "999" in order. It only checks for existence and
     * creates nothing, and returns null when all 999 names exist.
     */
    public static String firstNonExistentFile(final String baseName) {
        for(final String suffix: new SuffixGenerator(1, 3)) {
            final String fileName = baseName + suffix;
            if (!new File(fileName).exists()) {
                return fileName;
            }
        }
        return null;
    }

    /**
     * Use to enumerate fixed length number format Strings, e.g. "001","002", etc.
     * This class implements both {@link java.lang.Iterable} and {@link java.util.Iterator} so it can be used like so:
     *
     * for(final String format : new SuffixGenerator(1, 3)){ // do something with format }
     *
     */
    private static final class SuffixGenerator implements Iterable<String>, Iterator<String> {
        private final int start;
        private final int length;

        private int current;
        private final int max;
        private final String formatString;
        private boolean alreadyCreated;

        /**
         * @param start example for "001, 002, .... 999". You would pass 1 as the start.
         * @param length example for "001, 002, .... 999". You would pass 3 as the length.
         */
        SuffixGenerator(final int start, final int length){
            this.start = start;
            this.length = length;
            this.current = start;
            // This is an exclusive bound. With length 3 it is 1000, so the last suffix is "999".
            // Starting at 1 means "000" is never produced.
            this.max = (int)Math.pow(10, length);
            // With length 3 the format string is "%03d", so 7 becomes "007".
            this.formatString = String.format("%%0%dd", length);
            this.alreadyCreated = false;
        }

        /**
         * Allows the use in a for loop. You must retrieve the iterator before calling next()
         * @return the iterator over the results of next(). There is no fear in calling this multiple times as the
         * first returns the current 'next' results and each subsequent call builds a new iterator.
         */
        @Override
        public Iterator<String> iterator() {
            // The first call hands out this object, which continues from the current position if
            // next() was already called. Later calls start over at start.
            final Iterator<String> iter;
            if (!this.alreadyCreated) {
                iter = this;
                this.alreadyCreated = true;
            } else {
                iter = new SuffixGenerator(this.start, this.length);
            }
            return iter;
        }

        @Override
        public boolean hasNext() {
            return current < this.max;
        }

        @Override
        public String next() {
            if (!hasNext()) {
                throw new NoSuchElementException("max element is " + this.max);
            }
            final String result = String.format(this.formatString, current);
            this.current++;
            return result;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Cannot remove.");
        }
    }

}

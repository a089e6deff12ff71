/*
 * Reads the comment of a ZIP archive by scanning backwards from the end of the file for the end of
 * central directory record, then reading the length-prefixed comment stored after it.
 */
package com.amazon.mas.ziptools;

import android.os.Looper;

import com.amazon.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *  A utility class for Zip file contents.
 */
public final class ZipUtils {

    private static final Logger LOG = Logger.getLogger(ZipUtils.class);

    /**
     * <p>
     * NB this will throw in main thread.
     * Returns the comment of the ZIP archive, or null if the comment is empty.</p>
     * The end of central directory record is searched backwards from the end of the file,
     * and the comment stored after it is read.
     *
     * @param zipFile Archive to read
     * @return String if archive have comment, null otherwise
     * @throws IOException if the file cannot be read, is too short to be a zip file, or
     * no end of central directory record is found
     *
     * @throws RuntimeException if called on main thread.
     */
    public static String getZipComment(File zipFile) throws IOException {
        // Refuses to do file I/O on the main thread by throwing instead of returning.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Do not call getZipComment from main thread.");
        }
        String zipFileComment = null;
        RandomAccessFile rafFile = new RandomAccessFile(zipFile, "r"); // NOPMD
        try {
            // The end of central directory record is 22 bytes, followed by a comment of up to 64K.
            long scanOffset = rafFile.length() - 22L;
            if (scanOffset < 0L) {
                throw new IOException("File too short to be a zip file: " + rafFile.length());
            }
            // The window covers the largest possible comment: a 70000-byte file is scanned from
            // 69978 down to 4442, while a 100-byte file is scanned from 78 down to 0.
            long stopOffset = scanOffset - 65536L;
            if (stopOffset < 0L) {
                stopOffset = 0L;
            }
            do {
                rafFile.seek(scanOffset);
                // End of central directory signature, stored little-endian
                if (Integer.reverseBytes(rafFile.readInt()) == 0x06054b50L) {
                    rafFile.seek(scanOffset + 22L - 2L);
                    Byte b1 = rafFile.readByte();
                    Byte b2 = rafFile.readByte();
                    // The comment length is in the record's last two bytes, little-endian: b1 0x10
                    // and b2 0x01 give 272.
                    int commentLength = ((b2 & 0xFF) << 8 | (b1 & 0xFF)) & 0xFFFF;
                    if (commentLength > 0) {
                        byte[] commentBytes = new byte[commentLength];
                        // readFully throws EOFException if the file ends before commentLength
                        // bytes; a zero length returns null instead.
                        rafFile.readFully(commentBytes);
                        zipFileComment = new String(commentBytes, 0, commentBytes.length, "UTF-8");
                        LOG.i("Getting zip file comment: " + zipFileComment);
                    }
                    return zipFileComment;
                }
                scanOffset--;
            } while (scanOffset >= stopOffset);
            throw new IOException("End of Central Directory signature not found");
        } finally {
            rafFile.close();
        }
    }

    private ZipUtils() {
    }
}

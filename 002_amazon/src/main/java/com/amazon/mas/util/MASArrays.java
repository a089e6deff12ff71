package com.amazon.mas.util;

public final class MASArrays {

   private MASArrays() {

   }

   public static long[] copyOf(final long[] array) {
      return copyOfStartingAt(array, 0);
   }

   /**
    * The elements from the index on, in a new array.
    */
   public static long[] copyOfStartingAt(final long[] array, final int start) {
      final long[] copy = new long[array.length - start];
      System.arraycopy(array, start, copy, 0, copy.length);
      return copy;
   }
}

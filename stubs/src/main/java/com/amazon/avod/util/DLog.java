// Stand-in for the video app's shared logging library: writes to android.util.Log.
package com.amazon.avod.util;

import android.util.Log;

public final class DLog {
    private static final String TAG = "AIV";

    private DLog() {
    }

    public static void dev(final String message) {
        Log.d(TAG, message);
    }

    public static void devf(final String format, final Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void warn(final String message) {
        Log.w(TAG, message);
    }

    public static void warnf(final String format, final Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void exception(final Throwable error, final String message) {
        Log.e(TAG, message, error);
    }
}

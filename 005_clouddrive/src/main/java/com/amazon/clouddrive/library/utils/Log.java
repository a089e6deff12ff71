/*
 * Static wrappers over android.util.Log that format a message only when arguments are passed, then
 * write it straight to the Android log under the given tag.
 */
package com.amazon.clouddrive.library.utils;

/**
 * The library's logger: messages are formatted with String.format when arguments are given and
 * written to the Android log. The x variants carry a Throwable.
 */
public class Log {

    public static boolean isDebug = false;

    private static String format(String format, Object... args) {
        // With no arguments the text goes out literally, so e(tag, "100% done") logs that string,
        // where String.format would throw on the stray "%". A null format logs "null".
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    public static void d(String tag, String format, Object... args) {
        android.util.Log.d(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        android.util.Log.i(tag, format(format, args));
    }

    public static void v(String tag, String format, Object... args) {
        android.util.Log.v(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        android.util.Log.w(tag, format(format, args));
    }

    /**
     * The x variants never format: the message is passed as given, along with the Throwable.
     */
    public static void dx(String tag, String message, Throwable t) {
        android.util.Log.d(tag, message, t);
    }

    public static void ex(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }

    public static void vx(String tag, String message, Throwable t) {
        android.util.Log.v(tag, message, t);
    }

    public static void wx(String tag, String message, Throwable t) {
        android.util.Log.w(tag, message, t);
    }
}

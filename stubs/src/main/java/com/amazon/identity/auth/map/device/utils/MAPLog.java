// Stand-in for the sign-in library's log helper: writes to the platform log.
package com.amazon.identity.auth.map.device.utils;

import android.util.Log;

public final class MAPLog {
    private MAPLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /** Logs the message; the personal part only goes to the verbose log. */
    public static void pii(String tag, String message, String personal) {
        Log.i(tag, message);
        Log.v(tag, message + " " + personal);
    }
}

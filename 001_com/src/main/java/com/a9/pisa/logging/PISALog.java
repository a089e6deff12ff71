/*
 * Forwards errors to Android's log only when s_shouldLog is true, and nothing here sets it.
 */
package com.a9.pisa.logging;

import android.util.Log;

public class PISALog {
    private static boolean s_shouldLog = false;

    public static void e(String tag, String message) {
        if (s_shouldLog)
            Log.e(tag, message);
    }
}

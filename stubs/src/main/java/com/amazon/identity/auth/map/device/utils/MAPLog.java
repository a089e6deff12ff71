// Stand-in for the sign-in library's log helper: writes to the platform log.
package com.amazon.identity.auth.map.device.utils;

import android.util.Log;

public final class MAPLog {
    private MAPLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}

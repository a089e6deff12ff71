/*
 * Writes each marker string at info level under the fixed "TrapZ" tag. The class holds no state,
 * so every instance logs in exactly the same way.
 */
package com.amazon.mas.client.logger;

import android.util.Log;

/**
 * Writes timing markers (the IAP metric names) to the device log under the "TrapZ" tag, where the
 * device's trace tools pick them up with their timestamps; on when the IAP client preference turns
 * it on.
 */
public class TrapZLogger {

    private static final String TAG = "TrapZ";

    public void logString(final String marker) {
        Log.i(TAG, marker);
    }
}

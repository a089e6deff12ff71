package com.amazon.banjo.common;

import android.os.SystemClock;

/**
 * Static access to the clock used by Banjo.
 */
public final class BanjoClock {

    /**
     * Currently no instances of clock needed.
     */
    private BanjoClock() {}

    /**
     * @return elapsedRealtime of the phone, since the system boot.
     */
    public static long getElapsedRealtime() {
        // Counts time since boot, including deep sleep, so it never goes back, but it restarts
        // from zero on every reboot.
        return SystemClock.elapsedRealtime();
    }
}

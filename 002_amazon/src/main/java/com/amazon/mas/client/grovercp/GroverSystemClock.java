package com.amazon.mas.client.grovercp;

import android.os.SystemClock;

/**
 * This class is a simple wrapper to the System clock, giving a standardized elapsedTime call.
 * To be used by the Grover ContentProvider
 */
public final class GroverSystemClock {
    /**
     * Holds only a static wrapper and is never instantiated.
     */
    private GroverSystemClock() {
    }

    /**
     * Simple wrapper method for elapsedRealTime()
     */
    static long getSystemElapsedRealtime(){
        // Returns milliseconds since boot, including deep sleep, so cache ages do not jump when
        // the wall clock is changed.
        return SystemClock.elapsedRealtime();
    }
}

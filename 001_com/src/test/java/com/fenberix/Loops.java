/*
 * Test helper that drains the Robolectric main looper and polls a condition, reporting whether the
 * condition ever held.
 */
package com.fenberix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for at most five seconds. */
public final class Loops {
    private Loops() {
    }

    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Each round idles the looper before the check, so tasks posted to the main thread run
            // first; false means all 500 rounds failed.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}

/*
 * Polls a condition every 10 ms and idles the main looper between polls, so callbacks posted by
 * the awaited work can run. It fails the test once the deadline passes. One last idle after
 * success runs anything posted when the work finished. The one-argument form waits up to 10
 * seconds.
 */
package com.amazon.mas.client;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Shadows;

/**
 * Waits, for a bounded time, until work the part hands to its services' worker threads is done,
 * running the main looper meanwhile.
 */
public final class Await {

    private Await() {
    }

    public static void until(final Callable<Boolean> condition) throws Exception {
        until(condition, 10000L);
    }

    public static void until(final Callable<Boolean> condition, final long timeoutMillis) throws Exception {
        final long deadline = System.currentTimeMillis() + timeoutMillis;
        // Any exception the condition throws ends the wait and reaches the caller unchanged.
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10L);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}

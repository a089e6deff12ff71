/*
 * Exercises the ApplicationComponents initialization lifecycle: set options and queue calls, then
 * a single startFullInitializationAsync, then waitForFullInitialization. The tests show that
 * blocking calls have run once the wait returns, that background calls run on a pool thread, that
 * a throwing blocking call does not hang the wait, and that options, queued calls and a second
 * start are rejected with IllegalStateException once starting has been attempted, even when that
 * start failed.
 */
package com.amazon.avod;

import amazon.android.config.ConfigRegistry;

import android.content.Context;

import com.amazon.avod.acos.StorageHelper;
import com.amazon.avod.connectivity.NetworkConnectionManager;
import com.amazon.avod.householdsharing.HouseholdSharing;
import com.amazon.avod.householdsharing.OneAdultHousehold;
import com.amazon.avod.identity.Identity;
import com.amazon.avod.metrics.DcmDcpCompatibleServiceMetricsCollector;
import com.amazon.avod.session.SessionManager;
import com.amazon.avod.util.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ApplicationComponentsTest {

    /**
     * Each test gets a fresh instance wired to the process-wide singletons.
     */
    private static ApplicationComponents newComponents() {
        return new ApplicationComponents(ConfigManager.getInstance(), ServiceClientSharedComponents.getInstance(),
                NetworkConnectionManager.getInstance(), Identity.getInstance(), SessionManager.getInstance(),
                DcmDcpCompatibleServiceMetricsCollector.getInstance(), StorageHelper.getInstance(),
                ConfigRegistry.getInstance(), HouseholdSharing.getInstance());
    }

    @Test
    public void fullInitializationRunsBlockingCallsBeforeTheWaitEndsAndBackgroundCallsOnItsPool() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final ApplicationComponents components = newComponents();
        // The calls run on other threads, so results come back through an AtomicBoolean, a latch
        // and a one-element array the anonymous classes can write.
        final AtomicBoolean blockingDone = new AtomicBoolean();
        final CountDownLatch backgroundDone = new CountDownLatch(1);
        final String[] backgroundThread = new String[1];
        components.addBlockingInitializationCall(new Runnable() {
            @Override
            public void run() {
                blockingDone.set(true);
            }
        });
        components.addBackgroundInitializationCall(new Runnable() {
            @Override
            public void run() {
                backgroundThread[0] = Thread.currentThread().getName();
                backgroundDone.countDown();
            }
        });
        components.setShouldUseOAuth(true);
        components.setHousehold(new OneAdultHousehold());
        // Every option and queued call is set before the start; afterwards they are rejected.
        components.preInitializeWithValidContext(context);

        components.startFullInitializationAsync(context);
        components.waitForFullInitialization();

        // The blocking call must have run by the time the wait returns.
        assertTrue(blockingDone.get());
        // The background call is awaited separately, up to 10 seconds, rather than through
        // waitForFullInitialization.
        assertTrue(backgroundDone.await(10, TimeUnit.SECONDS));
        // Background threads are recognized by name prefix; the suffix after # is not checked.
        assertTrue(backgroundThread[0].startsWith("CoreFramework-Initialize#"));
    }

    @Test
    public void aFailingBlockingCallStillEndsTheWait() throws Exception {
        final ApplicationComponents components = newComponents();
        components.addBlockingInitializationCall(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("blocking call failed");
            }
        });
        components.setHousehold(new OneAdultHousehold());
        components.startFullInitializationAsync(RuntimeEnvironment.getApplication());

        // Waits on a daemon thread so a hang fails the isAlive check after 10 seconds instead of
        // blocking the test run or the JVM exit.
        final Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                components.waitForFullInitialization();
            }
        });
        // setDaemon must precede start, as Thread rejects it on a running thread.
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(10000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void settingsAreFixedOnceInitializationStarts() {
        final Context context = RuntimeEnvironment.getApplication();
        final ApplicationComponents components = newComponents();
        components.setHousehold(new OneAdultHousehold());
        components.startFullInitializationAsync(context);
        // A completed initialization is the state in which every later call is checked.
        components.waitForFullInitialization();

        final Runnable noop = new Runnable() {
            @Override
            public void run() {
            }
        };
        // Each of the four calls must throw IllegalStateException after initialization, giving a
        // count of 4; one that returns leaves the count short.
        int rejected = 0;
        try {
            components.addBlockingInitializationCall(noop);
        } catch (final IllegalStateException expected) {
            rejected++;
        }
        try {
            components.addBackgroundInitializationCall(noop);
        } catch (final IllegalStateException expected) {
            rejected++;
        }
        try {
            components.setShouldUseOAuth(true);
        } catch (final IllegalStateException expected) {
            rejected++;
        }
        try {
            components.startFullInitializationAsync(context);
        } catch (final IllegalStateException expected) {
            rejected++;
        }
        assertEquals(4, rejected);
    }

    @Test
    public void startWithoutHouseholdFailsAndUsesUpTheStart() {
        final ApplicationComponents components = newComponents();
        try {
            // Starting with no household set must fail.
            components.startFullInitializationAsync(RuntimeEnvironment.getApplication());
            fail("started without a household");
        } catch (final IllegalStateException expected) {
            // expected
        }
        // The failed start still used up the single start, so a retry with a household fails too.
        components.setHousehold(new OneAdultHousehold());
        try {
            components.startFullInitializationAsync(RuntimeEnvironment.getApplication());
            fail("second start");
        } catch (final IllegalStateException expected) {
            // The second attempt fails because start can only be called once, not because the
            // household is missing.
            assertTrue(expected.getMessage().contains("only be called once"));
        }
    }
}

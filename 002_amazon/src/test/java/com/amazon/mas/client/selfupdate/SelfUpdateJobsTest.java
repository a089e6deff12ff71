/*
 * Runs the self-update check by starting SelfUpdateService with the check action and waiting for
 * the answer broadcast, against a DeviceServiceStandIn with a signed-in account. With no client
 * update configured, the answer is no-update. After a client update is set, a second check answers
 * update-available, and that broadcast carries the offered version.
 */
package com.amazon.mas.client.selfupdate;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.LockerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The self-update check through the self-update service as the program starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateJobsTest {

    private DeviceServiceStandIn deviceService;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceService = com.amazon.mas.client.TestDevice.startDeviceService();
        LockerTestSupport.signIn(deviceService, "updater");
    }

    @After
    public void tearDown() {
        deviceService.stop();
        LockerTestSupport.signOut();
    }

    /**
     * Starts the service with the given start id and waits for the first broadcast with the
     * expected answer action. Broadcasts are not cleared between checks, so each call relies on
     * its answer action differing from the earlier ones.
     */
    private Intent check(final int startId, final String answer) throws Exception {
        Robolectric.buildService(SelfUpdateService.class, new Intent(SelfUpdateConstants.ACTION_CHECK_FOR_UPDATE))
                .create().startCommand(0, startId);
        final Intent[] found = new Intent[1];
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
                    if (answer.equals(intent.getAction())) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    @Test
    public void checkReportsNoUpdateUntilANewerClientIsOffered() throws Exception {
        // The result is not used; the test only needs this answer to arrive while no client update
        // is set.
        check(1, SelfUpdateConstants.ACTION_NO_UPDATE);

        // The client update has to be set before the second check so that check sees it.
        deviceService.locker.setClientUpdate("99.0", "http://127.0.0.1:9/client.apk");
        // A new start id keeps this start distinct from the first one.
        final Intent available = check(2, SelfUpdateConstants.ACTION_UPDATE_AVAILABLE);
        // UpdateDetails reads the offered version name back out of the answer broadcast.
        assertEquals("99.0", new UpdateDetails(available).getVersionName());
    }
}

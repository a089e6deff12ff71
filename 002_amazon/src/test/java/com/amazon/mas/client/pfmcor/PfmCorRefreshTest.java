/*
 * Exercises the PFM/COR refresh through the app's receivers. The first test sets PFM and COR
 * attributes for a signed-in account and broadcasts a refresh. It runs the PfmCorService start the
 * receiver made and expects a PFM_COR_CHANGED broadcast. The second test supplies a service config
 * with a getCustomerData poll interval and broadcasts PFM_COR_CHANGED. The schedule service must
 * set a repeating refresh alarm at that interval, and after deregistration it must cancel the
 * alarm. Both tests start a DeviceServiceStandIn and stop it in finally.
 */
package com.amazon.mas.client.pfmcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * PFM/COR refresh: the refresh broadcast reaches the refresh service through its receiver; a
 * marketplace that changed on the sign-in service is announced as PFM_COR_CHANGED; the schedule
 * service, through its receiver, polls at the service config's interval and stops on deregistration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PfmCorRefreshTest {

    private static final String REFRESH = "com.amazon.mas.client.PFM_COR_REFRESH";
    private static final String CHANGED = "com.amazon.mas.client.PFM_COR_CHANGED";

    @Test
    public void changedMarketplaceIsAnnounced() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            final String directedId = TestDevice.signIn(deviceService, "pfm-user");
            final CustomerAttributeStore attributes = CustomerAttributeStore.getInstance(app);
            // PFM and COR are stored under the signed-in directed id; the refresh is expected to
            // report them as a changed marketplace.
            attributes.setAttribute(directedId, "PFM", "A1F83G8C2ARO7P");
            attributes.setAttribute(directedId, "COR", "GB");

            // setPackage limits delivery to this app's own receivers.
            app.sendBroadcast(new Intent(REFRESH).setPackage(app.getPackageName()));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Drains every queued start and keeps the last one aimed at PfmCorService. If there is
            // none, routed stays null and getAction throws.
            Intent routed = null;
            for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
                if (PfmCorService.class.getName().equals(started.getComponent().getClassName())) {
                    routed = started;
                }
            }
            assertEquals(REFRESH, routed.getAction());

            // The service runs synchronously on the routed intent, so any CHANGED broadcast
            // already exists when the scan below runs.
            Robolectric.buildService(PfmCorService.class).create().get().onHandleIntent(routed);
            boolean announced = false;
            // Any sent broadcast with the CHANGED action sets the flag; the other broadcasts are
            // ignored.
            for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
                announced |= CHANGED.equals(sent.getAction());
            }
            assertTrue(announced);
        } finally {
            deviceService.stop();
        }
    }

    /**
     * The timeout bounds the whole test, including the loops that wait for a matching start.
     */
    @Test(timeout = 60000)
    public void aChangedMarketplaceReschedulesTheRefreshAndDeregistrationCancelsIt() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            final String directedId = TestDevice.signIn(deviceService, "pfm-user");
            // The interval given here is the one the alarm below must carry, so the schedule
            // service takes it from the service config.
            TestDevice.bootstrapServiceConfig(deviceService, new JSONObject().put("mas-device-service", new JSONObject()
                    .put("defaultUrl", deviceService.getBaseUrl())
                    .put("api", new JSONObject().put("getCustomerData", new JSONObject().put("pollInterval", 43200000L)))));

            runScheduleService(app, CHANGED);
            final ShadowAlarmManager.ScheduledAlarm alarm = Broadcasts.scheduledAlarm(PfmCorService.class);
            assertEquals(43200000L, alarm.interval);
            assertEquals(REFRESH, Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());

            // Deregistering makes a receiver start the schedule service with the deregistration
            // action, which the next call waits for and runs.
            DaggerAndroid.getObjectGraph().get(AccountSummaryProvider.class).deregisterAccount(directedId);
            runStartedScheduleService("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION");
            // No alarm is left for PfmCorService after the deregistration has been handled.
            assertNull(Broadcasts.scheduledAlarm(PfmCorService.class));
        } finally {
            deviceService.stop();
        }
    }

    /** Broadcasts the action and runs the schedule service on the intent its receiver started. */
    private static void runScheduleService(Context app, String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        runStartedScheduleService(action);
    }

    /** Runs the schedule service on the intent with the action that its receiver started. */
    private static void runStartedScheduleService(String action) {
        // Idling delivers pending broadcasts first. Starts with other actions are skipped, and if
        // the expected start never appears, started ends up null and getAction throws.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = Broadcasts.nextStarted(PfmCorScheduleService.class);
        } while (!action.equals(started.getAction()));
        Robolectric.buildService(PfmCorScheduleService.class, started).create().get().onHandleIntent(started);
    }
}

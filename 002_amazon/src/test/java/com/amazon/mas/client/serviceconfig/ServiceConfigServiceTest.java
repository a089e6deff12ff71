/*
 * Exercises ServiceConfigService by calling onHandleIntent directly with each action. After each
 * call it checks four things: the broadcast the app sent, the config held in the service's
 * locator, the AlarmManager schedule and the requests a local device-service server recorded.
 * setUp gives the server a mas-device-service entry that points back at the server, with a
 * one-hour poll interval and one retry for getServiceConfig. It then signs in and creates the
 * service. lastBroadcast always reads the newest intent the application sent, so each assertion
 * sees the result of the action just handled.
 */
package com.amazon.mas.client.serviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.TestDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * The service config service on its actions, against the stand-in device service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceConfigServiceTest {

    /**
     * Every action and extra name the tests send or read is this prefix plus a suffix, so changing
     * it changes all of them at once.
     */
    private static final String PREFIX = "com.amazon.mas.client.serviceconfig.";

    private DeviceServiceStandIn deviceService;
    private ServiceConfigService service;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
        // The poll interval of 3600000 ms (one hour) is the value asserted on the stored config
        // and on the alarm interval. The one-entry retries array gives getServiceConfig one retry
        // after the first attempt, which the failure test counts on.
        deviceService.setServices(new JSONObject().put("mas-device-service", new JSONObject()
                .put("defaultUrl", deviceService.getBaseUrl())
                .put("defaultPollInterval", 3600000L)
                .put("api", new JSONObject().put("getServiceConfig",
                        new JSONObject().put("retries", new JSONArray().put(1L))))));
        TestDevice.signIn(deviceService, "alice");
        // create() runs onCreate, so the locator and summaryProvider fields the tests read are in
        // place before any onHandleIntent call.
        service = Robolectric.buildService(ServiceConfigService.class).create().get();
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been broadcast yet, because get(-1) is
     * called on an empty list.
     */
    private Intent lastBroadcast() {
        final List<Intent> broadcasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void bootstrapStoresTheConfigThenScheduleAndClearFollowIt() {
        service.onHandleIntent(new Intent(PREFIX + "SC_ACTION_BOOTSTRAP_CONFIG"));

        Intent changed = lastBroadcast();
        assertEquals(PREFIX + "SC_ACTION_CHANGED", changed.getAction());
        assertTrue(changed.getBooleanExtra(PREFIX + "SC_EXTRA_CONFIG_CHANGED", false));
        assertFalse(changed.getBooleanExtra(PREFIX + "SC_EXTRA_EMPTY", true));
        // getLocker is not listed in setUp's api object, yet the asserted URI is defaultUrl plus
        // "/getLocker", so a name without its own entry falls back to the service's default URL.
        final ServiceConfig config = service.locator.getByName("mas-device-service", "getLocker");
        assertEquals(deviceService.getBaseUrl() + "/getLocker", config.getServiceURI().toString());
        assertEquals(3600000L, config.getPollIntervalMillis());
        // Bootstrap makes exactly one getServiceConfig request, and the later request indexes
        // build on that: index 1 is the refresh below.
        assertEquals(1, deviceService.getRequests("getServiceConfig").size());
        assertEquals("US", deviceService.getRequests("getServiceConfig").get(0).headers.get("x-venezia-cor"));

        // Scheduling must come after bootstrap, since the alarm's repeat interval is the stored
        // one-hour poll interval.
        service.onHandleIntent(new Intent(PREFIX + "SC_ACTION_SCHEDULE_REFRESH"));
        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(3600000L, Shadows.shadowOf(alarms).peekNextScheduledAlarm().interval);

        // The second refresh sends the stored hash and finds the config unchanged.
        service.onHandleIntent(new Intent(PREFIX + "SC_ACTION_REFRESH_CONFIG"));
        assertFalse(lastBroadcast().getBooleanExtra(PREFIX + "SC_EXTRA_CONFIG_CHANGED", true));
        // optString returns the given null default when the body has no priorResponseHash, so
        // assertNotNull proves the refresh sent the hash from the bootstrap response.
        assertNotNull(deviceService.getRequests("getServiceConfig").get(1).body.optString("priorResponseHash", null));

        // Clearing empties the locator, broadcasts SC_EXTRA_EMPTY as true and cancels the alarm
        // set above, leaving no scheduled alarm.
        service.onHandleIntent(new Intent(PREFIX + "SC_ACTION_CLEAR_CONFIG"));
        assertTrue(lastBroadcast().getBooleanExtra(PREFIX + "SC_EXTRA_EMPTY", false));
        assertTrue(service.locator.isEmpty());
        assertEquals(null, Shadows.shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void aRefreshTheServiceRejectsIsBroadcastAsFailed() throws Exception {
        service.onHandleIntent(new Intent(PREFIX + "SC_ACTION_BOOTSTRAP_CONFIG"));
        // The next two getServiceConfig calls fail, which covers both the first attempt and the
        // single configured retry.
        deviceService.failNext("getServiceConfig", 2, "InternalFailure");

        service.onHandleIntent(new Intent(PREFIX + "SC_ACTION_REFRESH_CONFIG"));

        final Intent failed = lastBroadcast();
        assertEquals(PREFIX + "SC_ACTION_REFRESH_CONFIG_FAILED", failed.getAction());
        assertNotNull(failed.getStringExtra(PREFIX + "SC_EXTRA_ERROR_CODE"));
        // 3 = 1 bootstrap request + 1 refresh attempt + 1 retry; both refresh attempts fail.
        assertEquals(3, deviceService.getRequests("getServiceConfig").size());
        // A failed refresh keeps the config stored by bootstrap rather than clearing it.
        assertFalse(service.locator.isEmpty());
    }

    @Test
    public void onlyAChangeOfThePrimaryAccountRefreshes() throws Exception {
        // A directed id that is not the primary account's makes the service send no request at
        // all.
        final Intent secondary = new Intent(PREFIX + "SC_ACTION_ACCOUNT_SUMMARY_CHANGED");
        secondary.putExtra("com.amazon.mas.client.authentication.key.DIRECTEDID", "amzn1.account.other");
        service.onHandleIntent(secondary);
        assertEquals(0, deviceService.getRequests("getServiceConfig").size());

        final Intent primary = new Intent(PREFIX + "SC_ACTION_ACCOUNT_SUMMARY_CHANGED");
        // The id comes from the service's own summaryProvider, so it always matches the account
        // the service treats as primary.
        primary.putExtra("com.amazon.mas.client.authentication.key.DIRECTEDID",
                service.summaryProvider.getPrimaryAccountSummary().getDirectedId());
        service.onHandleIntent(primary);
        assertEquals(1, deviceService.getRequests("getServiceConfig").size());
        assertEquals(PREFIX + "SC_ACTION_CHANGED", lastBroadcast().getAction());
    }
}

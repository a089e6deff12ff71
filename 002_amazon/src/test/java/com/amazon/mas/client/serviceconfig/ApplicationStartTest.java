/*
 * Runs MASClientApplication as the test application and checks what its start sets up. The object
 * graph exists and injects a service's fields. DiskCacheCleanService is the first service started.
 * ResourceUpdateService, once run on its start, schedules a repeating alarm. A second test follows
 * ServiceConfigService through start, sign-in and sign-out: nothing is loaded while signed out,
 * one load and a polling alarm come after sign-in, and the locator is emptied and the alarm
 * cancelled after deregistration. runServiceConfigStarts runs every start the receivers made.
 */
package com.amazon.mas.client.serviceconfig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.Await;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.http.cache.DiskCacheCleanService;
import com.amazon.mas.client.MASClientApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mcc.resources.service.ResourceUpdateService;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
/**
 * The part starts in its host: the application builds the graph that a component injects itself
 * from, has the dynamic resources' updates scheduled, and the service config follows the start,
 * the sign-in and the sign-out.
 */
public class ApplicationStartTest {

    @Test
    public void startBuildsTheGraphThatComponentsInjectFrom() throws Exception {
        final MASClientApplication app = (MASClientApplication) RuntimeEnvironment.getApplication();
        // The graph exists as soon as the application has started, before any test code injects.
        assertNotNull(DaggerAndroid.getObjectGraph());
        TestDevice.installSignedApp();

        // Created with new rather than through Robolectric, so only the injection below can fill
        // its fields.
        final ServiceConfigService service = new ServiceConfigService();
        DaggerAndroid.inject(service);
        assertNotNull(service.locator);
        assertNotNull(service.client);
        assertNotNull(service.secureBroadcastManager);
        assertNotNull(service.summaryProvider);

        // The first service the start queued is DiskCacheCleanService with the schedule-alarms
        // action.
        final Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DiskCacheCleanService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.amazon.mas.client.application.SCHEDULE_ALARMS", started.getAction());

        final Intent updates = Broadcasts.nextStarted(ResourceUpdateService.class);
        assertEquals("com.amazon.mcc.resources.SCHEDULE_UPDATES", updates.getAction());
        // The alarm is set on some other thread, so the test waits until it appears before reading
        // its interval.
        Robolectric.buildService(ResourceUpdateService.class, updates).create().startCommand(0, 1);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Broadcasts.scheduledAlarm(ResourceUpdateService.class) != null;
            }
        });
        assertEquals(86400000L, Broadcasts.scheduledAlarm(ResourceUpdateService.class).interval);
    }

    @Test
    public void theServiceConfigIsLoadedOnSignInScheduledAndClearedOnSignOut() throws Exception {
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            // The default poll interval here is the one the ServiceConfigService alarm must carry
            // after sign-in.
            deviceService.setServices(new JSONObject().put("mas-device-service", new JSONObject()
                    .put("defaultUrl", deviceService.getBaseUrl())
                    .put("defaultPollInterval", 3600000L)));
            // The start, with nobody signed in, loads nothing.
            runServiceConfigStarts();
            // Nobody is signed in yet, so no getServiceConfig request has been made.
            assertEquals(0, deviceService.getRequests("getServiceConfig").size());

            // The application's graph gives the account provider and locator to its components only.
            final ServiceConfigService component = new ServiceConfigService();
            DaggerAndroid.inject(component);
            final AccountSummaryProvider provider = component.summaryProvider;
            final ServiceConfigLocator locator = component.locator;
            final String directedId = TestDevice.signInOnDevice(deviceService, "frank");
            provider.getAccountSummary();
            runServiceConfigStarts();
            // Exactly one load follows the sign-in, and it fills the locator.
            assertEquals(1, deviceService.getRequests("getServiceConfig").size());
            assertFalse(locator.isEmpty());
            assertEquals(3600000L, Broadcasts.scheduledAlarm(ServiceConfigService.class).interval);

            // Deregistration triggers starts that empty the locator and cancel the alarm, once
            // they are run below.
            provider.deregisterAccount(directedId);
            runServiceConfigStarts();
            assertTrue(locator.isEmpty());
            assertNull(Broadcasts.scheduledAlarm(ServiceConfigService.class));
        } finally {
            deviceService.stop();
        }
    }

    /** Runs the service config service on each intent that the app's receivers started it with. */
    private static void runServiceConfigStarts() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = Broadcasts.nextStarted(ServiceConfigService.class)) != null;) {
            Robolectric.buildService(ServiceConfigService.class, started).create().get().onHandleIntent(started);
        }
    }
}

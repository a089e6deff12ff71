/*
 * Sets both metrics_framework send intervals to 50 ms through feature config, refreshes it, and
 * waits for the refreshed broadcast. It then opens an operation on an injected
 * PendingClientMetricsService, adds a count and closes it. Closing must start the service with a
 * non-zero fireTime. Handling that intent must send exactly one submitClientMetrics request to the
 * device service.
 */
package com.amazon.mas.client.metrics.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.Await;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.featureconfig.FeatureConfigService;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Metrics: a closed operation starts the pending-metrics service, which waits the send interval
 * that feature config sets and submits the pending metrics to the device service.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingClientMetricsTest {

    private DeviceServiceStandIn deviceService;
    private Application app;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    @Test
    public void aClosedOperationIsSubmittedAfterTheSendInterval() throws Exception {
        TestDevice.signIn(deviceService, "alice");
        // The Wi-Fi and WAN intervals are set alike, so the outcome does not depend on which
        // network type the test environment reports.
        deviceService.setFeatureConfigs(new JSONObject().put("metrics_framework",
                new JSONObject().put("wifiSendMS", 50).put("wanSendMS", 50)));
        // Delivered as start id 1; the test waits for the refreshed broadcast before using the
        // metrics service, so the configured intervals are in place first.
        Robolectric.buildService(FeatureConfigService.class,
                new Intent("com.amazon.mas.client.featureconfig.REFRESH_FEATURE_CONFIG")).create().startCommand(0, 1);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Broadcasts.last("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED") != null;
            }
        });

        final PendingClientMetricsService service = Robolectric.buildService(PendingClientMetricsService.class)
                .create().get();
        // Injected by hand before its activeMetrics field is used directly below.
        DaggerAndroid.inject(service);
        service.activeMetrics.startOperation("Default", "search");
        service.activeMetrics.addCount("results", 3L);
        // close must name the same "Default" context that startOperation opened; this close is
        // what should start the service.
        service.activeMetrics.close("Default");
        final Intent started = Broadcasts.nextStarted(PendingClientMetricsService.class);
        assertNotNull(started);
        // Only a non-zero fireTime is required, not one exactly 50 ms ahead.
        assertFalse(started.getLongExtra("fireTime", 0L) == 0L);

        // The intent is handled on the test thread, so the request count can be checked at once
        // without waiting for the fire time.
        service.onHandleIntent(started);

        assertEquals(1, deviceService.getRequests("submitClientMetrics").size());
    }
}

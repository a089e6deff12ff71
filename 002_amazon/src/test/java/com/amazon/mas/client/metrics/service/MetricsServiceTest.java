/*
 * Drives identity initialisation by hand. A CURRENT_ACCOUNT_CHANGED intent with the on-create
 * extra goes to InitializeIdentityBroadcastReceiver. The service intent it starts is captured, and
 * the service handles it on the test thread. Finally, one dispatched Record must appear as a new
 * measurement. These steps must run in this order, because the record is only expected to become a
 * measurement once the service has started the collectors.
 */
package com.amazon.mas.client.metrics.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amazon.mas.client.Await;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestDevice;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.RecordCollector;
import com.amazon.sdk.availability.AvailabilityService;
import com.amazon.sdk.availability.MeasurementManagerFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Identity initialisation: the receiver starts the metrics service, which, with an account ready,
 * starts the record collectors; a logged metric record then reaches the availability SDK after the
 * logger's start delay.
 */
@RunWith(RobolectricTestRunner.class)
public class MetricsServiceTest {

    private DeviceServiceStandIn deviceService;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    @Test
    public void initializingIdentityStartsTheCollectorsThatTurnRecordsIntoMeasurements() throws Exception {
        TestDevice.signIn(deviceService, "alice");
        // The counter is read first, so only an increase of exactly one is checked, whatever
        // earlier work counted.
        final long onCreates = AvailabilityService.getPmetCount("Appstore.onCreate");
        new InitializeIdentityBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.amazon.mas.client.authentication.action.CURRENT_ACCOUNT_CHANGED_ACTION")
                        .putExtra(MetricsService.EXTRA_ON_CREATE, true));
        // The receiver only asks for the service to be started; Broadcasts.nextStarted returns
        // that intent, and the service is then built and driven with that same intent.
        final Intent started = Broadcasts.nextStarted(MetricsService.class);
        assertEquals(MetricsService.ACTION_INITIALIZE_IDENTITY, started.getAction());

        // onHandleIntent is called directly, so the onCreate count can be checked on the very next
        // line.
        Robolectric.buildService(MetricsService.class, started).create().get().onHandleIntent(started);
        assertEquals(onCreates + 1, AvailabilityService.getPmetCount("Appstore.onCreate"));

        final int before = MeasurementManagerFactory.getMeasurementManager().getMeasurements().size();
        RecordCollector.dispatch(new Record("Appstore.Metrics.Search", 120L, TimeUnit.MILLISECONDS));
        // The explicit 20000 ms bound passed to Await.until leaves room for the logger's start
        // delay before the measurement shows up.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MeasurementManagerFactory.getMeasurementManager().getMeasurements().size() > before;
            }
        }, 20000L);
    }
}

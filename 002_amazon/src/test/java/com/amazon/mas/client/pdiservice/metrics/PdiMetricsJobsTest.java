/*
 * Checks that a pdiInitiated broadcast carrying an ASIN is routed by a receiver to
 * PdiMetricsService, and that handling the routed intent records a purchase-initiated event. A
 * RecordCollector subclass copies every PropertyMap it is handed into a static list, and the test
 * reads the first record added after the service runs.
 */
package com.amazon.mas.client.pdiservice.metrics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mcc.record.PropertyMap;
import com.amazon.mcc.record.RecordCollector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Fulfilment metrics: a PDI broadcast reaches the metrics service through its receiver, which
 * records the matching event.
 */
@RunWith(RobolectricTestRunner.class)
public class PdiMetricsJobsTest {

    /**
     * Copy-on-write so the collector's appends and the test's reads need no locking. It is never
     * cleared, so records from earlier work stay in it, and the test reads from a size taken just
     * before the service call.
     */
    private static final List<PropertyMap> RECORDS = new CopyOnWriteArrayList<PropertyMap>();

    private static final class Collector extends RecordCollector {
        Collector() {
            // Registering in the constructor means a bare new Collector() is the whole setup; the
            // test keeps no reference to it.
            register();
        }

        @Override
        public void handle(final PropertyMap properties) {
            RECORDS.add(properties);
        }
    }

    @Test
    public void purchaseInitiatedBroadcastIsRecordedAsAnEvent() throws Exception {
        new Collector();
        TestDevice.installSignedApp();
        final Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.amazon.mas.client.pdiservice.PdiService.pdiInitiated")
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B320"));
        // Idling the main looper delivers the broadcast, so its receiver runs and queues the
        // service start.
        ShadowLooper.idleMainLooper();

        Intent started;
        // Skips starts aimed at other services. If none targets PdiMetricsService,
        // getNextStartedService returns null and the loop condition throws a NullPointerException.
        do {
            started = Shadows.shadowOf(app).getNextStartedService();
        } while (!PdiMetricsService.class.getName().equals(started.getComponent().getClassName()));
        // Index of the first record the service call adds, e.g. 3 if three records were already
        // collected.
        final int before = RECORDS.size();
        // onHandleIntent is called directly, so the work runs on the test thread and its record
        // exists before the next line reads it.
        Robolectric.buildService(PdiMetricsService.class, started).create().get().onHandleIntent(started);

        final PropertyMap record = RECORDS.get(before);
        assertEquals("Appstore.Recorder.Metrics.Event.Purchase.Initiated", record.get("Name"));
        assertEquals("Event", record.get("Type"));
    }
}

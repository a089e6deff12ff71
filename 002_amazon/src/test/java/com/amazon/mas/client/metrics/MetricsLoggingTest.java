/*
 * Logs one fulfillment event through the MASLogger taken from the object graph and checks that
 * exactly one new availability measurement appears, with the event's ASIN in its dsPayload and the
 * customer id the test expects for the signed-in account. It then checks that the page-metrics
 * activity shows a positive timing and the logger's runnable for the named page. Both tests run
 * logOneEvent first, so the activity test relies on that event having recorded work.
 */
package com.amazon.mas.client.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.ServiceInjectsApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.metrics.display.DisplayPageMetricsActivity;
import com.amazon.sdk.availability.Measurement;
import com.amazon.sdk.availability.MeasurementManagerFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The part's metrics logger hands fulfillment events to the availability SDK as annotated
 * measurements; the page-metrics activity shows the timings of the page it is named for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceInjectsApplication.class)
public class MetricsLoggingTest {

    @Test
    public void aFulfillmentEventOfTheSignedInCustomerBecomesAMeasurement() throws Exception {
        logOneEvent();
    }

    /**
     * Shared by both tests; the finally block stops the device service even when an assertion
     * fails, so the next test can start its own.
     */
    private static void logOneEvent() throws Exception {
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            TestDevice.signIn(deviceService, "alice");
            final MASLogger logger = DaggerAndroid.getObjectGraph().get(MASLogger.class);
            final List<Measurement> measurements = MeasurementManagerFactory.getMeasurementManager().getMeasurements();
            // The size is read before logging, so the check below counts only the new measurement
            // and ignores any recorded earlier in the process.
            final int before = measurements.size();

            // values()[0] is whichever state the enum declares first; any valid state will do. The
            // call is synchronous, so the measurement is expected as soon as it returns, with no
            // wait.
            logger.logFulfillmentEventSynchronously(new FulfillmentEvent("B00TEST", "1.0")
                    .withFulfillmentEventState(MASLogger.FulfillmentEventState.values()[0]));

            final List<Measurement> after = MeasurementManagerFactory.getMeasurementManager().getMeasurements();
            assertEquals(before + 1, after.size());
            final java.util.Map<String, String> metadata = after.get(after.size() - 1).getMetadata();
            // dsPayload holds JSON text, so the ASIN is matched as a quoted key-value fragment
            // instead of being parsed.
            assertTrue(metadata.get("dsPayload").contains("\"asin\":\"B00TEST\""));
            assertEquals("customer-alice", metadata.get("amazonCustomerId"));
        } finally {
            deviceService.stop();
        }
    }

    @Test
    public void thePageMetricsActivityShowsTheTimingsOfThePagesWork() throws Exception {
        logOneEvent();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayPageMetricsActivity.class)
                .putExtra("EVENT_MARKER_NAME", "GatewayPage");
        final DisplayPageMetricsActivity activity = Robolectric.buildActivity(DisplayPageMetricsActivity.class, intent)
                .setup().get();

        final android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        final String text = ((TextView) content.getChildAt(0)).getText().toString();
        assertTrue(text, text.startsWith("GatewayPage\nTime: "));
        // For "GatewayPage\nTime: 42 ms", the substring starts 6 characters past "Time: " and
        // stops before " ms", giving 42, which must be above zero.
        assertTrue(text, Long.parseLong(text.substring(text.indexOf("Time: ") + 6, text.indexOf(" ms"))) > 0);
        assertTrue(text, text.contains("Aggregate work done: "));
        assertTrue(text, text.contains("MASLoggerAvailabilitySdk.performLogFulfillmentEvent runnable"));
    }
}

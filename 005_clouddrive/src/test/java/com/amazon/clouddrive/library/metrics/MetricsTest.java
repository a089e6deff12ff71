/*
 * Checks that a counter and a session timer recorded through the library reach the metrics client
 * in order. It reads them back from the client factory's recorded events.
 */
package com.amazon.clouddrive.library.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.clouddrive.library.CloudDriveLibrary;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetricsTest {

    @Test
    public void countersAndTheSessionTimerAreRecordedThroughTheMetricsClient() {
        Context context = RuntimeEnvironment.getApplication();
        CloudDriveLibrary.initialize(context);

        MetricsHelper.recordFTUEDisplayed();
        AggregatedMetricsCollector.getInstance().startSessionTimer();
        AggregatedMetricsCollector.getInstance().stopSessionTimer();

        // The factory is looked up by context, so it must be the same instance the library got
        // when it was initialized.
        List<MetricEvent> recorded = AndroidMetricsFactoryImpl.getInstance(context).getRecordedEvents();
        // The counter call gives one event and the start and stop pair gives one more. Any extra
        // event recorded during initialize would break this count.
        assertEquals(2, recorded.size());
        assertEquals(AggregatedMetricsCollector.DOMAIN, recorded.get(0).getProgram());
        assertEquals(MetricsEvent.FTUE_DISPLAYED.getEventName(), recorded.get(0).getSource());
        // The counter is checked through its text form: one count shows as "=1.0".
        assertTrue(recorded.get(0).toString().contains("=1.0"));
        assertEquals(MetricsEvent.PHOTOS_BEGIN_SESSION.getEventName(), recorded.get(1).getSource());
        assertTrue(recorded.get(1).toString().contains("SessionTimer"));
    }
}

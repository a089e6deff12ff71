/*
 * Checks which metric events the metrics logger records, and in what form. The logger singleton is
 * nulled before each test, and the test counts the events that the process-wide metrics factory
 * already holds, so that only new events are compared. Each event is compared by its string form,
 * "program:source{metric=value, AppVersion=1.0}". The expected list shows that FirstStart is
 * recorded only once, that one setup start gives two events, and that a duration is recorded as a
 * value rather than a count.
 */
package com.amazon.mShop.dash.metrics;

import static org.junit.Assert.assertEquals;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashDcmMetricsLoggerTest {
    private AndroidMetricsFactoryImpl factory;
    private int before;

    @Before
    public void setUp() throws Exception {
        Field instance = DashDcmMetricsLogger.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        factory = AndroidMetricsFactoryImpl.getInstance(RuntimeEnvironment.getApplication());
        // getInstance returns a factory that keeps events from earlier tests, so the size taken
        // here marks where this test's events begin.
        before = factory.getRecordedEvents().size();
    }

    private List<String> recorded() {
        List<String> events = new ArrayList<String>();
        List<MetricEvent> all = factory.getRecordedEvents();
        // subList is a view from the saved size up to the end, which is this test's events only.
        for (MetricEvent event : all.subList(before, all.size())) {
            events.add(event.toString());
        }
        return events;
    }

    @Test
    public void recordsPagesCountersAndTimers() {
        DashDcmMetricsLogger logger = DashDcmMetricsLogger.getInstance();
        logger.logFirstStart();
        // The second call adds no event, which is why six events are expected from seven calls.
        logger.logFirstStart();
        logger.logPageHit(DashPageMetric.CONNECT);
        // The 2 given here is recorded as the counter's value, DismissSetup=2.0, not as a count of
        // one.
        logger.logDismissSetup(DashPageMetric.WELCOME, 2);
        // This single call records two events: SetupStart, and SetupExecutedFrom followed by the
        // given source name.
        logger.logSetupStart("DASH");
        // With the flag true, the 1500 ms duration is recorded under the SoftAPSucceed source.
        logger.logConnectionDuration(1500, true);
        List<String> events = recorded();
        assertEquals(6, events.size());
        assertEquals("AndroidPhoneDash:AllPages{FirstStart=1.0, AppVersion=1.0}", events.get(0));
        assertEquals("AndroidPhoneDash:Connecting{PageHit=1.0, AppVersion=1.0}", events.get(1));
        assertEquals("AndroidPhoneDash:Welcome{DismissSetup=2.0, AppVersion=1.0}", events.get(2));
        assertEquals("AndroidPhoneDash:AllPages{SetupStart=1.0, AppVersion=1.0}", events.get(3));
        assertEquals("AndroidPhoneDash:AllPages{SetupExecutedFromDASH=1.0, AppVersion=1.0}", events.get(4));
        assertEquals("AndroidPhoneDash:SoftAPSucceed{ConnectionDuration=1500.0, AppVersion=1.0}", events.get(5));
    }
}

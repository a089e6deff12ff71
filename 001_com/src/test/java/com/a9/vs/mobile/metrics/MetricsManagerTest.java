/*
 * Checks what MetricsManager posts to a local MetricsEndpoint. The endpoint's URL is passed in the
 * vsmetrics.url system property before init. The test tracks events, counters and timings around
 * one page view, sends them, and polls until the endpoint holds the payload. It then checks the
 * payload's counters and timings and its fixed device and app fields.
 */
package com.a9.vs.mobile.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a9.vs.mobile.metrics.server.MetricsEndpoint;
import com.fenberix.Loops;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetricsManagerTest {
    private MetricsEndpoint mEndpoint;

    @Before
    public void setUp() throws Exception {
        mEndpoint = new MetricsEndpoint();
        // The URL returned by start is set before init and cleared in tearDown, so no later test
        // sees this endpoint.
        System.setProperty("vsmetrics.url", mEndpoint.start("/vsmetrics"));
        MetricsManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mEndpoint.stop();
        System.clearProperty("vsmetrics.url");
    }

    @Test
    public void sendMetricsPostsWhatWasCollectedSincePageStart() throws Exception {
        // This event is tracked before startTrackPageView and is expected to be absent from the
        // payload.
        MetricsManager.trackEvent("home", "tap");
        MetricsManager.startTrackPageView("scan");
        MetricsManager.trackEvent("scan", "tap");
        // Two taps on scan become the counter scan.tap.event with the value 2.
        MetricsManager.trackEvent("scan", "tap");
        MetricsManager.setCounterMetric("scan.items", 3);
        MetricsManager.setTimingMetric("scan.lookup", 120.0);
        // The 30 ms sleep makes the page view last at least that long; the check below allows
        // anything from 20 ms up.
        Thread.sleep(30);
        MetricsManager.stopTrackPageView("scan");
        MetricsManager.sendMetrics();

        // Sending happens off this thread, so the endpoint is polled until it holds one payload.
        assertTrue(Loops.runUntil(() -> mEndpoint.getPayloads().size() == 1));
        JSONObject payload = mEndpoint.getPayloads().get(0);
        JSONObject counters = payload.getJSONObject("counters");
        assertEquals(2, counters.getInt("scan.tap.event"));
        assertEquals(1, counters.getInt("scan.pageview"));
        assertEquals(3, counters.getInt("scan.items"));
        assertFalse(counters.has("home.tap.event"));
        JSONObject timing = payload.getJSONObject("timing");
        assertTrue(timing.getDouble("scan.pageview") >= 20);
        assertEquals(120.0, timing.getDouble("scan.lookup"), 0);
        assertTrue(timing.has("ux.session.length"));
        assertEquals(MetricsHelper.getDeviceID(RuntimeEnvironment.getApplication()), payload.getString("DEVICE_ID"));
        assertEquals("Android", payload.getString("PLATFORM"));
        assertEquals("1.0", payload.getString("APP_VERSION"));
        assertEquals(1, payload.getInt("APP_VERSION_CODE"));
        assertEquals("com.fenberix1.0MetricsProdAndroid", payload.getString("Operation"));

        // what was sent is cleared: the next send carries no counters
        MetricsManager.sendMetrics();
        assertTrue(Loops.runUntil(() -> mEndpoint.getPayloads().size() == 2));
        assertEquals(0, mEndpoint.getPayloads().get(1).getJSONObject("counters").length());
    }
}

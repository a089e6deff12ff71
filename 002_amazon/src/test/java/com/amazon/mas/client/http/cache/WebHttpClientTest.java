/*
 * Exercises the caching WebHttpClient injected into TestClients against the device service's
 * getFeatureConfig endpoint, and then DiskCacheCleanService. The single test runs in three stages
 * that share the client and the MasClientHttpClient cache directory. First, a JSON request fails
 * once, is retried and is stored with ttl 0. Second, a request object built by WebRequestFactory
 * with a ttl of 60000 is answered from the cache on repeat. Third, the cleaner handles
 * SCHEDULE_ALARMS, which sets a daily alarm; handling that alarm's saved intent removes the
 * expired entry.
 */
package com.amazon.mas.client.http.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.TestClients;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.http.WebResponse;

import java.io.File;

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
import org.robolectric.shadows.ShadowAlarmManager;

import dagger.ObjectGraph;
import standin.deviceservice.DeviceServiceStandIn;

/**
 * The HTTP library: requests as JSON or request objects, with retries, backoff and the disk cache,
 * and the disk cache cleaner on its periodic action.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHttpClientTest {

    private DeviceServiceStandIn server;
    private ObjectGraph graph;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.startDeviceService();
        graph = DaggerAndroid.getObjectGraph();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * graph.inject fills TestClients' fields from the object graph; cachingClient is the client
     * that writes to and reads from the disk cache.
     */
    private WebHttpClient cachingClient() {
        return graph.inject(new TestClients()).cachingClient;
    }

    @Test
    public void invokeRetriesWithBackoffAndServesCachedResponsesUntilTheCleanerRemovesThem() throws Exception {
        final WebHttpClient client = cachingClient();
        final String endpoint = server.getBaseUrl() + "/getFeatureConfig";

        // Fails once, then succeeds on the retry; a ttl of 0 stores the response already expired.
        server.failNext("getFeatureConfig", 1);
        final JSONObject expiring = new JSONObject().put("endpoint", endpoint).put("method", "POST")
                .put("retries", 1).put("backoff", new JSONArray().put(10L))
                .put("body", new JSONObject().put("page", 1))
                .put("cache", new JSONObject().put("type", "manual").put("enabled", true).put("ttl", 0));
        assertTrue(client.invoke(expiring).wasSuccessful());
        // Two requests were made: the failed attempt and the retry.
        assertEquals(2, server.getRequests("getFeatureConfig").size());

        // A request object with a minute to live is answered from the cache the second time.
        final JSONObject lasting = new JSONObject().put("endpoint", endpoint).put("method", "POST")
                .put("body", new JSONObject().put("page", 2))
                .put("cache", new JSONObject().put("type", "manual").put("enabled", true).put("ttl", 60000));
        // The page 1 and page 2 bodies differ, so they are stored as separate entries. The same
        // JSON passed through fromJSON twice yields the same entry.
        final WebRequestFactory factory = graph.get(WebRequestFactory.class);
        final WebResponse fetched = client.invoke(factory.fromJSON(lasting));
        final WebResponse cached = client.invoke(factory.fromJSON(lasting));
        assertEquals(fetched.getEntityBody(), cached.getEntityBody());
        // Three requests, not four: the repeat of page 2 never reached the server.
        assertEquals(3, server.getRequests("getFeatureConfig").size());

        // The start's alarm schedules the clean daily from now; its firing deletes the expired entry
        // and keeps the live one.
        final File cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "MasClientHttpClient");
        // One file per stored response: the expired page 1 and the live page 2.
        assertEquals(2, cacheDir.list().length);
        final DiskCacheCleanService cleaner = Robolectric.buildService(DiskCacheCleanService.class).create().get();
        cleaner.onHandleIntent(new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
        final ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(
                (AlarmManager) cleaner.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // A trigger time at or before now means the first clean is due at once.
        assertTrue(alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime());
        // The alarm's PendingIntent holds the intent the cleaner gets when the alarm fires;
        // handling it directly runs the clean.
        cleaner.onHandleIntent(Shadows.shadowOf(alarm.operation).getSavedIntent());
        assertEquals(1, cacheDir.list().length);
        assertEquals(cached.getEntityBody(), client.invoke(factory.fromJSON(lasting)).getEntityBody());
        // After the clean, page 2 is still answered from the cache, with no new request.
        assertEquals(3, server.getRequests("getFeatureConfig").size());
    }
}

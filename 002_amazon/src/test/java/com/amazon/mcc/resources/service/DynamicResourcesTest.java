/*
 * Starts the resource update and cache services through Robolectric service controllers, then
 * checks which strings the cache serves. The shared step is startAndAwait: it starts a service
 * with an action and waits for that service's completion broadcast. The wait compares against the
 * number of broadcasts already sent, so an earlier broadcast of the same action cannot end it. The
 * second test also runs a local HTTP server as the remote source and feeds its manifest URL in
 * through feature config. The server records every path it is asked for, so the test can check
 * what was fetched and in what order.
 */
package com.amazon.mcc.resources.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.Await;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.featureconfig.FeatureConfigScheduleReceiver;
import com.amazon.mas.client.featureconfig.FeatureConfigService;
import com.amazon.mcc.resources.ResourceCache;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Dynamic resources: the update service seeds the database from the app's asset and says so; the
 * cache service refreshes the cache, which then answers every key of the asset; a later update
 * fetches the manifest and string set that feature config names.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicResourcesTest {

    /**
     * Robolectric records every broadcast sent by the test application, so the count includes
     * those from earlier steps of the same test.
     */
    private static int broadcasts(final String action) {
        int count = 0;
        final List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    private static <T extends android.app.Service> T startAndAwait(final Class<T> service, final String action,
            final String broadcastAction) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Counted before the start, so only a newer broadcast ends the wait. In the second test
        // the seeding update leaves one UPDATE_SUCCESS behind, so the next update's wait needs the
        // count to pass 1.
        final int before = broadcasts(broadcastAction);
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1. A null action, as the cache service is given, leaves an intent that names only the
        // component.
        final T started = Robolectric.buildService(service, new Intent(app, service).setAction(action)).create()
                .startCommand(0, 1).get();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return broadcasts(broadcastAction) > before;
            }
        });
        // The service is returned only after its broadcast has been seen, so callers can read its
        // fields.
        return started;
    }

    @Test
    public void theUpdateSeedsFromTheAssetAndTheCacheAnswersEveryKey() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        TestDevice.installSignedApp();
        // The update runs to its success broadcast first, so the cache service starts against the
        // seeded data.
        startAndAwait(ResourceUpdateService.class, "com.amazon.mcc.resources.EXECUTE_UPDATE",
                "com.amazon.mcc.resources.UPDATE_SUCCESS");
        final ResourceCacheService cacheService = startAndAwait(ResourceCacheService.class, null,
                "com.amazon.mcc.resources.CACHE_UPDATED");

        final ResourceCache cache = (ResourceCache) cacheService.resourceCache;
        // The expected keys come from the same asset the update seeds from. Every key under its
        // string object must give non-null text, and the key itself serves as the assertion
        // message.
        final InputStream in = app.getAssets().open("dynamic_resources.json");
        final JSONObject strings = new JSONObject(IOUtils.toString(in, "UTF-8")).getJSONObject("string");
        in.close();
        final Iterator<String> keys = strings.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            assertNotNull(key, cache.getText(key));
        }
        // One key is checked for its exact text. Requiring more than 100 keys keeps the loop above
        // from passing on a near-empty string object.
        assertEquals("Update all", cache.getText("AppUpdate_button_UpdateAll").toString());
        assertTrue(strings.length() > 100);
    }
    @Test
    public void aLaterUpdateFetchesTheStringSetNamedInFeatureConfig() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        final Map<String, String> files = new HashMap<String, String>();
        // The handler runs on the server's threads while the test reads this list, so the list is
        // a CopyOnWriteArrayList.
        final List<String> fetched = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free loopback port; the port actually bound is read back
        // after start.
        final HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every requested path is recorded, whether it is served or not, so the final
                // assertion also catches requests for paths that were never set up.
                fetched.add(exchange.getRequestURI().getPath());
                final String file = files.get(exchange.getRequestURI().getPath());
                final byte[] body = file == null ? new byte[0] : file.getBytes("UTF-8");
                // An unknown path gets 404 with length -1, which HttpServer treats as no body; a
                // length of 0 would instead mean a chunked body.
                exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        cdn.start();
        try {
            final String base = "http://127.0.0.1:" + cdn.getAddress().getPort();
            // The manifest maps gen-1.0 to a version label and to the URL of the string set on
            // this same server.
            files.put("/manifest.json", new JSONObject().put("gen-1.0",
                    new JSONObject().put("version", "remote-2").put("url", base + "/strings-2")).toString());
            // The string set is a fixed prefix followed by JSON naming its VersionFilterInstance
            // and overriding AppUpdate_button_UpdateAll with "Update everything", with an empty p
            // array.
            files.put("/strings-2", "string set::::::" + new JSONObject().put("VersionFilterInstance", "remote-2")
                    .put("string", new JSONObject().put("AppUpdate_button_UpdateAll", new JSONArray()
                            .put(new JSONObject().put("p", new JSONArray()).put("v", "Update everything")))));
            TestDevice.signIn(deviceService, "alice");
            // The feature config maps 1.0 to the manifest URL. The schedule receiver then starts
            // FeatureConfigService, and its recorded start intent is replayed through a controller
            // so that the configs are actually fetched.
            deviceService.setFeatureConfigs(new JSONObject().put("dynamicResourceManifests",
                    new JSONObject().put("1.0", base + "/manifest.json")));
            new FeatureConfigScheduleReceiver().onReceive(app, new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
            Robolectric.buildService(FeatureConfigService.class, Broadcasts.nextStarted(FeatureConfigService.class))
                    .create().startCommand(0, 1);
            final ResourceUpdateService seeding = startAndAwait(ResourceUpdateService.class,
                    "com.amazon.mcc.resources.EXECUTE_UPDATE", "com.amazon.mcc.resources.UPDATE_SUCCESS");
            // Waits until the stored dynamicResourceManifests config, read through the seeding
            // service's featureConfigLocator, holds the 1.0 entry, so the next update can find the
            // manifest URL.
            Await.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return seeding.featureConfigLocator.getFeatureConfig("dynamicResourceManifests")
                            .getConfigurationData().has("1.0");
                }
            });

            startAndAwait(ResourceUpdateService.class, "com.amazon.mcc.resources.EXECUTE_UPDATE",
                    "com.amazon.mcc.resources.UPDATE_SUCCESS");
            final ResourceCacheService cacheService = startAndAwait(ResourceCacheService.class, null,
                    "com.amazon.mcc.resources.CACHE_UPDATED");

            // Each path was fetched exactly once, manifest first, so the seeding update fetched
            // nothing; the cache now serves the remote text instead of the asset's "Update all".
            assertEquals(Arrays.asList("/manifest.json", "/strings-2"), fetched);
            assertEquals("Update everything",
                    ((ResourceCache) cacheService.resourceCache).getText("AppUpdate_button_UpdateAll").toString());
        } finally {
            cdn.stop(0);
            deviceService.stop();
        }
    }
}

package com.amazon.mcc.resources.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.Await;
import com.amazon.mas.client.TestDevice;
import com.amazon.mcc.resources.ResourceCache;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Dynamic resources: the update service seeds the database from the app's asset and says so; the
 * cache service refreshes the cache, which then answers every key of the asset.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicResourcesTest {

    private static boolean broadcast(final String action) {
        final List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static <T extends android.app.Service> T startAndAwait(final Class<T> service, final String action,
            final String broadcastAction) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final T started = Robolectric.buildService(service, new Intent(app, service).setAction(action)).create()
                .startCommand(0, 1).get();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return broadcast(broadcastAction);
            }
        });
        return started;
    }

    @Test
    public void theUpdateSeedsFromTheAssetAndTheCacheAnswersEveryKey() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        TestDevice.installSignedApp();
        startAndAwait(ResourceUpdateService.class, "com.amazon.mcc.resources.EXECUTE_UPDATE",
                "com.amazon.mcc.resources.UPDATE_SUCCESS");
        final ResourceCacheService cacheService = startAndAwait(ResourceCacheService.class, null,
                "com.amazon.mcc.resources.CACHE_UPDATED");

        final ResourceCache cache = (ResourceCache) cacheService.resourceCache;
        final InputStream in = app.getAssets().open("dynamic_resources.json");
        final JSONObject strings = new JSONObject(IOUtils.toString(in, "UTF-8")).getJSONObject("string");
        in.close();
        final Iterator<String> keys = strings.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            assertNotNull(key, cache.getText(key));
        }
        assertEquals("Update all", cache.getText("AppUpdate_button_UpdateAll").toString());
        assertTrue(strings.length() > 100);
    }
}

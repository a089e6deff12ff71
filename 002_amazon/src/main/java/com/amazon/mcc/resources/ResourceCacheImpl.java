/*
 * Holds string resources in memory, filling them from the ResourceProvider on the first lookup and
 * again on each refreshResources call. Each fill merges the provider's map into textMap and then
 * broadcasts a CACHE_UPDATED intent. The static content version is read separately from
 * preferences.
 */
package com.amazon.mcc.resources;

import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.logging.Logger;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
class ResourceCacheImpl implements ResourceCache, UpdateResourceCache {

    private static final Logger LOG = Logger.getLogger(ResourceCacheImpl.class);

    private final ResourceProvider resourceProvider;
    private final SharedPreferences sharedPreferences;
    private final SecureBroadcastManager secureBroadcastManager;

    /**
     * Starts true so that the first getText triggers a fill; after any fill it stays false, so
     * later fills come only from refreshResources.
     */
    private volatile Boolean cacheIsStale = true;
    private final Map<String, String> textMap = new ConcurrentHashMap<>();

    @Inject
    public ResourceCacheImpl(final ResourceProvider resourceProvider,
                             final @Named("resources") SharedPreferences sharedPreferences,
                             final SecureBroadcastManager secureBroadcastManager) {
        this.resourceProvider = resourceProvider;
        this.sharedPreferences = sharedPreferences;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public CharSequence getText(final String stringKey) {
        // For example, the first call finds the flag true, fills the map and broadcasts; later
        // calls go straight to the lookup, which returns null for an unknown key.
        updateIfStale();
        final CharSequence string = textMap.get(stringKey);
        return string;
    }

    @Override
    public void refreshResources() {
        final ProfilerScope scope = Profiler.methodScopeStart(ResourceCacheImpl.class, "updateResourcesFor");
        try {
            LOG.i("Manually updating resource cache");
            updateState();
        } finally {
            Profiler.scopeEnd(scope);
        }
    }

    private void updateIfStale() {
        // Testing the flag under the lock makes concurrent first callers wait for one fill and
        // then see false.
        synchronized (this) { // This reduces the number of times that updateState is called.
            if (cacheIsStale) {
                updateState();
            }
        }
    }

    private void updateState() {
        synchronized (this) {
            textMap.putAll(resourceProvider.getCurrentResources());
            // Staleness is never reset once the cache has been filled.
            cacheIsStale = false;
        }

        // Sent after this method's own lock block, but on the getText path it still runs inside
        // updateIfStale's lock.
        secureBroadcastManager.sendBroadcast(new Intent("com.amazon.mcc.resources.CACHE_UPDATED"));
    }

    @Override
    public String getStaticContentVersion() {
        // Falls back to 'undefined' when the key has never been written.
        return sharedPreferences.getString("staticContentVersion", "undefined");

    }

}

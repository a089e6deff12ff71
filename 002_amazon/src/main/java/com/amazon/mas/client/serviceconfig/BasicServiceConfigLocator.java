/*
 * Stores the latest service configurations as a single JSON string and hands lookups to the base
 * class. refresh saves the configs together with the version tag under the hash key. getByName
 * parses the stored string again on every call, and clear empties the whole file. All of these
 * synchronize on the locator, so within one instance a lookup never runs in the middle of a
 * refresh or clear.
 */
package com.amazon.mas.client.serviceconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.logging.Logger;
import com.amazon.mas.client.dscommon.MasDsBootstrap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the service configurations last received from the device service, with the hash of that
 * response, in the ServiceConfigNewFormatIndex preferences.
 */
@Singleton
public class BasicServiceConfigLocator extends ServiceConfigLocator {

    private static final Logger LOG = Logger.getLogger(BasicServiceConfigLocator.class);

    static final String PREFS_NAME = "ServiceConfigNewFormatIndex";
    static final String KEY_RESPONSE_HASH = "LastSeenResponseHash";
    static final String KEY_CONFIG = "ServiceConfig";

    private final Context context;
    private final MasDsBootstrap masDsBootstrap;

    @Inject
    public BasicServiceConfigLocator(final Context context, final MasDsBootstrap masDsBootstrap) {
        this.context = context;
        this.masDsBootstrap = masDsBootstrap;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized ServiceConfig getByName(final String serviceName, final String apiName) {
        // When nothing is stored, or the stored text fails to parse, remote stays null and the
        // three-argument getByName is passed null.
        JSONObject remote = null;
        final String stored = prefs().getString(KEY_CONFIG, null);
        if (stored != null) {
            try {
                remote = new JSONObject(stored);
            } catch (final JSONException e) {
                LOG.e("Stored service config is not JSON", e);
            }
        }
        return getByName(serviceName, apiName, remote);
    }

    @Override
    protected synchronized void clear() {
        // Removes every key in the file, the hash as well as the config, so isEmpty afterwards
        // returns true.
        prefs().edit().clear().commit();
    }

    @Override
    protected synchronized void refresh(final JSONObject serviceConfigs, final String versionTag) {
        // Both values go into one edit and one commit, so the config and its version tag are
        // stored together.
        prefs().edit().putString(KEY_CONFIG, serviceConfigs.toString()).putString(KEY_RESPONSE_HASH, versionTag)
                .commit();
    }

    @Override
    public synchronized boolean isEmpty() {
        // Only the config key counts; a stored hash on its own still reads as empty.
        return !prefs().contains(KEY_CONFIG);
    }

    @Override
    protected String getBaseUri() {
        return masDsBootstrap.getBaseUri();
    }
}

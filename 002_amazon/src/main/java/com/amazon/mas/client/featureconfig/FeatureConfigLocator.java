/*
 * Reads per-feature configurations from a SharedPreferences store, where each feature name maps to
 * a JSON string, and replaces them all when the device service sends new ones. getFeatureConfig
 * caches each parsed FeatureConfig in a map that save and reset both empty, so later lookups read
 * the new store. Every public method is synchronized on the instance, so a lookup never sees the
 * cache mid-clear.
 */
package com.amazon.mas.client.featureconfig;

import android.content.SharedPreferences;

import com.amazon.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the stored configuration of a feature. The same FeatureConfig object is handed out until
 * the stored configurations change.
 */
@Singleton
public class FeatureConfigLocator {

    private static final Logger LOG = Logger.getLogger(FeatureConfigLocator.class);

    private final FeatureConfigSharedPrefProvider prefProvider;
    /**
     * Cache keyed by feature name; a feature with nothing stored is cached too, as an empty
     * configuration, until the next save or reset.
     */
    private final Map<String, FeatureConfig> loaded = new HashMap<String, FeatureConfig>();

    @Inject
    public FeatureConfigLocator(final FeatureConfigSharedPrefProvider prefProvider) {
        this.prefProvider = prefProvider;
    }

    public synchronized FeatureConfig getFeatureConfig(final String featureName) {
        FeatureConfig config = loaded.get(featureName);
        if (config == null) {
            config = new FeatureConfig(featureName, read(featureName));
            loaded.put(featureName, config);
        }
        return config;
    }

    private JSONObject read(final String featureName) {
        final SharedPreferences prefs = prefProvider.getFeatureConfigSharedPref();
        // With no preferences available or no entry for the feature, the caller gets an empty
        // object rather than null.
        final String stored = prefs == null ? null : prefs.getString(featureName, null);
        if (stored == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(stored);
        } catch (final JSONException e) {
            LOG.e("Stored feature config is not JSON: " + featureName, e);
            return new JSONObject();
        }
    }

    /**
     * Stores the configurations (feature name to configuration object) of the current account in
     * place of the old ones.
     *
     * @return whether any stored configuration changed.
     */
    public synchronized boolean save(final JSONObject featureConfigs) {
        final SharedPreferences prefs = prefProvider.getFeatureConfigSharedPref();
        if (prefs == null) {
            LOG.w("No feature config preferences to save to.");
            return false;
        }
        final Map<String, ?> old = prefs.getAll();
        boolean changed = false;
        final SharedPreferences.Editor editor = prefs.edit().clear();
        final Iterator<?> names = featureConfigs.keys();
        while (names.hasNext()) {
            final String name = (String) names.next();
            final JSONObject data = featureConfigs.optJSONObject(name);
            if (data == null) {
                continue;
            }
            final String value = data.toString();
            // Compares the new string with the stored one; a feature absent before has a null old
            // value, so it always counts as changed.
            changed |= !value.equals(old.get(name));
            editor.putString(name, value);
        }
        // Catches removals the loop cannot see: with three features stored and two sent with equal
        // strings, changed still becomes true. The count includes keys whose value was skipped
        // above.
        changed |= old.size() != featureConfigs.length();
        editor.commit();
        // Cached configs now hold stale data, so they are dropped after the commit.
        loaded.clear();
        return changed;
    }

    /**
     * Forgets the configurations held in memory, after their preferences were cleared.
     */
    public synchronized void reset() {
        loaded.clear();
    }
}

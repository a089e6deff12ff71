/*
 * Reads its settings from the "metrics" feature config on every call. Nothing is cached, so a
 * config change shows up on the next read. The two flags return null when the config or the key is
 * missing, which lets callers tell "not set" apart from false. The session span falls back to a
 * default.
 */
package com.amazon.mas.client.metrics.initialization;

import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * The metric settings of the "metrics" feature config: which record types are logged and how long
 * a click-stream session lasts.
 */
@Singleton
public class MetricConfig {

    /**
     * 30 × 60 × 1000 = 1,800,000 milliseconds, which is thirty minutes.
     */
    static final long DEFAULT_SESSION_LIFE_SPAN_MILLIS = 30L * 60L * 1000L;

    private final FeatureConfigLocator locator;

    @Inject
    public MetricConfig(final FeatureConfigLocator locator) {
        this.locator = locator;
    }

    private JSONObject data() {
        final FeatureConfig config = locator.getFeatureConfig("metrics");
        return config == null ? null : config.getConfigurationData();
    }

    private Boolean flag(final String name) {
        final JSONObject data = data();
        // Only a missing config or a missing key gives null. A key that is present but not a
        // boolean or a "true"/"false" string comes back false from optBoolean.
        return data == null || !data.has(name) ? null : data.optBoolean(name);
    }

    /** Null when the config does not say. */
    public Boolean isMasClientEventEnabled() {
        return flag("masClientEventEnabled");
    }

    /** Null when the config does not say. */
    public Boolean isMasClientMetricEnabled() {
        return flag("masClientMetricEnabled");
    }

    public long getSessionLifeSpan() {
        final JSONObject data = data();
        // The default is used both when there is no config and when the config has no
        // "sessionLifeSpan" key.
        return data == null ? DEFAULT_SESSION_LIFE_SPAN_MILLIS
                : data.optLong("sessionLifeSpan", DEFAULT_SESSION_LIFE_SPAN_MILLIS);
    }
}

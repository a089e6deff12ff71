/*
 * Answers purchase-challenge questions from JSON settings, falling back to built-in defaults when
 * a key is absent. The questions cover whether to ask for a password, whether to check first
 * orders, prices or order frequency, and the limits and time windows those checks use. An injected
 * instance reads the current "purchaseChallenge" feature config on every call. getDeviceConfig and
 * getLevelConfig instead return detached instances whose data is a copy of that config with
 * override keys merged in. If building the copy fails, they return the live instance.
 */
package com.amazon.mas.client.iap.challenge;

import com.amazon.logging.Logger;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.iap.util.IAPClientPreferences;

import java.util.Iterator;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class IapChallengeConfiguration {
    private static final Logger LOG = Logger.getLogger(IapChallengeConfiguration.class);

    /**
     * Default per-currency limits, keyed by currency code. They are used when the config has no
     * parseable orderPriceLimitDigital value.
     */
    private static final JSONObject DEFAULT_ORDER_PRICE_LIMIT_DIGITAL = new JSONObject();
    private static final JSONObject DEFAULT_ORDER_PRICE_LIMIT_PHYSICAL = new JSONObject();
    private static final JSONObject DEFAULT_IAP_RISK_LEVEL_CONFIG = new JSONObject();
    /**
     * Merged by getDeviceConfig when the password challenge preference is off and the config has
     * no parseable deviceOverrides value.
     */
    private static final JSONObject DEFAULT_DEVICE_OVERRIDES = new JSONObject();
    static {
        // A JSONException here leaves the defaults partly filled. It is logged rather than thrown,
        // so class initialization still completes.
        try {
            // Digital orders fall back to default price limit for this currency if not specified.
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("USD", 20);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("GBP", 20);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("EUR", 20);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("JPY", 2000);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("CNY", 150);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("INR", 1200);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("CAD", 20);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("BRL", 40);
            // Physical orders default to a zero price limit.
            DEFAULT_ORDER_PRICE_LIMIT_PHYSICAL.put("USD", 0);

            // Disable password, first order, order price and order frequency challenges by default.
            JSONObject deviceConfig = new JSONObject();
            deviceConfig.put("usePassword", false);
            deviceConfig.put("checkFirstOrder", false);
            deviceConfig.put("checkOrderPrice", false);
            deviceConfig.put("checkOrderFrequency", false);
            DEFAULT_DEVICE_OVERRIDES.put("disableChallenge", deviceConfig);

            // Defaults for the "high" risk level. The window is 0 and the grace period is 1000 *
            // 60 * 15 = 900000 ms. These replace the general defaults of 300000 ms and 3600000 ms.
            JSONObject high = new JSONObject();
            high.put("orderFrequencyWindowMs", 0l);
            high.put("orderFrequencyGracePeriodMs", 1000 * 60 * 15l);
            DEFAULT_IAP_RISK_LEVEL_CONFIG.put("high", high);
        } catch (JSONException e) {
            LOG.e("Error while initializing PurchaseChallengeConfiguration defaults");
        }
    }

    private final FeatureConfigLocator featureConfigLocator;
    private final IAPClientPreferences iapClientPrefs;
    /**
     * Read only when featureConfigLocator is null, which is the case for instances made by the
     * private constructor.
     */
    private final JSONObject data;

    @Inject
    public IapChallengeConfiguration(FeatureConfigLocator featureConfigLocator, IAPClientPreferences iapClientPrefs) {
        this.featureConfigLocator = featureConfigLocator;
        this.iapClientPrefs = iapClientPrefs;
        data = new JSONObject();
    }

    /**
     * Builds a detached snapshot. A null object becomes an empty one, so every getter returns its
     * default.
     */
    private IapChallengeConfiguration(JSONObject object) {
        featureConfigLocator = null;
        iapClientPrefs = null;
        data = object == null ? new JSONObject() : object;
    }

    private JSONObject getData() {
        // Injected instances fetch the feature config again on each call, so getters see its
        // current values rather than a copy taken at construction.
        return featureConfigLocator == null ? data : featureConfigLocator.getFeatureConfig("purchaseChallenge").getConfigurationData();
    }

    public IapChallengeConfiguration getDeviceConfig() {
        IapChallengeConfiguration newConfig;
        try {
            // Round-tripping through toString makes a deep copy, so merged overrides never alter
            // the feature config object itself.
            JSONObject newData = new JSONObject(getData().toString());
            // Overrides apply only when the password challenge is disabled in client preferences.
            // With the defaults, usePassword, checkFirstOrder, checkOrderPrice and
            // checkOrderFrequency all become false in the copy.
            if (!iapClientPrefs.enablePasswordChallenge()) {
                JSONObject deviceOverrides = optJSONObject("deviceOverrides", DEFAULT_DEVICE_OVERRIDES);
                if (deviceOverrides.has("disableChallenge")) {
                    JSONObject deviceConfig = deviceOverrides.getJSONObject("disableChallenge");
                    Iterator<String> it = deviceConfig.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Each override key replaces the top-level general value of the same name.
                        newData.put(key, deviceConfig.get(key));
                    }
                }
            }
            newConfig = new IapChallengeConfiguration(newData);
        } catch (JSONException e) {
            LOG.w("Error getting device config. Returning general config: " + e);
            // Returning this leaves the caller with the unmodified general settings instead of
            // failing.
            newConfig = this;
        }
        return newConfig;
    }

    public IapChallengeConfiguration getLevelConfig(String iapRiskLevel) {
        IapChallengeConfiguration newConfig;
        try {
            JSONObject newData = new JSONObject(getData().toString());
            // A null level skips merging but still returns a detached copy.
            if (iapRiskLevel != null) {
                JSONObject levelConfigs = optJSONObject("iapRiskLevelConfig", DEFAULT_IAP_RISK_LEVEL_CONFIG);
                // An unknown level name also leaves the copy unchanged. For example, "high" with
                // no parseable iapRiskLevelConfig merges the default window 0 and grace period
                // 900000 ms.
                if (levelConfigs.has(iapRiskLevel)) {
                    JSONObject levelConfig = levelConfigs.getJSONObject(iapRiskLevel);
                    Iterator<String> it = levelConfig.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        newData.put(key, levelConfig.get(key));
                    }
                }
            }
            newConfig = new IapChallengeConfiguration(newData);
        } catch (JSONException e) {
            LOG.w("Error getting level config. Returning general config: " + e);
            newConfig = this;
        }
        return newConfig;
    }

    public boolean usePassword() {
        // This check and the other boolean checks default to true, so a missing key leaves that
        // challenge enabled.
        return getData().optBoolean("usePassword", true);
    }

    public boolean checkFirstOrder() {
        return getData().optBoolean("checkFirstOrder", true);
    }

    public boolean checkOrderPrice() {
        return getData().optBoolean("checkOrderPrice", true);
    }

    public JSONObject getOrderPriceLimitDigital() {
        return optJSONObject("orderPriceLimitDigital", DEFAULT_ORDER_PRICE_LIMIT_DIGITAL);
    }

    public JSONObject getOrderPriceLimitPhysical() {
        return optJSONObject("orderPriceLimitPhysical", DEFAULT_ORDER_PRICE_LIMIT_PHYSICAL);
    }

    public boolean checkOrderFrequency() {
        return getData().optBoolean("checkOrderFrequency", true);
    }

    public long getOrderFrequencyWindowMs() {
        // The default is 1000 * 60 * 5 = 300000 ms. The l suffix makes the last multiplication
        // long.
        return getData().optLong("orderFrequencyWindowMs", 1000 * 60 * 5l);
    }

    public long getOrderFrequencyGracePeriodMs() {
        // The default is 1000 * 60 * 60 = 3600000 ms.
        return getData().optLong("orderFrequencyGracePeriodMs", 1000 * 60 * 60l);
    }

    /**
     * Configuration items may be stored as JSON strings, so the value is parsed
     * from its string form first, falling back to the default value if that fails.
     */
    private JSONObject optJSONObject(String key, JSONObject defaultJSON) {
        JSONObject json = defaultJSON;
        // optString also turns a nested object into its JSON text, so a value stored either as an
        // object or as a JSON string parses. Text that does not parse as an object is logged and
        // yields defaultJSON.
        String value = getData().optString(key);
        if (value != null) {
            try {
                json = new JSONObject(value);
            } catch (JSONException e) { LOG.w("Error in getJSONObject: " + e );}
        }
        return json;
    }
}

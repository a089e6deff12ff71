/*
 * Reads locker sync tuning from the "lockerSync" feature config on every call. It falls back to
 * built-in defaults when the config data, the key or the value is missing or malformed. Nothing is
 * cached, so a config change takes effect on the next call.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.util.MASArrays;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockerSyncConfig {
    private static final Logger LOG = Logger.getLogger(LockerSyncConfig.class);
    /**
     * The defaults are 5, 10 and 20 minutes in milliseconds: 300000, 600000 and 1200000.
     */
    static final long[] DEFAULT_RETRY_INTERVALS_MS = {5*60*1000, 10*60*1000, 20*60*1000};

    private final FeatureConfigLocator locator;

    @Inject
    public LockerSyncConfig(FeatureConfigLocator locator) {
        this.locator = locator;
    }

    public long[] getRetryIntervals() {
        final FeatureConfig config = locator.getFeatureConfig("lockerSync");
        final JSONObject configData = config.getConfigurationData();
        long[] value;

        // has() is checked first, so a missing key takes the unavailable branch rather than
        // reaching optString.
        if (configData != null && configData.has("retryIntervalsMS")) {
            try {
                String intervals = configData.optString("retryIntervalsMS");
                if (TextUtils.isEmpty(intervals)) {
                    LOG.d("FeatureConfig for lockerSync(retryIntervalsMS) is empty. Returning default. ");
                    value = MASArrays.copyOf(DEFAULT_RETRY_INTERVALS_MS);
                } else {
                    // The value is JSON array text, for example "[1000, 2000]", which gives {1000,
                    // 2000}. An empty array "[]" gives a zero-length array, not the defaults.
                    JSONArray jsonArray = new JSONArray(intervals);

                    int length = jsonArray.length();
                    value = new long[length];

                    for (int i = 0; i < length; i++) {
                        // getLong throws JSONException on an element that is not numeric. The
                        // catch then drops the partly filled array and returns the defaults.
                        value[i] = jsonArray.getLong(i);
                    }
                }
            } catch (JSONException e) {
                LOG.w("Bad lockerSync(retryIntervalsMS) featureConfig value. Returning default. ", e);
                value = MASArrays.copyOf(DEFAULT_RETRY_INTERVALS_MS);
            }
        }
        else {
            LOG.d("FeatureConfig for lockerSync(retryIntervalsMS) is unavailable. Returning default. ");
            value = MASArrays.copyOf(DEFAULT_RETRY_INTERVALS_MS);
        }

        return value;
    }

    public String getSyncMethod() {
        String syncMethod;

        FeatureConfig config = locator.getFeatureConfig("lockerSync");
        final JSONObject configData = config.getConfigurationData();
        // Any non-empty string is returned unchanged, with no check against known method names;
        // only a missing or empty value becomes "full".
        if (configData != null && configData.has("syncMethod")) {
            syncMethod = configData.optString("syncMethod");
            if (TextUtils.isEmpty(syncMethod)) {
                LOG.d("FeatureConfig for lockerSync(syncMethod) is empty. Returning default. ");
                syncMethod = "full";
            }
        }
        else {
            LOG.d("FeatureConfig for lockerSync(syncMethod) is unavailable. Returning default. ");
            syncMethod = "full";
        }

        return syncMethod;
    }
}

package com.amazon.mas.client.iap.util;

import android.content.Context;

import com.amazon.banjo.common.BanjoPolicy;
import com.amazon.banjo.common.BanjoSharedPrefs;
import com.amazon.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the promo code element and records pause events when Banjo is supported.
 */
public class PromotionsManager {

    private final static Logger LOG = Logger.getLogger(PromotionsManager.class);
    private final BanjoPolicy banjoPolicy;

    public PromotionsManager(BanjoPolicy banjoPolicy) {
        this.banjoPolicy = banjoPolicy;
    }

    /**
     * Returns null when Banjo is unsupported or the put fails. The array is stored as its string
     * form, giving {"promoCodes":"[\"banjo\"]"} rather than a nested array.
     */
    public JSONObject getPromoCode() {
        JSONObject jsonObject = null;
        try {
            if (banjoPolicy.supportsBanjo()) {
                jsonObject = new JSONObject();
                JSONArray a = new JSONArray();
                a.put("banjo");

                jsonObject.put("promoCodes", a.toString());
                LOG.d("PromoCodes jsonObject " + jsonObject.toString());
            } else {
                LOG.d("No promoCode");
            }
        } catch(JSONException e) {
            LOG.e("Setting promoCodes failed");
        }
        return jsonObject;
    }

    /**
     * Updates the shared preferences when there are configuration changes
     */
    public void onConfigurationChanged(Context context) {
        // Configuration changes and pauses record the same pause time.
        writeLastPauseEventTime(context);
    }

    /**
     * Updates the shared preferences when activity is paused
     */
    public void onActivityPause(Context context) {
        writeLastPauseEventTime(context);
    }

    /**
     * Records the time of the last pause event in the Banjo shared preferences
     */
    private void writeLastPauseEventTime(Context context) {
        // Nothing is written when Banjo is unsupported.
        if (banjoPolicy.supportsBanjo()) {
            BanjoSharedPrefs.setLastPauseEventTime(context, BanjoSharedPrefs.CommitStyle.COMMIT);
        }
    }
}

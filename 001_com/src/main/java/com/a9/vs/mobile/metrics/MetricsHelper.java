/*
 * Returns a per-install identifier stored in preferences under "DEVICE_ID". If the stored value is
 * null or empty, it creates a random UUID, saves it and returns it.
 */
package com.a9.vs.mobile.metrics;

import android.content.Context;

import java.util.UUID;

public class MetricsHelper {
    
    public static String getDeviceID(Context context) {
        String userToken = PreferenceUtil.getPreference(context, "DEVICE_ID");
        if (userToken == null || userToken.length() == 0) {
            userToken = UUID.randomUUID().toString();
            setDeviceID(context, userToken);
        }
        return userToken;
    }

    public static void setDeviceID(Context context, String userToken) {
        PreferenceUtil.savePreference(context, "DEVICE_ID", userToken);
    }
}

/*
 * Writes the download limit in bytes to user preferences under the download service's key. It can
 * also reset both that limit and the stored spinner index to their defaults.
 */
package com.amazon.mas.bamberg.settings.wifi;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

public class WifiSettings {
    @Inject
    UserPreferences userPreferences;
    public static final String WIFI_LIMIT_PREFERENCES = "com.amazon.mas.bamberg.settings.wifi.WIFI_LIMIT_PREFERENCES";

    public WifiSettings() {
        DaggerAndroid.inject(this);
    }

    public void setWifiLimit(long wifiLimit) {
        userPreferences.setLong("com.amazon.mas.client.framework.DownloadServiceImpl.downloadLimit", wifiLimit);
    }

    public void setNotificationSettingsToDefault() {
        setWifiLimit(52428800L);
        // Index 4 is the 50 MB entry in the detail fragment's list, matching 52428800 / 1048576 =
        // 50.
        userPreferences.setInt(WifiSettings.WIFI_LIMIT_PREFERENCES, 4);
    }
}

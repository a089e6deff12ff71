/*
 * Reads and writes the IAP-enabled flag kept in UserPreferences, which are injected on
 * construction. A missing key reads as enabled, so clearAll() brings back the enabled default
 * rather than turning purchases off.
 */
package com.amazon.mas.client.iap.settings;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

public class IapSettings {

    @Inject
    UserPreferences userPreferences;

    public IapSettings() {
        DaggerAndroid.inject(this);
    }

    public boolean isIapEnabled() {
        return userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.iapEnabled", true);
    }

    public void setIapEnabled(boolean enabled) {
        userPreferences.setBoolean("com.amazon.mas.client.framework.SettingsService.iapEnabled", enabled);
    }

    public void clearAll() {
        userPreferences.remove("com.amazon.mas.client.framework.SettingsService.iapEnabled");
    }
}

package com.amazon.mas.bamberg.settings.iap;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/**
 * Wraps the stored in-app purchasing flag kept in UserPreferences.
 */
public class IapSettings {

    @Inject
    UserPreferences userPreferences;

    public IapSettings() {
        DaggerAndroid.inject(this);
    }

    /**
     * Returns true if In-App purchasing is enabled for this device, false
     * otherwise.
     *
     * @return true if IAP enabled for this device, false otherwise
     */
    public boolean isIapEnabled() {
        // Defaults to enabled when the preference was never written. The key must match the one in
        // setIapEnabled.
        return userPreferences.getBoolean(
                "com.amazon.mas.client.framework.SettingsService.iapEnabled", true);
    }

    /**
     * Sets whether In-App purchasing is enabled for this device.
     *
     * @param isEnabled
     *            'true' to allow In-App purchases on this device, 'false' to
     *            disallow In-App purchases on this device
     */
    public void setIapEnabled(boolean isEnabled) {
        userPreferences.setBoolean(
                "com.amazon.mas.client.framework.SettingsService.iapEnabled", isEnabled);
    }
}

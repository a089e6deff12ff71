package com.amazon.mas.bamberg.settings.notifications;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.venezia.features.AppstoreFeature;

import javax.inject.Inject;

/**
 * This class manages all aspects of notification settings in Bamberg.
 */
public class NotificationSettings {

    /**
     * These are field injections, filled by DaggerAndroid.inject in the constructor. The fields
     * must stay non-private so the adapter can assign them.
     */
    @Inject
    UserPreferences userPreferences;

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    public NotificationSettings() {
        // Injecting during construction means an instance created with new is usable right away.
        DaggerAndroid.inject(this);
    }

    /**
     * Get whether the setting with the given key is enabled or not
     * @param key - String setting key
     * @return true or false
     */
    public boolean isEnabled(String key) {
        // With SNUFFY on, app-update notifications default to enabled when no value is stored.
        // Every other key, and app updates without SNUFFY, default to disabled.
        if (AppstoreFeature.SNUFFY.isEnabled() && "com.amazon.mas.client.framework.SettingsService.notification.AppUpdates".equals(key)) {
            return userPreferences.getBoolean(key, true);
        }

        return userPreferences.getBoolean(key, false);
    }


    /**
     * Set the notification setting with the given key to the specified value.
     * @param key - String setting key
     * @param setting - boolean, true or false
     */
    public void setNotificationSetting(String key, boolean setting) {
        // The value is written unconditionally and replaces any stored value.
        userPreferences.setBoolean(key, setting);
    }


    /**
     * Stores a default value for each notification setting that has not been saved yet.
     * App updates are always enabled by default when SNUFFY is enabled.
     * @param defaultOptIn - default value for settings that have no stored value
     */
    public void initNotificationSettings(boolean defaultOptIn) {
        // Save the default value for each setting that has no stored value yet

        if (!userPreferences.contains("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates")) {
            // This is only reached when no value is stored, so an existing user choice is never
            // overwritten. Under SNUFFY, app updates start enabled regardless of defaultOptIn.
            if (AppstoreFeature.SNUFFY.isEnabled()) {
                setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates", true);
            } else {
                setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates", defaultOptIn);
            }
        }

        if (!userPreferences.contains("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress")) {
            setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress", defaultOptIn);
        }

        if (!userPreferences.contains("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar")) {
            setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar", defaultOptIn);
        }
    }


    /**
     * Writes the default value (enabled) for every notification setting.
     */
    public void setNotificationSettingsToDefault() {
        // Unlike initNotificationSettings, this overwrites stored values and ignores both SNUFFY
        // and any opt-in default.
        setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates", true);
        setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress", true);
        setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar", true);
    }
}

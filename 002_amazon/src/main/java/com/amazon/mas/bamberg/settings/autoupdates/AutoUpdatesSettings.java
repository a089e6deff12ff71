/*
 * Reads and writes two boolean user preferences, automatic updating and notifying on updates,
 * through the injected UserPreferences; both default to true when unset. userPreferences is filled
 * by field injection, so it must be injected before any method is called.
 */
package com.amazon.mas.bamberg.settings.autoupdates;

import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

public class AutoUpdatesSettings {

    private static final Boolean DEFAULT_VALUE = true;

    @Inject
    UserPreferences userPreferences;

    public boolean isAutoUpdateEnabled() {
        // AutoUpdatesSettingsGroup.createSubheading reads this same key with the same default of
        // true, so the summary and the checkbox agree.
        return userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.autoUpdate", DEFAULT_VALUE);
    }

    public void setAutoUpdateEnabled(boolean isChecked) {
        userPreferences.setBoolean("com.amazon.mas.client.framework.SettingsService.autoUpdate", isChecked);
    }

    public boolean isNotifyOnUpdateEnabled() {
        return userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.notification.AutomaticUpdates",
                DEFAULT_VALUE);
    }

    public void setNotifyOnUpdateEnabled(boolean isChecked) {
        userPreferences.setBoolean("com.amazon.mas.client.framework.SettingsService.notification.AutomaticUpdates",
                isChecked);
    }

}

/*
 * Keeps one on/off flag for shortcut creation in UserPreferences under a fixed key; reads default
 * to false when nothing is stored, and userPreferences must be injected before either accessor
 * runs.
 */
package com.amazon.mas.bamberg.settings.createshortcut;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

public class CreateShortcutSettings {

    private static final String SETTINGS_KEY = "com.amazon.mas.bamberg.settings.createshortcut.SETTINGS_STATE";

    @Inject
    UserPreferences userPreferences;

    public CreateShortcutSettings() {
        DaggerAndroid.inject(this);
    }

    public boolean isCreateShortcutEnabled() {
        return userPreferences.getBoolean(SETTINGS_KEY, false);
    }


    public void setCreateShortcutEnabled(boolean enabled) {
        userPreferences.setBoolean(SETTINGS_KEY, enabled);
    }
}

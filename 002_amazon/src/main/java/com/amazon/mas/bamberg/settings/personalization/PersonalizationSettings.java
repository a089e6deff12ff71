package com.amazon.mas.bamberg.settings.personalization;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

public class PersonalizationSettings {

    @Inject
    UserPreferences userPreferences;

    /**
     * This is the settings class to get/set all of the user's personalization settings.
     */
    public PersonalizationSettings() {
        DaggerAndroid.inject(this);
    }

    /**
     * @return True if the user has opted-in for sending app usage, otherwise, false.
     */
    public boolean isPersonalizationEnabled() {
        // An absent key reads as true, so users count as opted in until they turn it off.
        // PersonalizationSettingsGroup reads this key with the same default.
        return userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.Collect3pAppUsage", true);
    }

    /**
     * Set this flag to true if the user wants to send app usage, otherwise false.
     *
     * @param enabled
     */
    public void setPersonalizationEnabled(boolean enabled) {
        userPreferences.setBoolean("com.amazon.mas.client.framework.SettingsService.Collect3pAppUsage", enabled);
    }
}

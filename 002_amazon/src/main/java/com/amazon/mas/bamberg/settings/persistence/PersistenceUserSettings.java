/*
 * Remembers which customer the stored settings belong to. When an unknown or different customer id
 * arrives, it resets the notification, Wi-Fi and personalization settings to their defaults before
 * recording the new id in the same UserPreferences store.
 */
package com.amazon.mas.bamberg.settings.persistence;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.notifications.NotificationSettings;
import com.amazon.mas.bamberg.settings.personalization.PersonalizationSettings;
import com.amazon.mas.bamberg.settings.wifi.WifiSettings;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

public class PersistenceUserSettings {

    @Inject
    UserPreferences userPreferences;

    public PersistenceUserSettings() {
        DaggerAndroid.inject(this);
    }

    public void setUserPersistenceSettings(String persistenceCustomerId) {


        // A reset happens when no id is stored or the stored id differs. For example, with "A"
        // stored, a call with "B" resets and then stores "B", so a second call with "B" resets
        // nothing.
        if (!(userPreferences.contains("com.amazon.mas.client.framework.SettingsService.customerId") && userPreferences.getString("com.amazon.mas.client.framework.SettingsService.customerId", "").equals(persistenceCustomerId))){
            setNotificationSettingsToDefault();
        }

        // after all of the settings are set, persist the customer id into persistence

        userPreferences.setString("com.amazon.mas.client.framework.SettingsService.customerId", persistenceCustomerId);
    }

    public void setNotificationSettingsToDefault() {

        // A different customer has signed in, so reset the settings persisted for the previous one.

        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.setNotificationSettingsToDefault();

        WifiSettings wifiSettings = new WifiSettings();
        wifiSettings.setNotificationSettingsToDefault();

        PersonalizationSettings personalizationSettings = new PersonalizationSettings();
        // Turning app-usage collection back on matches the true default that
        // PersonalizationSettings reads when the flag is absent.
        personalizationSettings.setPersonalizationEnabled(true);

    }
}

package com.amazon.mas.bamberg.settings.parentalcontrols;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/**
 * Provides access to settings about parental control settings
 */
public class ParentalControlSettings {
	/**
	 * Set by the injector inside the constructor; every method here reads or writes through it.
	 */
	@Inject UserPreferences userPreferences;
	
	public ParentalControlSettings() {
		DaggerAndroid.inject(this);
	}

	/**
	 * @param key
	 * 		The key for the setting
	 * @return
	 * 		True if the setting was enabled, false otherwise
	 */
	public boolean isEnabled(final String key) {
		// A key that was never stored reads as false, so each setting starts out disabled.
		return userPreferences.getBoolean(key, false);
	}
	
	/**
	 * Enables or disables the given setting
	 * @param key	The key of the setting
	 * @param enabled
	 *            True to enable the setting, false to disable it
	 */
	public void setNotificationSetting(final String key, final boolean enabled) {
		this.userPreferences.setBoolean(key, enabled);
	}
}

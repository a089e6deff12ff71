/*
 * Describes the parental controls entry for the settings list: its fixed position, its heading
 * text, an enabled or disabled subheading, and the detail fragment to open. The subheading reads
 * the same parentalControlsEnabled preference that ParentalControlsDetailSettingsFragment writes,
 * so it follows changes made on that screen whenever createSubheading is called again.
 */
package com.amazon.mas.bamberg.settings.parentalcontrols;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

/**
 * This represents the group in which the Parental Control setting settings reside
 * 
 */
public class ParentalControlsSettingsGroup extends BasicSettingsGroup {
	private final UserPreferences userPreferences;
	private final ResourceCache resourceCache;
	
	@Inject
	public ParentalControlsSettingsGroup(Context context, UserPreferences userPreferences,
			ResourceCache resourceCache) {
        this.userPreferences = userPreferences;
		this.resourceCache = resourceCache;
	}

	@Override
	public int getPosition() {
		return 3;
	}

	@Override
	public String getHeading() {
		return resourceCache.getText("SettingsParental_title_ParentalControls").toString();
	}

	@Override
	public String createSubheading() {
		// A missing preference counts as disabled, matching the default the fragment uses when it
		// sets up the checkbox.
		boolean enabled = userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled", false);
		if (enabled) {
			return resourceCache.getText("Settings_label_enabled_text").toString();
		} else {
			return resourceCache.getText("Settings_label_disabled_text").toString();
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
	
	@Override
	public Future<String> getSubheading(final ExecutorService threadPool) {
		return null;
	}

	@Override
	public Fragment createDetailFragment() {
		// Each call returns a new fragment, which builds its own ParentalControlSettings in
		// onCreate.
		return new ParentalControlsDetailSettingsFragment();
	}

	@Override
	public boolean is3PAppSetting() {
		return true;
	}

	@Override
	public String getTag() {
		return "parentalControlsSettingsFragment";
	}

}

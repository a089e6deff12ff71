/*
 * Represents the notifications entry in the settings list: always available, at position 4, with
 * its title taken from ResourceCache. Its subheading reads three notification keys from
 * UserPreferences and reports whether all, some or none of them are on. createSubheading also
 * stores the count of enabled keys, which createDetailFragment passes to the detail screen. The
 * subheading should therefore be built before the fragment is created.
 */
package com.amazon.mas.bamberg.settings.notifications;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class NotificationsSettingsGroup extends BasicSettingsGroup
{
	private final UserPreferences userPreferences;
	private final ResourceCache resourceCache;
	/**
	 * Written by createSubheading and read by createDetailFragment; it stays 0 until the
	 * subheading is first built.
	 */
	private int enabledCount = 0;
	
    @Inject
	public NotificationsSettingsGroup(Context context,
			UserPreferences userPreferences,
			HardwareEvaluator hardwareEvaluator,
			ResourceCache resourceCache)
	{
    	this.userPreferences = userPreferences;
    	this.resourceCache = resourceCache;
	}
    
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public int getPosition() {
		return 4;
	}

	@Override
	public String getHeading() {
		return resourceCache.getText("SettingsNotifications_title").toString();
	}
	
	@Override
	public String createSubheading() {
		// Reset on every call because the field outlives the call; without this the count would
		// keep growing across refreshes.
		enabledCount = 0;
		
		Collection<String> preferenceNames = getDependentPreferences();
		for (String preferenceName : preferenceNames)
    	{
    		// With SNUFFY enabled, app update notifications default to on
    		if (AppstoreFeature.SNUFFY.isEnabled()
    				&& "com.amazon.mas.client.framework.SettingsService.notification.AppUpdates".equals(preferenceName))
    		{
    			if (userPreferences.getBoolean(preferenceName, true))
        		{
        			enabledCount++;
        		}
    		}
    		else
    		{
    			// Every other key, and AppUpdates when SNUFFY is off, counts as off if it has
    			// never been stored.
    			if (userPreferences.getBoolean(preferenceName, false))
        		{
        			enabledCount++;
        		}
    		}
    	}
    	
    	String subHeadingText;
    	
    	// Compares against the list size: with 3 keys, 3 on gives the enabled text, 1 or 2 gives
    	// the some-enabled text, and 0 gives the disabled text.
    	if (enabledCount == preferenceNames.size())
    	{
    		subHeadingText = resourceCache.getText("Settings_label_enabled_text").toString();
    	}
    	else if (enabledCount > 0)
    	{
    		subHeadingText = resourceCache.getText("Settings_label_some_enabled_text").toString();
    	}
    	else
    	{
    		subHeadingText = resourceCache.getText("Settings_label_disabled_text").toString();
    	}
    	
    	return subHeadingText;
	}

    /**
     * The same three keys the detail fragment writes. Arrays.asList returns a fixed-size list, so
     * callers cannot add to it.
     */
    public Collection<String> getDependentPreferences()
    {
    	return Arrays.asList("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates",
    			"com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress",
    			"com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar");
    }

	@Override
	public Future<String> getSubheading(ExecutorService threadPool)
	{
		return null;
	}

	@Override
	public Fragment createDetailFragment()
	{
		// Passes the count from the latest createSubheading call, which sets the master box's
		// starting state.
		return new NotificationsDetailFragment(enabledCount);
	}
}

/*
 * A settings-list entry for automatic updates, built with its three collaborators through the
 * @Inject constructor. It is offered only when the SoftwareEvaluator reports that background
 * install is supported. Its heading comes from ResourceCache, and its subheading shows enabled or
 * disabled, read from the same preference key that AutoUpdatesSettings uses. It opens
 * AutoUpdatesSettingsFragment as its detail view.
 */
package com.amazon.mas.bamberg.settings.autoupdates;

import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

/**
 * Provides the entry point for enabling or disabling auto updates.
 */
public class AutoUpdatesSettingsGroup extends BasicSettingsGroup {

    private final SoftwareEvaluator swEvaluator;

    private final ResourceCache resourceCache;

    private final UserPreferences userPreferences;

    /**
     * Initializes a new instance.
     */
    @Inject
    public AutoUpdatesSettingsGroup(SoftwareEvaluator swEvaluator, ResourceCache resourceCache, UserPreferences userPreferences) {
        this.swEvaluator = swEvaluator;
        this.resourceCache = resourceCache;
        this.userPreferences = userPreferences;
    }

    @Override
    public int getPosition() {
        return 5;
    }

    @Override
    public boolean isAvailable() {
        return swEvaluator.isBackgroundInstallSupported();
    }

    @Override
    public String getHeading() {
        return resourceCache.getText("SettingsAutoUpdate_title_AutoUpdate").toString();
    }

    @Override
    public Future<String> getSubheading(ExecutorService threadPool) {
        return null;
    }

    @Override
    public String createSubheading() {
        // The default of true matches AutoUpdatesSettings, so an unset preference shows as enabled
        // here and as checked in the fragment.
        boolean enabled = userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.autoUpdate", true);
        return enabled ? resourceCache.getText("Settings_label_enabled_text").toString()
                : resourceCache.getText("Settings_label_disabled_text").toString();
    }

    @Override
    public Fragment createDetailFragment() {
        // Each call returns a new fragment, which injects its own fields in its constructor.
        return new AutoUpdatesSettingsFragment();
    }

    @Override
    public boolean is3PAppSetting() {
        return false;
    }
}

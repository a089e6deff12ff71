/*
 * Settings-list entry for app-usage personalization: it supplies a localized heading, a subheading
 * that reflects the stored collection flag, a fixed position and the fragment that edits the flag.
 * It reads the same preference key that PersonalizationSettings writes, so a subheading built
 * after a change in PersonalizationSettingsFragment shows the new state.
 */
package com.amazon.mas.bamberg.settings.personalization;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class PersonalizationSettingsGroup extends BasicSettingsGroup {
    private final UserPreferences userPreferences;
    private final ResourceCache resourceCache;

    @Inject
    public PersonalizationSettingsGroup(final Context context, final UserPreferences userPreferences,
                                        final SoftwareEvaluator evaluator, final ResourceCache resourceCache) {
        this.userPreferences = userPreferences;
        this.resourceCache = resourceCache;
    }

    @Override
    public int getPosition() {
        return 6;
    }

    @Override
    public String getHeading() {
        return resourceCache.getText("SettingsPersonalized_title").toString();
    }

    @Override
    public String createSubheading() {
        // The default is true, as in PersonalizationSettings.isPersonalizationEnabled, so a
        // missing flag shows the enabled text rather than the disabled one.
        return userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.Collect3pAppUsage", true)
                ? resourceCache.getText("Settings_label_enabled_text").toString()
                : resourceCache.getText("Settings_label_disabled_text").toString();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Future<String> getSubheading(ExecutorService threadPool) {
        return null;
    }

    @Override
    public boolean is3PAppSetting() {
        return true;
    }

    @Override
    public Fragment createDetailFragment() {
        // Each call returns a new fragment, which loads the current flag when its view is built.
        return new PersonalizationSettingsFragment();
    }
}

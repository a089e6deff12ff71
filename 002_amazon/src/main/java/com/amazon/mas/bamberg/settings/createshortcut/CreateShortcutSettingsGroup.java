/*
 * Describes the create-shortcut entry in the settings list: a heading and a status subheading from
 * ResourceCache, position 10, a detail fragment, and availability that depends on two feature
 * checks. CreateShortcutSettings and ResourceCache come in through the constructor, while
 * featureEnablement is set by field injection only after construction. For that reason isAvailable
 * cannot run correctly from inside the constructor.
 */
package com.amazon.mas.bamberg.settings.createshortcut;

import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.util.FeatureEnablement;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class CreateShortcutSettingsGroup extends BasicSettingsGroup {

    private final CreateShortcutSettings settings;
    private final ResourceCache resourceCache;

    @Inject FeatureEnablement featureEnablement;

    @Inject
    public CreateShortcutSettingsGroup(
            CreateShortcutSettings uiSettings,
            ResourceCache resourceCache) {
        settings = uiSettings;
        this.resourceCache = resourceCache;
    }

    @Override
    public int getPosition() {
        return 10;
    }

    @Override
    public Future<String> getSubheading(ExecutorService threadPool) {
        // Returns null rather than a Future; the status text is built synchronously by
        // createSubheading.
        return null;
    }

    @Override
    public String getHeading() {
        return resourceCache.getText("Settings_CreateShortcut_Settings_Title").toString();
    }

    @Override
    public String createSubheading() {
        // The flag is read on every call, so the text follows the latest stored value: true gives
        // the Installed string, false or never set gives Not_Installed.
        return settings.isCreateShortcutEnabled()
                ? resourceCache.getText("Settings_CreateShortcut_Settings_Subheading_Status_Installed").toString()
                : resourceCache.getText("Settings_CreateShortcut_Settings_Subheading_Status_Not_Installed").toString();
    }

    @Override
    public boolean isAvailable() {
        // Both checks must pass, and because of short-circuiting featureEnablement is consulted
        // only when SNUFFY is enabled.
        return AppstoreFeature.SNUFFY.isEnabled()
                && featureEnablement.allowFeature(AppstoreFeature.SHORTCUT_CREATE_DIALOG);
    }

    @Override
    public Fragment createDetailFragment() {
        // A new fragment on each call, which builds its own CreateShortcutSettings rather than
        // sharing this one.
        return new CreateShortcutSettingsFragment();
    }

    @Override
    public boolean is3PAppSetting() {
        return true;
    }

    @Override
    public String getTag() {
        return "createShortcutSettingsFragment";
    }

}

/*
 * Settings group entry for in-app purchasing. It supplies a heading, a subheading reading enabled
 * or disabled from IapSettings, a fixed position and tag, and creates IapSettingsFragment as its
 * detail screen. All text comes from ResourceCache keys, and both dependencies arrive through the
 * @Inject constructor.
 */
package com.amazon.mas.bamberg.settings.iap;

import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class IapSettingsGroup extends BasicSettingsGroup {

    private final IapSettings settings;
    private final ResourceCache resourceCache;

    @Override
    public int getPosition() {
        // Fixed slot 2 in the ordering of settings groups.
        return 2;
    }

    @Override
    public String getHeading() {
        return resourceCache.getText("SettingsIAP_title_IAP").toString();
    }

    @Override
    public String createSubheading() {
        // Reads the stored preference on every call, so the text follows the latest change made in
        // the detail fragment.
        return settings.isIapEnabled() ? resourceCache.getText("Settings_label_enabled_text").toString()
                : resourceCache.getText("Settings_label_disabled_text").toString();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Fragment createDetailFragment() {
        return new IapSettingsFragment();
    }

    @Override
    public Future<String> getSubheading(ExecutorService threadPool) {
        // No asynchronous subheading is offered; createSubheading computes the text directly.
        return null;
    }

    @Override
    public String getTag() {
        return "iapSettingsFragment";
    }

    @Override
    public boolean is3PAppSetting() {
        return true;
    }

    @Inject
    public IapSettingsGroup(IapSettings settings, ResourceCache cache) {
        this.settings = settings;
        this.resourceCache = cache;
    }
}

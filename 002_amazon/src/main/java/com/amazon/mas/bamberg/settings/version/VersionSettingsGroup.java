/*
 * Settings entry for the app's version, shown unless the SNUFFY feature is enabled. The heading
 * comes from the resource cache. The subheading is worked out at once from PackageManager and
 * formatted with a localized template. The background subheading paths both return null, since
 * createSubheading already supplies the text. Selecting the entry opens a new
 * VersionSettingsFragment.
 */
package com.amazon.mas.bamberg.settings.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.DelayedSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class VersionSettingsGroup extends DelayedSettingsGroup {
    private final static Logger LOG = Logger.getLogger("BambergSettings", VersionSettingsGroup.class);
    
    private final Context context;
    private final ResourceCache resourceCache;
    
    @Inject
    public VersionSettingsGroup(final Context context, final ResourceCache resourceCache) {
        this.context = context;
        this.resourceCache = resourceCache;
    }
    
    @Override
    public int getPosition() {
        return 7;
    }

    @Override
    public String getHeading() {
        return resourceCache.getText("SettingsVersion_title_Version").toString();
    }

    @Override
    public String createSubheading() {
        final String packageName = context.getPackageName();
        LOG.i("Getting version name for package: " + packageName);
        final PackageManager pm = context.getPackageManager();
        LOG.i("Got package manager.");
        // Stays empty if the package lookup throws NameNotFoundException, because the catch below
        // ignores the exception and returns this value.
        String s = "";
        try {
            final PackageInfo pi = pm.getPackageInfo(packageName, 0);
            LOG.i("Got package info: " + pi + " with version name: " + pi.versionName);
            // The resource text is used as a format template; with a template of "Version %s" and
            // versionName "1.2" the result is "Version 1.2".
            s = String.format(resourceCache.getText("Settings_label_version_text").toString(), pi.versionName);
        } catch (final PackageManager.NameNotFoundException nnfe) {}
        
        return s;
    }

    @Override
    public boolean isAvailable() {
        // The entry is offered only when the SNUFFY feature is disabled.
        return !AppstoreFeature.SNUFFY.isEnabled();
    }

    @Override
    protected String retrieveSubheading() throws Exception {
        // No work to do in the background, we already have the string
        return null;
    }

    @Override
    public Fragment createDetailFragment() {
        return new VersionSettingsFragment();
    }

    @Override
    public Future<String> getSubheading(ExecutorService threadPool) {
        return null;
    }
}

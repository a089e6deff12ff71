/*
 * Describes the download-limit entry in the settings list: its fixed position, its heading, a
 * subheading that shows the current limit, and WiFiSettingsDetailFragment as its detail screen.
 * The subheading reads the same byte limit that WifiSettings writes.
 */
package com.amazon.mas.bamberg.settings.wifi;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class WifiSettingsGroup extends BasicSettingsGroup {
    private static final Logger LOG = Logger.getLogger("BambergSettings", WifiSettingsGroup.class);
    private final UserPreferences userPreferences;
    private final ResourceCache resourceCache;

    @Inject
    public WifiSettingsGroup(Context context, UserPreferences userPreferences,
                             HardwareEvaluator hardwareEvaluator, ResourceCache resourceCache) {

        this.userPreferences = userPreferences;
        this.resourceCache = resourceCache;
    }

    @Override
    public int getPosition() {
        // Fixed ordering slot of 1 among the settings groups.
        return 1;
    }

    @Override
    public String getHeading() {
        return resourceCache.getText("wifi_limit_setting_title").toString();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String createSubheading() {
        // Falls back to 52428800 bytes when no limit is stored, which is the same default that
        // WifiSettings restores.
        long currentLimit = userPreferences.getLong("com.amazon.mas.client.framework.DownloadServiceImpl.downloadLimit",
                52428800L);
        LOG.d("currentlimit " + currentLimit);
        // A limit of 0 bytes means no limit and gets the unlimited label. Any other value is
        // passed to the format string in megabytes as a float, for example 52428800 / 1048576 =
        // 50.0.
        if (currentLimit == 0) {
            return resourceCache.getText("appforcexyml_unlimited").toString();
        } else {
            return String.format(resourceCache.getText("Settings_label_wifi_sub_title").toString(), (float) currentLimit / (1024 * 1024));

        }

    }

    @Override
    public Fragment createDetailFragment() {
        return new WiFiSettingsDetailFragment();
    }

    @Override
    public Future<String> getSubheading(ExecutorService threadPool) {
        return null;
    }
}

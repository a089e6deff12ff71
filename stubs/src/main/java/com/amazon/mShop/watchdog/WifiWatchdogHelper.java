/*
 * Stand-in for the shopping app's Wi-Fi watchdog helper (outside code). It reads the platform's
 * "avoid poor connections" switch (global setting wifi_watchdog_poor_network_test_enabled); where
 * the setting does not exist it cannot be changed, and no guide is shown.
 */
package com.amazon.mShop.watchdog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class WifiWatchdogHelper {
    static final String POOR_NETWORK_TEST_SETTING = "wifi_watchdog_poor_network_test_enabled";

    private static int getSetting(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), POOR_NETWORK_TEST_SETTING, -1);
    }

    public static boolean isWifiWatchdogPoorNetworkTestEnabled(Context context) {
        return getSetting(context) == 1;
    }

    /**
     * True when the switch exists and is not in the desired state.
     */
    public static boolean shouldDisplayInterstitial(Context context, boolean desiredState) {
        int setting = getSetting(context);
        return setting != -1 && (setting == 1) != desiredState;
    }

    public static String getPoorNetworkTestSettingName(Context context) {
        return "Avoid poor connections";
    }

    public static int getPoorNetworkTestSettingImageResId() {
        return android.R.drawable.ic_menu_manage;
    }

    public static void launchAppropriateWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The stand-in does not watch the setting: the wizard reads it again when it resumes. */
    public static void startPolling(Context context, boolean desiredState) {
    }

    public static void stopPolling() {
    }
}

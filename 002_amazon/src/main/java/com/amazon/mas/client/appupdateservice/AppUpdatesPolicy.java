/*
 * Answers update questions from stored user preferences and the current network. Nothing is
 * cached: each call reads the preference or the connection afresh.
 */
package com.amazon.mas.client.appupdateservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/**
 * The customer's app-update settings: whether updates run by themselves, whether they may use a
 * mobile network, and whether an update that asks for new permissions may go ahead unasked.
 */
public class AppUpdatesPolicy {
    private final Context context;
    private final UserPreferences userPreferences;

    @Inject
    public AppUpdatesPolicy(final Context context, final UserPreferences userPreferences) {
        this.context = context;
        this.userPreferences = userPreferences;
    }

    public boolean allowAutomaticUpdates() {
        // The default is true, so updates run automatically until the customer turns them off.
        return userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.autoUpdate", true);
    }

    /**
     * @return true on a network other than a mobile one, or on a mobile one when the customer
     *         allows updates over it.
     */
    public boolean isNetworkUpdateAllowed() {
        final ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service or an active network, the chain yields null and the
        // method returns false.
        final NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        // For example, Wi-Fi gives true whatever the setting. Mobile gives the stored flag, which
        // is false when it was never set.
        return network.getType() != ConnectivityManager.TYPE_MOBILE || userPreferences.getBoolean(
                "com.amazon.mas.client.framework.SettingsService.autoUpdateViaMobileConnection", false);
    }

    /**
     * New permissions always need the customer's consent.
     */
    public boolean canOverridePermissionChanges(final String asin, final String customerId, final Context context) {
        return false;
    }
}

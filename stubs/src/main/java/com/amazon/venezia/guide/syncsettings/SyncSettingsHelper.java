// Stand-in for the host appstore app's helper that tells whether an older appstore that does not
// sync settings is installed beside this one (its settings are then blocked) and opens its
// download page.
package com.amazon.venezia.guide.syncsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import javax.inject.Inject;

public class SyncSettingsHelper {

    /** The package of the older appstore that keeps its own settings. */
    public static final String NON_SYNCING_APPSTORE_PACKAGE = "com.amazon.venezia.legacy";

    private static volatile boolean legacyBlockEnabled;

    private final Context context;

    @Inject
    public SyncSettingsHelper(Context context) {
        this.context = context;
    }

    public static void setLegacyBlockEnabled(boolean enabled) {
        legacyBlockEnabled = enabled;
    }

    public boolean isLegacyBlockEnabled() {
        return legacyBlockEnabled;
    }

    public boolean isNonSyncingAppstoreInstalled() {
        try {
            context.getPackageManager().getPackageInfo(NON_SYNCING_APPSTORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openAppstoreDownloadPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + NON_SYNCING_APPSTORE_PACKAGE)));
    }
}

// Stand-in for the video app's version helper: the app's version name and code from the package manager.
package com.amazon.avod.client.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class VersionRetriever {
    private VersionRetriever() {
    }

    public static String getFullVersionString(final Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "-" + info.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }
}

// Stand-in for the maker's package-manager helpers (com.amazon.android.pm): whether a package is
// installed, and this app's package name with its version code.
package com.amazon.android.pm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageManagerUtils {
    private PackageManagerUtils() {
    }

    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            return packageManager.getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getOurPackageNameAndVersionCode(Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.packageName + ":" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

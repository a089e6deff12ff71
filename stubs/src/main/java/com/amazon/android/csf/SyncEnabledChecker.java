// Stand-in for the maker's sync framework library (com.amazon.android.csf): whether a sync adapter's
// service is enabled in the package manager.
package com.amazon.android.csf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class SyncEnabledChecker {
    private SyncEnabledChecker() {
    }

    public static boolean isSyncEnabledByService(Context context, String serviceClassName) {
        final int state = context.getPackageManager().getComponentEnabledSetting(
                new ComponentName(context, serviceClassName));
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }
}

// Stand-in for the host appstore app's receiver that tells a settings screen when another appstore
// package is replaced or removed.
package com.amazon.venezia.guide.syncsettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AppstoreInstallationReceiver extends BroadcastReceiver {

    public interface Listener {
        void onReplaced();

        void onUninstalled();
    }

    private final Listener listener;

    public AppstoreInstallationReceiver(Listener listener) {
        this.listener = listener;
    }

    public IntentFilter getIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null
                || !SyncSettingsHelper.NON_SYNCING_APPSTORE_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
            return;
        }
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            listener.onReplaced();
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            listener.onUninstalled();
        }
    }
}

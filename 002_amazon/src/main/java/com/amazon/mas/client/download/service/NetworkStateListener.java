/*
 * Starts the download service once the device has a connected network again, then switches itself
 * off. When onReceive sees a connected active network, it sends a START_UP action intent to
 * DownloadService. It then disables this receiver's component, so no further connectivity
 * broadcasts arrive until enable is called. enable and disable both go through setState, which
 * changes the component's enabled setting in the PackageManager.
 */
package com.amazon.mas.client.download.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.logging.Logger;

/**
 * BroadcastReceiver to listen for changes in network state and start the DownloadService.
 */
public class NetworkStateListener extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(NetworkStateListener.class);

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.i("received network connectivity changed");
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no connectivity service, or no connected active network, nothing happens.
        // The receiver stays enabled and waits for the next change.
        if (mgr != null) {
            NetworkInfo active = mgr.getActiveNetworkInfo();
            if (active != null && active.isConnected()) {
                Intent bIntent = new Intent();
                bIntent.setAction("com.amazon.mas.client.download.START_UP");
                bIntent.setClass(context, DownloadService.class);

                context.startService(bIntent);

                /*
                 * we don't need to constantly get connectivity change
                 * notifications, so disable the receiver
                 */
                disable(context);
            }
        }
    }

    public static void enable(Context context) {
        setState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disable(Context context) {
        setState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    static void setState(Context context, int state) {
        ComponentName receiver = new ComponentName(context,
                com.amazon.mas.client.download.service.NetworkStateListener.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app's running process alive while the component state changes.
        pm.setComponentEnabledSetting(receiver, state,
                PackageManager.DONT_KILL_APP);
    }
}

// Stand-in for the host app store's network monitor (com.amazon.venezia.web.NetworkMonitor): whether
// a network is connected, from the platform's connectivity service, and a dialog pointing to the
// Wi-Fi settings. Only the members the part calls.
package com.amazon.venezia.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import javax.inject.Inject;

public class NetworkMonitor {
    private final Context context;

    @Inject
    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        final ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void showWifiDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("No network connection.")
                .setPositiveButton("Wi-Fi settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

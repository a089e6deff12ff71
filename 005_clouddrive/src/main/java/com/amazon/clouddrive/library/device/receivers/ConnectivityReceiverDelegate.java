/*
 * Resumes uploads when a connectivity broadcast reports a connected network. It clears the paused
 * state for future uploads in the preferences and then starts the upload service with a resume
 * intent. Null intents, intents without network info, and disconnect reports are logged and
 * otherwise ignored.
 */
package com.amazon.clouddrive.library.device.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

public class ConnectivityReceiverDelegate extends BroadcastReceiverDelgateBase<ConnectivityReceiverProxy>{
    private static final String TAG = "ConnectivityReceiver";

    public ConnectivityReceiverDelegate(ConnectivityReceiverProxy proxy) {
        super(proxy);
    }

    public void onReceive_impl(Context context, Intent intent) {
        if (intent == null) {
            Log.w(TAG, "Received null intent in ConnectivityReceiver. Aborting resume.");
            return;
        }

        CloudDriveLibrary.initialize(context.getApplicationContext());
        // The NetworkInfo is taken from the broadcast's EXTRA_NETWORK_INFO extra rather than from
        // a ConnectivityManager query, so it describes the network the broadcast is about.
        NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (ni == null) {
            Log.w(TAG, "Received intent with null NetworkInfo in ConnectivityReceiver. Aborting resume.");
        } else {
            Log.d(ConnectivityReceiverDelegate.class.getSimpleName(), "action: " + intent.getAction() + " connected: " + ni.isConnected());
            if (ni.isConnected()) {
                // The flag is cleared before the resume intent is sent, so it already reads
                // unpaused by the time the service is started.
                CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setFutureUploadsPausedState(false);
                context.startService(UploadServiceDelegate.newResumeUploadsIntent(context));
            }
        }
    }

}

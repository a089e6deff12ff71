/*
 * Reacts to connectivity changes by firing any pending locker sync retry at once, and disables
 * itself when none is pending. It looks up the retry PendingIntent that the response receiver
 * schedules, matched by LockerSyncService, the retry action and request code 0. When no retry is
 * pending, or the retry has been cancelled, it asks LockerSyncService to turn this receiver off.
 * As a result it only runs while a retry is outstanding.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

/**
 * Listen for changes to network state, then initiate the next locker sync
 * retry attempt if one is scheduled.
 */
public class LockerSyncNetworkStateListener extends BroadcastReceiver
{
    private static final Logger LOG = Logger.getLogger(LockerSyncNetworkStateListener.class);

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        LOG.d(action + " received");
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // Check for a LOCKER_SYNC_RETRY pending intent, and initiate it if it's present
            Intent trialIntent = new Intent(context, LockerSyncService.class);
            trialIntent.setAction("com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC");
            // FLAG_NO_CREATE returns null instead of creating a new PendingIntent. Extras play no
            // part in the match, so the alarm's intent is found even though it carries extras.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, trialIntent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                try {
                    LOG.d("Network connectivity change. Sending ACTION_RETRY_LOCKER_SYNC pending intent. ");
                    Intent retryIntent = new Intent();
                    // The fill-in intent adds this extra to the retry; the response receiver
                    // schedules no alarm for a failure intent that carries this key.
                    retryIntent.putExtra("lockerSync.doNotRetry", "Because retry caused by a connectivity change");
                    pendingIntent.send(context, 0, retryIntent);
                } catch (PendingIntent.CanceledException e) {
                    LOG.d(
                            "ACTION_RETRY_LOCKER_SYNC pending intent already canceled.  Not sent. Disabling the network state listener. ");
                    disableNetworkStateListener(context);
                }
            } else {
                LOG.d("no ACTION_RETRY_LOCKER_SYNC pending intent. Disabling the network state listener. ");
                disableNetworkStateListener(context);
            }
        } else {
            LOG.w("Received unrecognized intent action='" + action + "'. Ignoring.");
        }
    }

    void disableNetworkStateListener(Context context) {
        // Uses the change-state action and extra that the enabled-setting delegate reads, set to
        // false.
        Intent disableIntent = new Intent("com.amazon.mas.client.locker.service.lockersync.lockerSyncNetworkListenerChangeState");
        disableIntent.putExtra("lockersync.lockerSyncNewListenerState", false);
        disableIntent.setClass(context, LockerSyncService.class);
        context.startService(disableIntent);
    }

}

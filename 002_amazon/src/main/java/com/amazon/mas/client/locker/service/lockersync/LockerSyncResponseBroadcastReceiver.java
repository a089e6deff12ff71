/*
 * Acts on locker sync result broadcasts to drive retries. A failure action turns the received
 * intent into a retry request for LockerSyncService and schedules it by alarm after the first
 * retry interval. It also enables the network state listener, so a connectivity change can fire
 * the retry sooner. Success actions, or a failure with no retry intervals, disable that listener
 * through the service's change-state intent. The retry PendingIntent built here must match the one
 * the network listener looks up: same service, same action and request code 0.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amazon.logging.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Receives the response from a successful or erroneous locker sync call.
 */
public class LockerSyncResponseBroadcastReceiver extends BroadcastReceiver {
    
    private static final Logger LOG = Logger.getLogger(LockerSyncResponseBroadcastReceiver.class);

    private static final String [] LOCKER_SYNC_FAILURE_ACTIONS = {
        "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED",
        "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_FAILED"
    };

    private static final String [] LOCKER_SYNC_SUCCESS_ACTIONS = {
        "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE",
        "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_COMPLETE"
    };
    
    /**
     * Sets built from the arrays above, used for membership checks on the action.
     */
    private static final Collection<String> LOCKER_SYNC_FAILURE_ACTION_SET = new HashSet<String>(Arrays.asList(LockerSyncResponseBroadcastReceiver.LOCKER_SYNC_FAILURE_ACTIONS));

    private static final Collection<String> LOCKER_SYNC_SUCCESS_ACTION_SET = new HashSet<String>(Arrays.asList(LockerSyncResponseBroadcastReceiver.LOCKER_SYNC_SUCCESS_ACTIONS));

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LOG.d(action + " received");
        if (LOCKER_SYNC_FAILURE_ACTION_SET.contains(action)) {
            // Try to schedule a retry (if there's a retry interval sent to us)
            intent.setClass(context, LockerSyncService.class);
            intent.setAction("com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long[] retryIntervals = intent.getLongArrayExtra("lockerSync.retryIntervalsMS");
            // A retry needs no doNotRetry extra and at least one interval; a null or empty array
            // means retries are over.
            if (!(intent.hasExtra("lockerSync.doNotRetry")) &&
                    (retryIntervals != null) && (retryIntervals.length > 0)) {
                // Turn back on the network state listener while the retry attempts are in progress
                LOG.d("Enabling the LockerSyncNetworkStateListener");
                setNetworkStateListenerEnabledSetting(context, true);

                LOG.d("Scheduling alarm for ACTION_RETRY_LOCKER_SYNC pending intent to occur " + retryIntervals[0] +
                        "ms from now.");
                // Only the first interval is used: for intervals of 30000 and 60000 ms, the retry
                // fires 30 seconds later on the elapsed-time clock, which does not wake a sleeping
                // device. FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending
                // intent, so only one retry stays scheduled.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, 
                        SystemClock.elapsedRealtime() + retryIntervals[0], 
                        PendingIntent.getService(context, 0, intent, 
                                PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                LOG.i("Not (any more) retrying the " + action + " intent.");
                // A failure carrying doNotRetry leaves the listener state unchanged; only a
                // failure without it disables the listener.
                if (!intent.hasExtra("lockerSync.doNotRetry")) {
                    LOG.d("Disabling the LockerSyncNetworkStateListener");
                    setNetworkStateListenerEnabledSetting(context, false);
                }
            }
        } else if (LOCKER_SYNC_SUCCESS_ACTION_SET.contains(action)) {
            // Disable the network state listener since locker sync has now succeeded
            LOG.d("Disabling the LockerSyncNetworkStateListener");
            setNetworkStateListenerEnabledSetting(context, false);
        } else {
            LOG.w("Received unrecognized intent action='" + action + "'. Ignoring.");
        }
    }

    /**
     * Routes the change through LockerSyncService with the change-state action, rather than
     * calling the package manager here.
     */
    void setNetworkStateListenerEnabledSetting(Context context, boolean newState) {
        Intent intent = new Intent("com.amazon.mas.client.locker.service.lockersync.lockerSyncNetworkListenerChangeState");
        intent.putExtra("lockersync.lockerSyncNewListenerState", newState);
        intent.setClass(context, LockerSyncService.class);
        context.startService(intent);
    }
}

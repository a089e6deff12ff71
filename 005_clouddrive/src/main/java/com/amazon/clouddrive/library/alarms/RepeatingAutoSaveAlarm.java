/*
 * Schedules and cancels a repeating wake-up that broadcasts the auto upload action to
 * AutoUploadReceiverProxy. Cancelling needs a PendingIntent equal to the one that was scheduled,
 * which createPendingAutoUploadIntent supplies.
 */
package com.amazon.clouddrive.library.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amazon.clouddrive.library.device.receivers.AutoUploadReceiverProxy;
import com.amazon.clouddrive.library.utils.Constants;
import com.amazon.clouddrive.library.utils.Log;

/**
 * The repeating alarm that wakes the auto upload receiver to scan for new camera media.
 */
public class RepeatingAutoSaveAlarm {

    private static final String TAG = "RepeatingAutoSaveAlarm";

    /**
     * Always the same broadcast, so a later call finds and replaces or cancels the alarm set before.
     */
    public static PendingIntent createPendingAutoUploadIntent(Context context) {
        Intent intent = new Intent(context, AutoUploadReceiverProxy.class);
        intent.setAction(Constants.ACTION_AUTO_UPLOAD_ALARM);
        // Request code 0 plus the fixed component and action make every call yield the same
        // PendingIntent; FLAG_UPDATE_CURRENT keeps that one and refreshes its extras.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void setupRepeatingAlarm(Context context) {
        Log.d(TAG, "Setting up the repeating auto save alarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The constant is taken as seconds; a value of 60 would give 60000 ms.
        long intervalMs = Constants.AUTO_UPLOAD_ALARM_INTERVAL * 1000;
        // Counts time elapsed since boot, wakes the device, and lets the system shift and batch
        // runs; the first run comes one interval from now.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalMs, intervalMs, createPendingAutoUploadIntent(context));
    }

    public static void cancelPendingAlarm(PendingIntent pendingIntent, Context context) {
        Log.d(TAG, "Cancelling the repeating auto save alarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}

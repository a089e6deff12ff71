// Stand-in for the maker's Android service library (com.amazon.android.service): schedules an intent
// to be started as a service periodically through AlarmManager.
package com.amazon.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class SchedulePeriodicWork {
    /** The delay after which failed work is tried again, before its next period. */
    static final long RETRY_DELAY_MILLIS = 15L * 60L * 1000L;

    private SchedulePeriodicWork() {
    }

    private static PendingIntent pendingIntent(Context context, Intent intent, int flags) {
        return PendingIntent.getService(context, 0, intent, flags);
    }

    /** Schedules the work every period, first after one period, unless it is scheduled already. */
    public static void scheduleWork(Context context, Intent intent, long period) {
        scheduleWork(context, intent, period, period);
    }

    /** Schedules the work every period, first after the delay, unless it is scheduled already. */
    public static void scheduleWork(Context context, Intent intent, long period, long delay) {
        if (pendingIntent(context, intent, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        forceRescheduleWork(context, intent, period, delay);
    }

    public static void forceRescheduleWork(Context context, Intent intent, long period) {
        forceRescheduleWork(context, intent, period, period);
    }

    /** Replaces any schedule of the work with one every period, first after the delay. */
    public static void forceRescheduleWork(Context context, Intent intent, long period, long delay) {
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent operation = pendingIntent(context, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarms.cancel(operation);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, period,
                operation);
    }

    public static void cancelWork(Context context, Intent intent) {
        final PendingIntent operation = pendingIntent(context, intent, PendingIntent.FLAG_NO_CREATE);
        if (operation != null) {
            cancelWork(context, operation);
        }
    }

    public static void cancelWork(Context context, PendingIntent operation) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
        operation.cancel();
    }

    /** The periodic run of the work is done; the schedule stays as it is. */
    public static void workComplete(Context context, Intent intent) {
    }

    /** The periodic run of the work failed: it is tried once more after the retry delay. */
    public static void workFailed(Context context, Intent intent) {
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent retry = PendingIntent.getService(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarms.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RETRY_DELAY_MILLIS, retry);
    }
}

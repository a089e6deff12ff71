/*
 * Reads Robolectric's records of the app's broadcasts, service starts and alarms, filtering by
 * action or by the service class an intent targets. Every lookup goes through the shadow of the
 * test application, so it sees everything sent in the current test.
 */
package com.amazon.mas.client;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The broadcasts the app has sent, and the services it has asked to start or scheduled.
 */
public final class Broadcasts {

    private Broadcasts() {
    }

    /** The last broadcast sent with the action, or null. */
    public static Intent last(final String action) {
        Intent found = null;
        // The loop runs over an array copy of the list and keeps overwriting found, so the latest
        // matching broadcast wins.
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** The next service start for the class, skipping others, or null. */
    public static Intent nextStarted(final Class<?> service) {
        // getNextStartedService removes each intent it returns. Skipped starts and the match
        // itself are no longer there for later calls.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !service.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return started;
    }

    /** The scheduled alarm that starts the service, or null. */
    public static ShadowAlarmManager.ScheduledAlarm scheduledAlarm(final Class<?> service) {
        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            // Each alarm's pending intent is unwrapped to the intent it saved. The first alarm
            // whose target class matches is returned, even if several match.
            if (service.getName().equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}

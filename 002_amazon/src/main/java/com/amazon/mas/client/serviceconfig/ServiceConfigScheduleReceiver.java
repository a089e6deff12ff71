/*
 * Turns each received broadcast into one or two ServiceConfigService intents, and each of those
 * intents carries all of the broadcast's extras.
 */
package com.amazon.mas.client.serviceconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the part's start, sign-in, account change and sign-out broadcasts on to the
 * ServiceConfigService, with their extras (the directed id): the start bootstraps an empty config,
 * a sign-in or account change refreshes it for the primary account, and both then schedule its
 * refresh; a sign-out clears it.
 */
public class ServiceConfigScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Sign-out only clears, and it returns early so that no refresh is scheduled after the
        // clear.
        if ("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION".equals(action)) {
            start(context, "com.amazon.mas.client.serviceconfig.SC_ACTION_CLEAR_CONFIG", intent);
            return;
        }
        // Every action other than SCHEDULE_ALARMS and the deregistration falls into the
        // account-summary branch, so any other action delivered here is treated as an account
        // change.
        start(context, "com.amazon.mas.client.application.SCHEDULE_ALARMS".equals(action)
                ? "com.amazon.mas.client.serviceconfig.SC_ACTION_BOOTSTRAP_CONFIG"
                : "com.amazon.mas.client.serviceconfig.SC_ACTION_ACCOUNT_SUMMARY_CHANGED", intent);
        // The service handles its intents in order, so the schedule sees the config just loaded.
        start(context, "com.amazon.mas.client.serviceconfig.SC_ACTION_SCHEDULE_REFRESH", intent);
    }

    private static void start(Context context, String action, Intent received) {
        // setClass makes the intent explicit to ServiceConfigService while keeping the action the
        // service dispatches on. putExtras copies every extra of the received intent.
        context.startService(new Intent(action).setClass(context, ServiceConfigService.class).putExtras(received));
    }
}

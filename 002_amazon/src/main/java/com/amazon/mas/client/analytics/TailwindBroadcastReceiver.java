/*
 * Filters incoming broadcasts by action. The ones it handles are forwarded to
 * TailwindReceiverService, changed only in their target class; all other actions are just logged.
 */
package com.amazon.mas.client.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the {@link BroadcastReceiver} for Tailwind Analytics. This receiver listens for broadcasts with known
 * actions and forwards them to {@link TailwindReceiverService} service to process.
 */
public class TailwindBroadcastReceiver extends BroadcastReceiver {

    private static final Logger LOG = AnalyticsLogger.getLogger(TailwindBroadcastReceiver.class);

    /**
     * Maps each action to its recorder. It is built once and wrapped as unmodifiable, and its
     * recorder instances are shared by every broadcast.
     */
    static final Map<String, IntentRecorder> INTENT_RECORDERS;

    static {
        Map<String, IntentRecorder> mutableMap = new HashMap<String, IntentRecorder>();
        mutableMap.put("com.amazon.mas.client.locker.ENTITLED_APP_EVENT", new AppUpdateIntentRecorder());
        mutableMap.put("com.amazon.venezia.command.analytics.LifecycleEvent", new LifeCycleIntentRecorder());
        INTENT_RECORDERS = Collections.unmodifiableMap(mutableMap);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();

        // The two IAP service actions are forwarded even though they have no recorder here. A null
        // action finds no entry and is ignored.
        if ("com.amazon.mas.client.iap.service.purchaseSucceeded".equals(action) || "com.amazon.mas.client.iap.service.purchaseFailed".equals(action) || INTENT_RECORDERS.get(action) != null) {
            LOG.v("Received intent action '" + action + "'. Routing to Tailwind Receiver Service.");
            // Reusing the received intent keeps its action and extras for the service.
            intent.setClass(context, TailwindReceiverService.class);
            context.startService(intent);

        } else {
            LOG.w(String.format("Ignored unknown action: %s", action));
        }
    }
}

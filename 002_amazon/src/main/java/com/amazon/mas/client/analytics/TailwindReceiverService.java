/*
 * Runs each routed intent on the IntentService worker thread, one at a time. The recorder is
 * looked up by action in TailwindBroadcastReceiver's shared map. The appstore's own versionName
 * and the intent's preferredMarketplace extra are passed along.
 */
package com.amazon.mas.client.analytics;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;

/**
 * Hands each intent that {@link TailwindBroadcastReceiver} routes here to the recorder for its
 * action, with the appstore's own version and the intent's preferred marketplace.
 */
public class TailwindReceiverService extends IntentService {

    private static final Logger LOG = AnalyticsLogger.getLogger(TailwindReceiverService.class);

    public TailwindReceiverService() {
        super(TailwindReceiverService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An action with no mapped recorder is logged and dropped.
        IntentRecorder recorder = TailwindBroadcastReceiver.INTENT_RECORDERS.get(intent.getAction());
        if (recorder == null) {
            LOG.w("No recorder for action " + intent.getAction());
            return;
        }
        String masVersion = null;
        try {
            // Flag 0 asks only for basic package info. If the lookup fails, the version passed on
            // stays null.
            masVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.w("Own package not found");
        }
        // A RuntimeException from a recorder is logged and not rethrown, so the service goes on to
        // its next intent.
        try {
            recorder.recordIntent(intent, masVersion, intent.getStringExtra("preferredMarketplace"));
        } catch (RuntimeException e) {
            LOG.e("Could not record intent " + intent.getAction(), e);
        }
    }
}

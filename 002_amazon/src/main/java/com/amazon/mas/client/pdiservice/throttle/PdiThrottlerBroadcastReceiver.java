/*
 * Forwards a broadcast to PdiThrottlerService only when it has one of the two throttler extras.
 * Every other broadcast is ignored.
 */
package com.amazon.mas.client.pdiservice.throttle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the plain broadcasts the throttler handles (purchase responses to queue, and the outcomes
 * of the throttled downloads and installs) on to {@link PdiThrottlerService}, for requests that
 * went through the throttler (flagged to be throttled, or carrying the throttler's request id).
 */
public class PdiThrottlerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.hasExtra("pdiThrottle") || intent.hasExtra("pdi.throttleRequestId")) {
            // The copy keeps the broadcast's action, data and extras and changes only the target
            // component, so the service receives the same contents.
            context.startService(new Intent(intent).setClass(context, PdiThrottlerService.class));
        }
    }
}

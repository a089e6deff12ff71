/*
 * Relays every received broadcast to PdiMetricsService: it copies the intent, with its action and
 * extras, points the copy explicitly at that service and starts it, doing no metric work itself.
 */
package com.amazon.mas.client.pdiservice.metrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

public class PdiMetricsBroadcastReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(PdiMetricsBroadcastReceiver.class);


    @Override
    public void onReceive(Context context, Intent intent) {
        // Forward the broadcast to PdiMetricsService
        final Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, PdiMetricsService.class);
        context.startService(serviceIntent);
    }
}

/*
 * Relays every broadcast it receives to MetricsService as a start request with the
 * identity-initialization action; the work itself happens in that service.
 */
package com.amazon.mas.client.metrics.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

public class InitializeIdentityBroadcastReceiver extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger(InitializeIdentityBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.v("onReceive() got an intent.");

        final Intent serviceIntent = new Intent(context, MetricsService.class);
        serviceIntent.setAction(MetricsService.ACTION_INITIALIZE_IDENTITY);
        // All extras are copied so that a flag such as the onCreate marker reaches the service.
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }
}

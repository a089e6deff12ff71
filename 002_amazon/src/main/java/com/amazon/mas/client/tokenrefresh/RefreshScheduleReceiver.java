/*
 * Hands every received broadcast to TokenRefreshService as a service start.
 */
package com.amazon.mas.client.tokenrefresh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This Broadcaster Receiver starts the refresh service.
 */
public class RefreshScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Retargeting the same intent keeps its action, which the service uses to choose what to
        // do.
        intent.setClass(context, TokenRefreshService.class);
        context.startService(intent);
    }
}

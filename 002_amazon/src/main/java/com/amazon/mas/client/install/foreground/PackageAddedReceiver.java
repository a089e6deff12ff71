/*
 * Forwards each package-added broadcast unchanged to PackageAddedService, so the data URI that
 * names the package reaches the service.
 */
package com.amazon.mas.client.install.foreground;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives package added intents.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
    /**
     * Receives the package added intent and passes it along to a
     * {@link PackageAddedService}.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Setting the class turns the same intent into an explicit service start that keeps its
        // action and data.
        intent.setClass(context, PackageAddedService.class);
        context.startService(intent);
    }
}

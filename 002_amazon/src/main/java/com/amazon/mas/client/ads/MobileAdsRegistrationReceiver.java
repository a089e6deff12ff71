package com.amazon.mas.client.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver that receives an action to start a service that handles
 * Mobile Ads Registration.
 *
 */
public class MobileAdsRegistrationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Explicit component intent; copying the action and extras lets the service dispatch on
        // the same action string.
        final Intent i = new Intent(ctx, MobileAdsRegistrationService.class);
        // Ensure your intent's action is preserved
        i.setAction(intent.getAction());
        i.putExtras(intent);
        ctx.startService(i);
    }
}

/*
 * Hands every broadcast to PfmCorService with the same action and extras. PfmCorService acts only
 * on the actions it recognises and does nothing for any other.
 */
package com.amazon.mas.client.pfmcor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

/**
 * Forwards broadcasts to the corresponding intent service.
 */
public class PfmCorServiceReceiver extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger(PfmCorServiceReceiver.class);

    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        final String action = intent.getAction();
        LOG.d("Receiving broadcast action " + action);

        LOG.d("Starting service");
        Intent pfmCorIntent = new Intent(ctx, PfmCorService.class);
        pfmCorIntent.setAction(action);
        // The extras are copied onto the service intent, so the service sees everything the
        // broadcast carried.
        pfmCorIntent.putExtras(intent);
        ctx.startService(pfmCorIntent);
    }

}

/*
 * Hands every broadcast to PfmCorScheduleService unchanged, with the same action and extras. No
 * filtering happens here; the service itself ignores actions it does not recognise.
 */
package com.amazon.mas.client.pfmcor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

/**
 * Forwards broadcasts to the corresponding intent service.
 */
public class PfmCorScheduleServiceReceiver extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger(PfmCorScheduleServiceReceiver.class);

    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        final String action = intent.getAction();
        LOG.d("Receiving broadcast action " + action);

        LOG.d("Starting service");
        Intent pfmCorIntent = new Intent(ctx, PfmCorScheduleService.class);
        pfmCorIntent.setAction(action);
        // The extras are copied so the service can still read values such as the directed id used
        // on authentication success.
        pfmCorIntent.putExtras(intent);
        ctx.startService(pfmCorIntent);
    }

}

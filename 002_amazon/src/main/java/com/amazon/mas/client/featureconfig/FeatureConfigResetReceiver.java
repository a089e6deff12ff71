/*
 * Turns incoming broadcasts into an explicit CLEAR_FEATURE_CONFIG start request for
 * FeatureConfigService. For a deregistration broadcast it forwards the deregistered directed id.
 * For a SIM state change it clears only when shouldResetForSimChange reports no SIM. Any other
 * action always triggers the clear.
 */
package com.amazon.mas.client.featureconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.amazon.logging.Logger;

/**
 * Asks the FeatureConfigService to clear the stored feature config.
 */
public class FeatureConfigResetReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(FeatureConfigResetReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        LOG.d("Received intent " + intentAction);
        Intent clearConfig = new Intent("com.amazon.mas.client.featureconfig.CLEAR_FEATURE_CONFIG");
        // Make the clear intent explicit while passing the directed id from authentication if
        // available
        clearConfig.setClass(context, FeatureConfigService.class);

        // If the broadcast lacks the DIRECTEDID key, getStringExtra yields null and that null is
        // forwarded.
        if ("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION".equals(intentAction)) {
            // Add the deregistered DirectedId to the intent
            clearConfig.putExtra("com.amazon.mas.client.featureconfig.DIRECTEDID_EXTRA",
                    intent.getStringExtra("com.amazon.mas.client.authentication.key.DIRECTEDID"));
        }

        // Check for matching sim state
        if (!"android.intent.action.SIM_STATE_CHANGED".equals(intentAction) || shouldResetForSimChange(context, intent)) {
            // For example, SIM_STATE_CHANGED while the SIM state is READY skips this call.
            context.startService(clearConfig);
        }
    }

    /**
     * Returns true only when the SIM state is ABSENT and the serial number is null; either a
     * non-absent state or a non-null serial counts as a valid SIM.
     */
    private boolean shouldResetForSimChange(Context context, Intent intent) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean shouldReset = false;
        if ((tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) || tm.getSimSerialNumber() != null) {
            LOG.d("We have a valid sim");
            shouldReset = false;
        } else {
            shouldReset = true;
        }

        return shouldReset;
    }
}

/*
 * Receives broadcasts and, for the three actions in SUPPORTED_ACTIONS, turns the same Intent into
 * an explicit one aimed at ContentTokenService and starts that service. Any other action is only
 * logged.
 */
package com.amazon.mas.client.licensing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.licensing.tokens.ContentTokenService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LicensingBroadcastReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(LicensingBroadcastReceiver.class);

    private static final String[] SUPPORTED_ACTIONS = {
            "com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE",
            "com.amazon.mas.client.locker.APP_UPDATE",
            "com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION"
    };

    /**
     * Built once from SUPPORTED_ACTIONS so each onReceive does a single hash lookup; a null action
     * is not in the set and takes the logging branch.
     */
    public static final Set<String> ACTION_SET =
            new HashSet<String>(Arrays.asList(SUPPORTED_ACTIONS));

    /**
     * Forwards supported licensing-related broadcasts to the
     * ContentTokenService.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (ACTION_SET.contains(action)) {
            LOG.v("Received intent: " + action);
            // The action and extras stay as received; setClass only fixes the target component so
            // startService delivers this Intent to ContentTokenService.
            intent.setClass(context, ContentTokenService.class);
            context.startService(intent);
        } else {
            LOG.v("Received unrecognized intent: " + action);
        }
    }
}

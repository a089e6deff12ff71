/*
 * Removes the stored IAP setting whenever any broadcast reaches this receiver, a step the log ties
 * to account deregistration. The work runs on a new thread, so injection and the preference write
 * happen outside onReceive.
 */
package com.amazon.mas.client.iap.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

public class IapSettingsBroadcastReceiver extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger(IapSettingsBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.v("Deregistering account. Clearing IapSettings");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clear all IAP settings
                IapSettings settings = new IapSettings();
                settings.clearAll();
            }
        }).start();
    }
}

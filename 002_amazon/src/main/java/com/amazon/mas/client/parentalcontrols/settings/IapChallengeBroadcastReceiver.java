/*
 * Handles a broadcast by clearing every value that IapChallengeSettings stores, on a new
 * background thread. It uses the UserPreferences that injection put into prefs when the receiver
 * was constructed.
 */
package com.amazon.mas.client.parentalcontrols.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

public class IapChallengeBroadcastReceiver extends BroadcastReceiver
{
    private static final Logger LOG = Logger.getLogger(IapChallengeBroadcastReceiver.class);

    @Inject UserPreferences prefs;

    public IapChallengeBroadcastReceiver()
    {
        DaggerAndroid.inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LOG.v("Deregistering account. Clearing IapChallengeSettings");
        // Any delivered intent triggers the clear, because neither the action nor the extras are
        // checked. The work runs on its own thread, so onReceive returns without waiting for the
        // removals.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                IapChallengeSettings iapChallengeSettings = new IapChallengeSettings(prefs);
                iapChallengeSettings.clearAll();
            }
        }).start();

    }
}

/*
 * Broadcast receiver that, on the Banjo status refresh action, rereads whether BANJO is allowed.
 * It writes the new value to BanjoUtils and refreshes the menu items only when that value differs
 * from the stored flag.
 */
package com.amazon.mas.banjo.snuffy.integration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mShop.util.BanjoUtils;
import com.amazon.venezia.features.AppstoreFeature;
import com.amazon.mas.bamberg.settings.util.FeatureEnablement;

import javax.inject.Inject;

/**
 * Receives notifications when Banjo status is refreshed.
 */
public class BanjoPolicyUpdateReceiver extends BroadcastReceiver {
    private static final String BANJO_UPDATE_ACTION = "com.amazon.venezia.common.banjo.BANJO_STATUS_REFRESHED";
    @Inject
    FeatureEnablement featureEnablement;

    public BanjoPolicyUpdateReceiver() {
        DaggerAndroid.inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions fall through with no effect, and the sync below repeats
        // BanjoFeature.startUpBanjoFeatures step for step.
        if (intent.getAction().equals(BANJO_UPDATE_ACTION)) {
            final boolean currentBanjoStatus = BanjoUtils.isBanjoEnabled();
            final boolean updatedBanjoStatus = featureEnablement.allowFeature(AppstoreFeature.BANJO);
            // Equal values mean nothing changed, so no write or menu refresh happens.
            if (currentBanjoStatus != updatedBanjoStatus) {
                BanjoUtils.setIsBanjoEnabled(updatedBanjoStatus);
                BanjoUtils.updateGNOMenuItems();
            }
        }
    }
}

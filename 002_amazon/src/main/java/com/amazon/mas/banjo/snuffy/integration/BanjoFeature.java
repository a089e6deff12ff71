/*
 * Brings the stored Banjo flag in BanjoUtils in line with what featureEnablement currently allows
 * for BANJO, and refreshes the menu items only when the two differ.
 */
package com.amazon.mas.banjo.snuffy.integration;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mShop.util.BanjoUtils;
import com.amazon.venezia.features.AppstoreFeature;
import com.amazon.mas.bamberg.settings.util.FeatureEnablement;

import javax.inject.Inject;

public class BanjoFeature {
    @Inject
    FeatureEnablement featureEnablement;

    public BanjoFeature() {
        DaggerAndroid.inject(this);
    }

    public void startUpBanjoFeatures() {
        final boolean currentBanjoStatus = BanjoUtils.isBanjoEnabled();
        final boolean updatedBanjoStatus = featureEnablement.allowFeature(AppstoreFeature.BANJO);
        // When both already agree, nothing is written and the menu is left untouched.
        if (currentBanjoStatus != updatedBanjoStatus) {
            BanjoUtils.setIsBanjoEnabled(updatedBanjoStatus);
            BanjoUtils.updateGNOMenuItems();
        }
    }
}

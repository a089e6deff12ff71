/*
 * When notified of an mShop country change, initializes the library, reads the current mShop
 * locale from the utilities and passes it to the identity manager's locale-switch handling. The
 * intent's contents are never read.
 */
package com.amazon.clouddrive.library.device.receivers;

import android.content.Context;
import android.content.Intent;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

public class MShopCountryUpdateReceiverDelegate extends BroadcastReceiverDelgateBase<MShopCountryUpdateReceiverProxy> {

    public MShopCountryUpdateReceiverDelegate(MShopCountryUpdateReceiverProxy proxy) {
        super(proxy);
    }

    @Override
    public void onReceive_impl(Context context, Intent intent) {
        CloudDriveLibrary.initialize(context.getApplicationContext());
        final String newLocale = CloudDriveLibrary.getInstance().getCloudDriveUtilities().getMShopCurrentLocale();
        CloudDriveLibrary.getInstance().getIdentityManager().handleMShopLocaleSwitch(newLocale);
    }
}

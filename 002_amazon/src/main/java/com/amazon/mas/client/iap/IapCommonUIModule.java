/*
 * Declares a binding-free Dagger module for IAP screens. It pulls in IapCommonModule along with
 * the connectivity, dynamic resource, challenge and no-connection modules, and marks three
 * fragments for field injection from that combined graph. complete = false allows some of their
 * dependencies to be bound elsewhere.
 */
package com.amazon.mas.client.iap;

import com.amazon.mas.client.iap.challenge.IapChallengeModule;
import com.amazon.mas.client.iap.purchase.KFTErrorDialogFragment;
import com.amazon.mas.client.iap.purchase.PurchaseNotEnabledFragment;
import com.amazon.mas.client.iap.settings.IapSettingsFragment;
import com.amazon.mas.client.iap.wifi.ConnectivityFragmentModule;
import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.venezia.connectivity.NoConnectionModule;

@dagger.Module(includes = {
        ConnectivityFragmentModule.class,
        DynamicResourceModule.class,
        IapChallengeModule.class,
        IapCommonModule.class,
        NoConnectionModule.class },
        library = true,
        injects = {
            IapSettingsFragment.class,
            PurchaseNotEnabledFragment.class,
            KFTErrorDialogFragment.class
        },
        complete = false)
public class IapCommonUIModule {
}

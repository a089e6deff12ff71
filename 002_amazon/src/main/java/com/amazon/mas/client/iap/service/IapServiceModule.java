/*
 * Declares the Dagger module for the purchase service. It lists the classes whose fields may be
 * injected, includes ContextModule for the Android Context and supplies a singleton
 * PurchaseTracker built from that Context. Because complete is false, other bindings these classes
 * need, such as the data store or config, can come from modules outside this one.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.persistence.PersistentData;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        complete = false,
        injects = {
                ClearCheckpointDelegate.class,
                ProcessPendingReceiptsDelegate.class,
                IapService.class,
                IapServiceHandler.class,
                PersistentData.class,
                PersistenceTable.class,
                ProcessPendingReceiptsDelegate.class,
                PurchaseConsumableDelegate.class,
                PurchaseEntitlementDelegate.class,
                PurchaseSubscriptionDelegate.class,
                SyncPurchasesDelegate.class, },

        includes = { ContextModule.class, })
public class IapServiceModule {

    /**
     * Provides a PurchaseTracker as a Singleton in the context of this Module.
     */
    @Provides
    @Singleton
    public PurchaseTracker providePurchaseTracker(final Context context) {
        return new PurchaseTracker(context);
    }
}

/*
 * Builds the Runnable delegates that IapServiceHandler submits to its executors, passing each one
 * the injected context and, for purchase delegates, the shared purchase tracker. Each purchase
 * kind has two factory methods: one for a fresh intent and one for a persisted workflow record
 * being resumed at startup.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.iap.persistence.PersistentData;

import javax.inject.Inject;

/**
 * IapDelegateFactory exists to instantiate the appropriate
 * delegate (a Runnable whose run method can be called by an
 * ExecutorService or anything else).
 */
public class IapDelegateFactory {

    /**
     * Both fields are filled by Dagger after construction, which the adapter's get() does before
     * returning the factory.
     */
    @Inject
    Context context;
    @Inject
    PurchaseTracker purchaseTracker;

    public Runnable createProcessPendingReceiptsDelegate(Intent intent) {
        return new ProcessPendingReceiptsDelegate(context, intent);
    }

    public Runnable createPurchaseConsumableDelegate(Intent intent) {
        return new PurchaseConsumableDelegate(context, intent, purchaseTracker);
    }

    /**
     * Used when resuming a persisted consumable workflow, so the delegate starts from stored data
     * instead of intent extras.
     */
    public Runnable createPurchaseConsumableDelegate(PersistentData persistentData) {
        return new PurchaseConsumableDelegate(context, persistentData, purchaseTracker);
    }

    public Runnable createPurchaseEntitlementDelegate(Intent intent) {
        return new PurchaseEntitlementDelegate(context, intent, purchaseTracker);
    }

    public Runnable createPurchaseEntitlementDelegate(PersistentData persistentData) {
        return new PurchaseEntitlementDelegate(context, persistentData, purchaseTracker);
    }

    public Runnable createPurchaseSubscriptionDelegate(Intent intent) {
        return new PurchaseSubscriptionDelegate(context, intent, purchaseTracker);
    }

    public Runnable createPurchaseSubscriptionDelegate(PersistentData persistentData) {
        return new PurchaseSubscriptionDelegate(context, persistentData, purchaseTracker);
    }

    /**
     * The sync and clear-checkpoint delegates take only the intent; ClearCheckpointDelegate
     * injects its own dependencies and can throw from its constructor on invalid extras.
     */
    public Runnable createSyncPurchasesDelegate(Intent intent) {
        return new SyncPurchasesDelegate(intent);
    }

    public Runnable createClearCheckpointDelegate(Intent intent) {
        return new ClearCheckpointDelegate(intent);
    }

}

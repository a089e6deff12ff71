/*
 * Runs the purchase of a non-consumable item as a resumable sequence on whichever thread calls
 * run. executeDelegate resumes from the checkpoint stored in persistentData and goes through these
 * steps in order: purchase, poll for the receipt and record an entitlement, then broadcast
 * processing and success and start the completion timer. Once the switch ends, whether by success,
 * a failed step or an unknown checkpoint, it finishes the purchase in the tracker, deletes the
 * persisted record and logs a timing metric. purchaseRequestInfo, purchaseResult, purchaseReceipt
 * and metricLogger come from PurchaseItemDelegate.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.entitlement.EntitlementException;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.type.Entitlement;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Date;

import javax.inject.Inject;

/**
 * This class provides a delegate for purchase flow of non-consumable items.
 */
class PurchaseEntitlementDelegate extends PurchaseItemDelegate implements Runnable {

    @Inject
    EntitlementManager entitlementManager;

    private static final Logger LOG = IapLogger
            .getLogger(PurchaseEntitlementDelegate.class);

    PurchaseEntitlementDelegate(final Context context, final Intent intent,
            PurchaseTracker tracker) {
        super(context, intent, tracker, IAPItemType.NonConsumable);
        DaggerAndroid.inject(this);
    }

    /**
     * Unlike the Intent constructor, this one makes no injection call of its own after super.
     */
    PurchaseEntitlementDelegate(final Context context, final PersistentData data,
            PurchaseTracker tracker) {
        super(IAPItemType.NonConsumable, context, data, tracker);
    }

    @Override
    public void run() {
        ProfilerScope scope = Profiler.methodScopeStart(PurchaseEntitlementDelegate.class, "run");

        // If executeDelegate throws, its tracker finish, record deletion and metric steps are
        // skipped, so the persisted record stays in place with the last checkpoint it stored.
        try {
            executeDelegate();
        } catch (Exception e) {
            // Catch any exception here to prevent it from reaching top level
            // exception handler
        } finally {
            // Ending the scope in finally closes the profiling timing even when an exception was
            // caught.
            Profiler.scopeEnd(scope);
        }
    }

    private void executeDelegate() {
        purchaseRequestInfo.getCustomerId();

        // Each checkpoint falls through to the next one
        switch (persistentData.getCheckpointId()) {
            // -1 marks a fresh request. The checkpoints run in the order -1, 0, 6, 1, so the
            // numbers are not in sequence. For example, a record saved at 6 resumes by polling the
            // receipt, without purchasing again.
            case -1:
                persistentData.setCheckpointId(0);
            case 0:
                // Storing 6 before the poll means a restart does not repeat the purchase. On
                // failure the break still leads to finishPurchase and delete below.
                if (purchase()) {
                    persistentData.setCheckpointId(6);
                } else {
                    broadcastPurchaseFailed(purchaseResult.getDisplayMessageKey());
                    metricLogger.logMetric(IapMetricType.IapPurchaseDisplayResultError);

                    break;
                }
            case 6:
                StringBuffer sb = new StringBuffer();
                // sb collects the text that is broadcast as the display message key on failure. It
                // is never null, so that extra is always added.
                if (pollReceipt(sb)) {
                    // Need to add entitlement here
                    addEntitlement();
                    // Checkpoint 1 is stored after the entitlement step, so resuming at 1 only
                    // repeats the broadcasts and the timer.
                    persistentData.setCheckpointId(1);
                } else {
                    broadcastPurchaseFailed(sb.toString());
                    metricLogger.logMetric(IapMetricType.IapPurchaseDisplayResultError);

                    break;
                }
            case 1:
                // Broadcast purchase processing and succeeded back to the caller
                broadcastPurchaseProcessing();
                broadcastPurchaseSucceeded();
                startCompletePurchaseTimer();
                break;
            // An unknown checkpoint is logged, and the request is still finished and deleted
            // below.
            default:
                LOG.e("PurchaseEntitlementDelegate started with unknown checkpoint value: "
                        + persistentData.getCheckpointId());
                break;
        }

        // Runs on every path that leaves the switch.
        tracker.finishPurchase(requestId, appPackage);

        // Delete the persisted purchase data
        persistentData.delete();

        // Log timing metric after each purchase is complete
        logPurchaseCompleteTimingMetric();
    }

    /**
     * Add entitlement.
     */
    private void addEntitlement() {
        // With no order id or no receipt, the method returns without recording anything, and the
        // caller still advances the checkpoint to 1.
        if (StringUtils.isBlank(purchaseResult.getOrderId()) || purchaseReceipt == null) {
            return;
        }

        Entitlement.Builder builder = new Entitlement.Builder();
        builder.setAsin(itemAsin).setStatus(Entitlement.EntitlementStatus.Active)
                .setDateAcquired(new Date(System.currentTimeMillis()))
                .setPurchaseToken(purchaseReceipt.getToken())
                .setPurchaseSignature(purchaseReceipt.getPurchaseSignature());

        Entitlement entitlement = builder.build();
        try {
            // The customer id from purchaseRequestInfo is what gets passed as the marketplace
            // argument.
            String marketplace = purchaseRequestInfo.getCustomerId();

            entitlementManager.addEntitlement(marketplace, this.appAsin, entitlement,
                    this.contentId);

        } catch (EntitlementException e) {
            // The error is only logged; the caller goes on to broadcast success.
            LOG.e("Failed to add entitlement for ASIN " + itemAsin, e);
        }
    }

}

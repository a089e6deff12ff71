/*
 * Runs a consumable purchase as a resumable series of steps tracked by a checkpoint in
 * PersistentData: purchase, poll for the receipt, then broadcast success and start the
 * complete-purchase timer. Each successful step stores the next checkpoint before falling through,
 * so a delegate built from existing PersistentData resumes at that step. A failed step broadcasts
 * failure with its message key and breaks out of the switch. After the switch, the tracker
 * finishes the purchase, the persisted data is deleted and timing is logged; if an exception
 * escapes instead, run broadcasts a failure with no message key.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

public class PurchaseConsumableDelegate extends PurchaseItemDelegate implements Runnable {

    private static final Logger LOG = IapLogger.getLogger(PurchaseConsumableDelegate.class);

    /**
     * One constructor builds the purchase state from an Intent and the other from existing
     * PersistentData; both fix the item type to Consumable.
     */
    PurchaseConsumableDelegate(final Context context, final Intent intent, final PurchaseTracker tracker) {
        super(context, intent, tracker, IAPItemType.Consumable);
    }

    PurchaseConsumableDelegate(final Context context, final PersistentData persistentData, final PurchaseTracker tracker) {
        super(IAPItemType.Consumable, context, persistentData, tracker);
    }

    public void run() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(
                PurchaseConsumableDelegate.class, "run");
        try {
            executeDelegate();
        } catch (final Exception e) {
            // Any exception from executeDelegate lands here. Passing null means no display message
            // key, and the finishPurchase, delete and timing-metric steps at the end of
            // executeDelegate are skipped.
            broadcastPurchaseFailed(null);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * Execute the delegate
     */
    private void executeDelegate() {
        // The persisted checkpoint selects where the flow resumes; each stage falls through to the next.
        switch (this.persistentData.getCheckpointId()) {
            // A checkpoint of -1 is stored as 0 and falls through to the purchase step.
            case -1: {
                this.persistentData.setCheckpointId(0);
            }
            case 0: {
                if (!purchase()) {
                    broadcastPurchaseFailed(this.purchaseResult.getDisplayMessageKey());
                    this.metricLogger.logMetric(IapMetricType.IapPurchaseDisplayResultError);
                    break;
                } else {
                    // Checkpoint ids are step labels, not an order: 6 is the polling step that
                    // sits between 0 and 1, so a stored 6 resumes at receipt polling.
                    this.persistentData.setCheckpointId(6);
                }
            }
            case 6: {
                // pollReceipt reports its failure message key through this buffer, and that key is
                // then used for the failure broadcast.
                final StringBuffer errorDisplayMessageKey = new StringBuffer();
                if (!pollReceipt(errorDisplayMessageKey)) {
                    broadcastPurchaseFailed(errorDisplayMessageKey.toString());
                    this.metricLogger.logMetric(IapMetricType.IapPurchaseDisplayResultError);
                    break;
                } else {
                    this.persistentData.setCheckpointId(1);
                }
            }
            case 1: {

                // We have a successful receipt, notify the developers client
                // of success.
                broadcastPurchaseProcessing();
                // The processing broadcast is always followed by the success broadcast, in that
                // order, at checkpoint 1.
                broadcastPurchaseSucceeded();

                startCompletePurchaseTimer();
                break;
            }
            // An unknown checkpoint is logged and still reaches the cleanup below, so its stored
            // state is deleted rather than retried.
            default: {
                LOG.e("PurchaseConsumableDelegate started with unknown checkpoint value: "
                        + persistentData.getCheckpointId());
                break;
            }
        }

        // This runs after every normal exit from the switch, including failed steps and unknown
        // checkpoints, so the tracker entry and the persisted checkpoint are cleared once the flow
        // ends.
        this.tracker.finishPurchase(requestId, appPackage);
        this.persistentData.delete();
        logPurchaseCompleteTimingMetric();

    }
}

/*
 * Receives purchase broadcasts and hands those for one request ID to its fragment. It picks the
 * processing, success or failure handler from the intent action. Broadcasts for any other request
 * ID are logged and dropped, so each observer reacts only to its own purchase.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

/**
 * A BroadcastReceiver which routes purchase intents to the appropriate PurchaseFragment for processing.
 */
class PurchaseObserver extends BroadcastReceiver {
    private static final Logger LOG = IapLogger.getLogger(PurchaseObserver.class);
    private final String requestId;
    private final AbstractPurchaseFragment fragment;

    /**
     * Constructs a new PurchaseObserver handling broadcasts requiring the requestId and processed by the provided fragment.
     * @param requestId the request ID to process
     * @param fragment the {@link AbstractPurchaseFragment} managing the purchase for this requestId
     */
    PurchaseObserver(String requestId, AbstractPurchaseFragment fragment) {
        this.requestId = requestId;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String requestId = intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
        // The stored ID is the receiver of equals, so an intent missing the extra gives null and
        // lands in the ignore branch.
        if (this.requestId.equals(requestId)) {
            if ("com.amazon.mas.client.iap.service.purchaseProcessing".equals(intent.getAction())) {
                fragment.onPurchaseProcessing(intent);
            } else if ("com.amazon.mas.client.iap.service.purchaseSucceeded".equals(intent.getAction())) {
                fragment.onPurchaseSucceeded(intent);
            } else if ("com.amazon.mas.client.iap.service.purchaseFailed".equals(intent.getAction())) {
                fragment.onPurchaseFailed(intent);
            } else {
                LOG.w("Received unknown action: " + intent.getAction());
            }
        } else {
            LOG.d("Ignoring intent for another purchase: " + intent.getAction());
        }
    }
}

/*
 * Immutable record of one order line item: who ordered it, its order, ASIN and app pack id, its
 * fulfillment state, polling status and post-fulfillment action, and the per-item response intent.
 * fromPurchaseResponseIntent builds one from a purchase response item intent, reading the
 * identifiers from extras and deriving the polling status from the fulfillment state and the
 * action from the suppress-download flag.
 */
package com.amazon.mas.client.pdiservice.purchase;

import android.content.Intent;

import com.amazon.mas.client.purchaseservice.OrderItemStatus;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;

/**
 * The detail stored in each row in the orders table.
 */
public class OrderItem {

    /**
     * Identifies whether an order's status should continue to be polled or not.
     */
    public enum PollingStatus {
        /**
         * The factory sets only POLLING, for PENDING items, or NO_POLLING for every other state.
         */
        NO_POLLING, POLLING, PAUSED, CANCELLED, COMPLETED, FAILED
    }

    public enum PostFulfillmentAction {
        /**
         * Chosen from the suppressDownload extra: true gives SUPPRESS_DOWNLOAD, while a missing or
         * false extra gives DOWNLOAD.
         */
        DOWNLOAD, SUPPRESS_DOWNLOAD
    }

    private final String directedId;
    private final String orderId;
    private final String asin;
    private final String appPackId;
    private final OrderItemStatus.ItemFulfillmentState fulfillmentState;
    private final PollingStatus pollingStatus;
    private final OrderItem.PostFulfillmentAction postFulfillmentAction;
    /**
     * Holds the item intent with all its extras as received.
     */
    private final Intent intent;

    public OrderItem(final String directedId,
            final String orderId,
            final String asin,
            final String appPackId,
            final OrderItemStatus.ItemFulfillmentState fulfillmentState,
            final PollingStatus pollingStatus,
            final PostFulfillmentAction postFulfillmentAction,
            final Intent intent) {

        this.directedId = directedId;
        this.orderId = orderId;
        this.asin = asin;
        this.appPackId = appPackId;
        this.fulfillmentState = fulfillmentState;
        this.pollingStatus = pollingStatus;
        this.postFulfillmentAction = postFulfillmentAction;
        this.intent = intent;
    }

    public String getDirectedId() {
        return directedId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAsin() {
        return asin;
    }

    public String getAppPackId() {
        return appPackId;
    }

    public OrderItemStatus.ItemFulfillmentState getFulfillmentState() {
        return fulfillmentState;
    }

    public PollingStatus getPollingStatus() {
        return pollingStatus;
    }

    public PostFulfillmentAction getPostFulfillmentAction() {
        return postFulfillmentAction;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Creates {@link OrderItem} from the {@link Intent} being sent back as part of the
     * {@link PurchaseResponse}.
     *
     * @param intent The intent being sent back as part of the {@link PurchaseResponse}. Cannot be
     *      null.
     * @return The order item.
     */
    public static OrderItem fromPurchaseResponseIntent(final Intent intent) {
        // Missing string extras simply become null; only the fulfillment state extra must be
        // present.
        final String directedId = intent.getStringExtra("initiatingDirectedId");
        final String orderId = intent.getStringExtra(PurchaseResponse.EXTRA_ORDER_ID);
        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        final String appPackId = intent.getStringExtra("pdi.appPackId");
        // valueOf throws when the state extra is missing or names no enum constant, so the intent
        // must carry a valid state.
        final OrderItemStatus.ItemFulfillmentState fulfillmentState = OrderItemStatus.ItemFulfillmentState.valueOf(
                intent.getStringExtra(PurchaseResponse.EXTRA_FULFILLMENT_STATE));
        final PollingStatus pollingStatus;
        // Example: a PENDING item gets POLLING, while FULFILLED or ALREADY_ENTITLED gets
        // NO_POLLING.
        if (fulfillmentState == OrderItemStatus.ItemFulfillmentState.PENDING) {
            pollingStatus = PollingStatus.POLLING;
        } else {
            pollingStatus = PollingStatus.NO_POLLING;
        }

        boolean shouldSuppressDownload = intent.getBooleanExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownload", false);
        final PostFulfillmentAction postFulfillmentAction;
        if(shouldSuppressDownload) {
            postFulfillmentAction = PostFulfillmentAction.SUPPRESS_DOWNLOAD;
        } else {
            postFulfillmentAction = PostFulfillmentAction.DOWNLOAD;
        }

        // The intent is stored by reference, so later changes to it show through getIntent.
        return new OrderItem(
                directedId,
                orderId, asin,
                appPackId,
                fulfillmentState,
                pollingStatus,
                postFulfillmentAction,
                intent
        );

    }
}

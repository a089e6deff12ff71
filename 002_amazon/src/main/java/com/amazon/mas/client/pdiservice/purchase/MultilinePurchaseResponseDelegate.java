/*
 * Reacts to a multiline purchase response broadcast and decides which purchased items go on to
 * download. On success it sends a copy of the whole response to OrderStatusService to enqueue the
 * order items. It then keeps the per-item intents that are fulfilled or already entitled and not
 * marked to suppress download, and hands them, on the same intent, to the lazily obtained
 * fetch-download-URL delegate. On failure it branches on the order-wide error key. An inconsistent
 * COR or PFM error sends one broadcast, and an already-entitled error forwards every
 * non-suppressed item for download. An SDK incompatibility error sends a Fire OS update broadcast
 * per item, a multiple-items error is examined line by line, and any other error ends the flow.
 */
package com.amazon.mas.client.pdiservice.purchase;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.purchaseservice.OrderItemStatus;
import com.amazon.mas.client.purchaseservice.PurchaseError;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import dagger.Lazy;

import java.util.ArrayList;

import javax.inject.Inject;

public class MultilinePurchaseResponseDelegate {

    private static final Logger LOG = Logger
            .getLogger(MultilinePurchaseResponseDelegate.class);
    
    private final SecureBroadcastManager secureBroadcastManager;
    private final Lazy<FetchDownloadUrlDelegate> fetchDownloadUrlDelegateLazy;

    /**
     *
     * @param fetchDownloadUrlDelegateLazy A fetchDownloadUrl delegate.
     * @param secureBroadcastManager Used to send broadcasts.
     */
    @Inject
    public MultilinePurchaseResponseDelegate(
            Lazy<FetchDownloadUrlDelegate> fetchDownloadUrlDelegateLazy,
            SecureBroadcastManager secureBroadcastManager
    ) {
        this.secureBroadcastManager = secureBroadcastManager;
        this.fetchDownloadUrlDelegateLazy = fetchDownloadUrlDelegateLazy;
    }

    /**
     * After a multiline purchase, handle the response broadcast. Handle success/failure of the
     * purchase and pass the items to download on to fetchDownloadUrl.
     *
     * @param context used to start services
     * @param intent  purchase response broadcast to handle.
     */
    public void handleIntent(Context context, Intent intent) {
        // The false default means a response without the success extra is handled as a failure.
        boolean purchaseSuccess = intent.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false);

        if (!purchaseSuccess) {
            LOG.d("purchase failed.");
            handleOrderWidePurchaseFailure(context, intent);
        } else {
            // Enqueue order items
            Intent enqueueOrders = new Intent(intent);
            // The copy was taken before the item list is replaced further down, so the order
            // service receives the full response including every purchased item; setClassName
            // makes it an explicit intent aimed at OrderStatusService in this context's package.
            enqueueOrders.setClassName(context, OrderStatusService.class.getName());
            enqueueOrders.setAction("orderStatusService.ACTION_ENQUEUE_ORDER_ITEMS");
            context.startService(enqueueOrders);

            // Collect the items whose download should be triggered through fetchDownloadUrl
            ArrayList<Intent> purchasedItems = intent
                    .getParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");

            ArrayList<Intent> itemsToDownload = new ArrayList<Intent>();
            // The response must carry the purchase-requests list, since a missing extra yields
            // null here and the loop cannot run over it.
            for (Intent purchasedItem : purchasedItems) {

                // Items default to suppressing the download when already installed, but a value
                // set earlier, true or false, is kept; the item intents are changed in place, so
                // the flag travels in the list forwarded below.
                if (!purchasedItem.hasExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled")) {
                    purchasedItem.putExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled", true);
                }

                // Suppressed items are skipped before their fulfillment state is parsed, so they
                // need no valid state extra.
                boolean shouldSuppressDownload = purchasedItem.getBooleanExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownload", false);
                if(shouldSuppressDownload) {
                    LOG.i("Download of asin is being suppressed.");
                    LOG.d("Download Suppressed for asin " + purchasedItem.getStringExtra(PurchaseRequest.EXTRA_ASIN));
                    continue;
                }

                // valueOf throws IllegalArgumentException for an unknown state name and
                // NullPointerException when the extra is missing.
                OrderItemStatus.ItemFulfillmentState fulfillmentState = OrderItemStatus.ItemFulfillmentState.valueOf(purchasedItem
                        .getStringExtra(PurchaseResponse.EXTRA_FULFILLMENT_STATE));

                // Example: items in states FULFILLED, PENDING and ALREADY_ENTITLED yield a
                // download list of two; the PENDING item is left out.
                if (OrderItemStatus.ItemFulfillmentState.FULFILLED.equals(fulfillmentState)
                        || OrderItemStatus.ItemFulfillmentState.ALREADY_ENTITLED.equals(fulfillmentState)) {
                    // Only add items that are fulfilled or already entitled.
                    itemsToDownload.add(purchasedItem);
                }
            }
            // The original intent becomes the carrier: the filtered list goes under the
            // download-list key and the raw request list is removed, so the fetch delegate sees
            // only the items to download.
            intent.putParcelableArrayListExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_DOWNLOAD_INTENTS_LIST"
                    ,itemsToDownload);
            intent.removeExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");

            // Lazy.get creates the fetch delegate on first use and returns the same instance on
            // later calls.
            fetchDownloadUrlDelegateLazy.get().handleIntent(context, intent);
        }
    }

    /**
     * Handles an order wide purchase failure.
     *
     * @param context Instance of Context.
     * @param intent Intent contains the order wide response.
     */
    private void handleOrderWidePurchaseFailure(Context context, Intent intent) {
        // The order-wide error is one string compared with each PurchaseError's JSON key; a null
        // reason matches none and reaches the final branch.
        String orderWideErrorReason = intent.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);

        // COR and PFM inconsistencies share the same broadcast, which carries no extras.
        if (PurchaseError.INCONSISTENT_COR_ERROR.jsonKey().equals(orderWideErrorReason)
                || PurchaseError.MARKETPLACE_CONSISTENCY_ERROR.jsonKey().equals(orderWideErrorReason)){
            LOG.w("Multiline order purchase failed due to an inconsistent COR or PFM.");
            handleInconsistentCorPfmErr();
        } else if (PurchaseError.ALREADY_ENTITLED.jsonKey().equals(orderWideErrorReason)){
            LOG.w("Multiline order purchase failed because all asins are already owned.");
            ArrayList<Intent> purchasedItems = intent
                    .getParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");

            // Unlike the success path, no fulfillment-state filter is applied: every item that is
            // not suppressed is forwarded for download.
            ArrayList<Intent> itemsToDownload = new ArrayList<Intent>();
            for (Intent purchasedItem : purchasedItems) {

                if (!purchasedItem.hasExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled")) {
                    purchasedItem.putExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled", true);
                }

                boolean shouldSuppressDownload = purchasedItem.getBooleanExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownload", false);
                if(shouldSuppressDownload) {
                    LOG.i("Download of asin is being suppressed.");
                    LOG.d("Download Suppressed for asin " + purchasedItem.getStringExtra(PurchaseRequest.EXTRA_ASIN));
                    continue;
                }
                itemsToDownload.add(purchasedItem);
            }

            intent.putParcelableArrayListExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_DOWNLOAD_INTENTS_LIST", itemsToDownload);
            intent.removeExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");

            fetchDownloadUrlDelegateLazy.get().handleIntent(context, intent);
        } else if (PurchaseError.SDK_COMPATIBILITY_EXCEPTION.jsonKey().equals(orderWideErrorReason)){

            LOG.w("Multiline order purchase failed due to SDK incompatibility.");

            ArrayList<Intent> purchasedItems = intent
                    .getParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");

            // One Fire OS update broadcast goes out per purchased item, without checking the
            // item's own error.
            for (Intent purchasedItem : purchasedItems) {
                final String asin = purchasedItem.getStringExtra(PurchaseRequest.EXTRA_ASIN);
                handleSdkCompatibilityErr(asin, purchasedItem);
            }

        } else if (PurchaseError.MULTIPLE_ITEMS_HAD_ERRORS_ERROR.jsonKey()
                .equals(orderWideErrorReason)){
            // Check the errors at line item level.
            LOG.w("Multiline order purchase failed due to multiple reasons.");
            // Line-level handling only sends broadcasts, so no download is started from this
            // branch.
            handleLineItemErrors(intent);
        } else {
            // Nothing is forwarded or broadcast, so the order gets no download and no notification
            // here.
            LOG.w("Multiline order purchase failed with non-retryable error. Stopping pdi flow.");
        }
    }

    /**
     * Example: line items with errors COR, COR, SDK send one inconsistent-COR broadcast and one
     * Fire OS update broadcast, because once the flag is cleared the second COR item falls through
     * to the final branch and is only logged.
     */
    private void handleLineItemErrors(Intent intent) {
        ArrayList<Intent> purchasedItems = intent
                .getParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");
        boolean firstInconsistentCorErr = true;
        for (Intent purchasedItem : purchasedItems){
            String lineErrorReason = purchasedItem.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);

            if (PurchaseError.INCONSISTENT_COR_ERROR.jsonKey().equals(lineErrorReason)
                    && firstInconsistentCorErr ){
                LOG.w("Purchase order failed due to an inconsistent COR.");
                handleInconsistentCorPfmErr();
                // Broadcast only on the first inconsistent COR error.
                firstInconsistentCorErr = false;
            } else if (PurchaseError.SDK_COMPATIBILITY_EXCEPTION.jsonKey().equals(lineErrorReason)){

                LOG.w("Purchase order failed due to SDK incompatibility.");

                final String asin = purchasedItem.getStringExtra(PurchaseRequest.EXTRA_ASIN);
                handleSdkCompatibilityErr(asin, purchasedItem);
            } else {
                LOG.w("Stop pdi flow for line item purchase error: " + lineErrorReason);
            }
        }
    }

    /**
     * The warning logs only a SHA-256 hash of the ASIN; the raw ASIN appears only in the debug
     * line.
     */
    private void handleSdkCompatibilityErr(String asin, Intent purchasedItem) {
        LOG.w(String.format("Purchase failed for %s asin failed due to %s exception",
                StringUtils.sha256(asin), PurchaseError.SDK_COMPATIBILITY_EXCEPTION));
        LOG.d("Purchase failed for asin=" + asin);

        // Copy the item's extras and the operation type into a Fire OS update broadcast.
        final Intent fireOsUpdateBroadcast = new Intent("com.amazon.mas.client.requireFireOsUpdate");
        // putExtras copies all of the item's extras first, so the operation type written next
        // overrides any same-named extra from the item.
        fireOsUpdateBroadcast.putExtras(purchasedItem);
        fireOsUpdateBroadcast.putExtra(PdiService.EXTRA_OPERATION_TYPE, "purchase");

        LOG.v("Broadcasting intent: com.amazon.mas.client.requireFireOsUpdate");
        secureBroadcastManager.sendBroadcast(fireOsUpdateBroadcast);
    }

    /**
     * Broadcasts that a purchase failed because of an inconsistent COR or PFM.
     */
    private void handleInconsistentCorPfmErr(){
        // The broadcast carries no extras, so receivers learn only that an inconsistency happened,
        // not which item caused it.
        Intent intent = new Intent("com.amazon.mas.client.pdiservice.PdiService.inconsistentCor");

        LOG.v("Broadcasting intent: com.amazon.mas.client.pdiservice.PdiService.inconsistentCor");
        secureBroadcastManager.sendBroadcast(intent);
    }
}

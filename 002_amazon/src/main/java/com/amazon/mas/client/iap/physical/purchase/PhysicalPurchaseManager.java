package com.amazon.mas.client.iap.physical.purchase;

import java.util.List;

/**
 * Manages device IAP physical purchase requests.
 */
public interface PhysicalPurchaseManager {

    /**
     * Starts a IAP physical purchase request.
     *
     * @param requestId
     *         The request ID of the IAP physical purchase request.
     * @param customerId
     *         The customer ID of the purchasing customer.
     * @param sku
     *         The non-ASIN product id of the physical product to purchase.
     * @param packageName
     *         The package name of the parent application making the request.
     */
    void startPurchaseRequest(String requestId, String customerId, String cookie, String title, String packageName,
            String sku, String price, String deviceType, boolean isSignedInIntoPFM);

    /**
     * Finish purchase process of the IAP physical purchase request, notify parent app if needed.
     *
     * @param requestId
     *  The request ID of the IAP physical purchase request.
     */
    void finishPurchaseRequest(final String requestId);

    /**
     * Retrieve the purchase and fulfillment status of the provided requestId's and receiptIds
     *
     *
     * @param requestId
     *  The request ID to retrieve the receipts for.
     * @param receiptIds
     *  List of the physical purchase receipt IDs to retrieve the status
     */
    void retrieveReceipts(final String requestId, final List<String> receiptIds);

}

package com.amazon.mas.client.purchaseservice;

/**
 * Allows the application to customize processing of a purchase request.
 */
public interface PurchasePolicy {
    /**
     * Returns whether the purchase request is permitted.
     */
    PurchasePermit getPermit(PurchaseRequest request);
}

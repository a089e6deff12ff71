/*
 * Checked exception carrying the IapPurchaseResults of a purchase, read back through
 * getPurchaseResults; it sets no message.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.iap.order.IapPurchaseResults;

public class PurchaseException extends Exception {

    final IapPurchaseResults results;

    public PurchaseException(IapPurchaseResults results) {
        this.results = results;
    }

    public IapPurchaseResults getPurchaseResults() {
        return results;
    }
}

package com.amazon.mas.client.iap.type;

/**
 * Fulfillment status of a receipt.
 */
public enum ReceiptFulfillmentStatus {
    /**
     * name() and valueOf() use these exact spellings, so renaming a constant changes its string
     * form.
     */
    DELIVERED, DELIVERY_ATTEMPTED, FULFILLED, CANNOT_FULFILL
}

/*
 * An immutable pair, set once by the constructor. The reason is stored as given and may be null,
 * because nothing here checks it.
 */
package com.amazon.mas.client.purchaseservice;

/**
 * A purchase policy's answer: whether the purchase may be made, and why.
 */
public class PurchasePermit {
    private final boolean permitted;
    private final String reason;

    public PurchasePermit(final boolean permitted, final String reason) {
        this.permitted = permitted;
        this.reason = reason;
    }

    public boolean isPermitted() {
        return permitted;
    }

    public String getReason() {
        return reason;
    }
}

package com.amazon.mas.client.purchaseservice;

import com.amazon.assertion.Assert;

/**
 * Thrown when a purchase request is ineligible to proceed.
 */
public class PurchaseNotPermittedException extends Exception {
    /**
     * The permit explains why the request was refused.
     */
    private final PurchasePermit permit;

    /**
     * Creates a new PurchaseNotPermittedException with seed values.
     */
    public PurchaseNotPermittedException(final PurchasePermit permit) {
        // The permit is checked before it is stored, so callers can read the refusal reason from
        // it.
        Assert.notNull("permit", permit);

        this.permit = permit;
    }

    /**
     * @return PurchasePermit describing the reason for a purchase request being ineligible
     */
    public PurchasePermit getPermit() {
        return permit;
    }
}

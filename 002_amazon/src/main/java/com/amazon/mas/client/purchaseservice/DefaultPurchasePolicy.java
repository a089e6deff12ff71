package com.amazon.mas.client.purchaseservice;

import javax.inject.Inject;

/**
 * Default purchase policy.
 */
public class DefaultPurchasePolicy implements PurchasePolicy {
    /**
     * The constructor takes no arguments and keeps no state, so every instance behaves the same.
     */
    @Inject
    public DefaultPurchasePolicy() {
        // Do nothing.
    }

    /**
     * Evaluates the request against the default policy, which is to permit everything.
     */
    @Override
    public PurchasePermit getPermit(PurchaseRequest request) {
        // Every request is permitted and the request is never read, so even a null request gets a
        // permit.
        return new PurchasePermit(true, "default");
    }
}

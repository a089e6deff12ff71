/*
 * Lets Dagger create DefaultPurchasePolicy by calling its no-argument constructor directly instead
 * of through reflection, returning a new instance from each get call.
 */
package com.amazon.mas.client.purchaseservice;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Constructor adapter class for com.amazon.mas.client.purchaseservice.DefaultPurchasePolicy.
 * This is a reflection-avoidance creation hint.
 */
public final class DefaultPurchasePolicy$$InjectAdapter extends Binding<DefaultPurchasePolicy>
        implements Provider<DefaultPurchasePolicy> {
    public DefaultPurchasePolicy$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each lookup goes through get and
        // builds a fresh policy object.
        super("com.amazon.mas.client.purchaseservice.DefaultPurchasePolicy",
                "members/com.amazon.mas.client.purchaseservice.DefaultPurchasePolicy", false,
                DefaultPurchasePolicy.class);
    }

    /* Constructor hint:
     * @Inject DefaultPurchasePolicy();
     */
    @Override
    public DefaultPurchasePolicy get() {
        DefaultPurchasePolicy result = new DefaultPurchasePolicy();
        return result;
    }
}

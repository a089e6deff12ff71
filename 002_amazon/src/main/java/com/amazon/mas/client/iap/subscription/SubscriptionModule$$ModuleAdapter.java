/*
 * Tells Dagger how to handle SubscriptionModule: the module injects no classes, includes no
 * modules and adds no bindings. The false complete flag and true library flag match the module's
 * annotation, so unresolved and unused bindings are allowed.
 */
package com.amazon.mas.client.iap.subscription;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Dagger module adapter for SubscriptionModule, written by hand in the style of the generated ones.
 */
public final class SubscriptionModule$$ModuleAdapter extends ModuleAdapter<SubscriptionModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public SubscriptionModule$$ModuleAdapter() {
        super(SubscriptionModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                false /*complete*/,
                true /*library*/);
    }

    @Override public SubscriptionModule newModule() {
        return new SubscriptionModule();
    }

    @Override public void getBindings(BindingsGroup map, SubscriptionModule module) {
    }
}

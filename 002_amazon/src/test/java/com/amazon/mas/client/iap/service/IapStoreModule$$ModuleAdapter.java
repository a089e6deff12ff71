/*
 * Describes IapStoreModule to Dagger's runtime without generated code. getBindings adds nothing,
 * so the module only widens the set of keys a test may get.
 */
package com.amazon.mas.client.iap.service;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Module adapter for IapStoreModule, written by hand in the style of the generated ones.
 */
public final class IapStoreModule$$ModuleAdapter extends ModuleAdapter<IapStoreModule> {
    /**
     * A key without a prefix asks for an instance; the members/ prefix asks to inject the fields
     * of an existing TransactionStore.
     */
    private static final String[] INJECTS = {
        "com.amazon.mas.client.iap.datastore.IAPDataStore",
        "members/com.amazon.mas.client.iap.transaction.TransactionStore",
        "com.amazon.mas.client.util.encryption.Obfuscator",
    };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public IapStoreModule$$ModuleAdapter() {
        // The false, false, true flags match the module's annotation: it does not override, it is
        // not complete, and it is a library.
        super(IapStoreModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override public IapStoreModule newModule() {
        return new IapStoreModule();
    }

    @Override public void getBindings(BindingsGroup map, IapStoreModule module) {
    }
}

/*
 * Extends IapStoreApplication's Dagger module list by one entry, PurchaseHostModule. Because that
 * module is declared as an override, its IAPClientPreferences binding takes the place of the
 * default one.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.iap.service.IapStoreApplication;

/**
 * The IAP service tests' application (the IAP store in the graph, no earlier graph, OpenGL extensions
 * it can keep) with the IAP client preferences of a host app that has child profiles and its own
 * purchase blocking screen, in place of the part's default ones.
 */
public class PurchaseHostApplication extends IapStoreApplication {
    @Override
    protected Object[] getModules() {
        final Object[] modules = super.getModules();
        // Copies the parent's modules in order into an array one slot longer and puts the host
        // module last. For example, 3 modules become 4, with PurchaseHostModule at index 3.
        final Object[] result = new Object[modules.length + 1];
        System.arraycopy(modules, 0, result, 0, modules.length);
        result[modules.length] = new PurchaseHostModule();
        return result;
    }
}

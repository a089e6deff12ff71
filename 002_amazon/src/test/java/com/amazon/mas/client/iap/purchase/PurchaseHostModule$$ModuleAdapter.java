/*
 * Dagger 1 module adapter that the object graph uses for PurchaseHostModule. The graph calls
 * newModule to create the module and getBindings to register one provides binding keyed by the
 * IAPClientPreferences class name. The binding forwards every get() to
 * module.provideIAPClientPreferences, so each lookup returns whatever that method builds at that
 * moment.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.iap.util.IAPClientPreferences;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Module adapter for PurchaseHostModule, written by hand in the style of the generated ones.
 */
public final class PurchaseHostModule$$ModuleAdapter extends ModuleAdapter<PurchaseHostModule> {
    /**
     * All three are empty: the module lists no injectable types, no static injections and includes
     * no other modules.
     */
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public PurchaseHostModule$$ModuleAdapter() {
        // The booleans follow the @Module attributes: overrides true, then complete true and
        // library true. These match overrides = true and library = true on PurchaseHostModule.
        super(PurchaseHostModule.class, INJECTS, STATIC_INJECTIONS, true, INCLUDES, true, true);
    }

    @Override public PurchaseHostModule newModule() {
        return new PurchaseHostModule();
    }

    @Override public void getBindings(BindingsGroup map, PurchaseHostModule module) {
        // The key string must equal the binding key of IAPClientPreferences; otherwise injection
        // points for that type would not resolve to this binding.
        map.contributeProvidesBinding("com.amazon.mas.client.iap.util.IAPClientPreferences",
                new ProvideIAPClientPreferencesProvidesAdapter(module));
    }

    public static final class ProvideIAPClientPreferencesProvidesAdapter extends ProvidesBinding<IAPClientPreferences>
            implements Provider<IAPClientPreferences> {
        private final PurchaseHostModule module;

        public ProvideIAPClientPreferencesProvidesAdapter(PurchaseHostModule module) {
            // Arguments, in order: the provided key, false for not a singleton, and the module
            // class and method names used to describe the binding.
            super("com.amazon.mas.client.iap.util.IAPClientPreferences", false,
                    "com.amazon.mas.client.iap.purchase.PurchaseHostModule", "provideIAPClientPreferences");
            this.module = module;
            // Marked as a library binding to match library = true on the module, so the graph does
            // not complain if nothing uses it.
            setLibrary(true);
        }

        @Override public IAPClientPreferences get() {
            return module.provideIAPClientPreferences();
        }
    }
}

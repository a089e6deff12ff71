package com.amazon.mas.client.iap.datastore;

import com.amazon.mas.client.util.encryption.Obfuscator;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger module adapter for IAPDataStoreModule, written by hand in the style of the generated ones.
 */
public final class IAPDataStoreModule$$ModuleAdapter extends ModuleAdapter<IAPDataStoreModule> {
    /**
     * All empty: the module declares no injected entry points, no static injections and no
     * included modules.
     */
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public IAPDataStoreModule$$ModuleAdapter() {
        super(IAPDataStoreModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                false /*complete*/,
                true /*library*/);
    }

    @Override public IAPDataStoreModule newModule() {
        return new IAPDataStoreModule();
    }

    @Override public void getBindings(BindingsGroup map, IAPDataStoreModule module) {
        map.contributeProvidesBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", new ProvideIAPDataStoreProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=IAPObfuscator)/com.amazon.mas.client.util.encryption.Obfuscator", new ProvideIAPObfuscatorProvidesAdapter(module));
    }

    public static final class ProvideIAPDataStoreProvidesAdapter extends ProvidesBinding<IAPDataStore> implements Provider<IAPDataStore> {
        private final IAPDataStoreModule module;
        /**
         * Set in attach; get dereferences it, so linking must come before any get.
         */
        private Binding<IAPDataStoreImpl> dataStore;

        public ProvideIAPDataStoreProvidesAdapter(IAPDataStoreModule module) {
            // false marks the binding as unscoped, so each get calls the module again. The store
            // is still one instance, because IAPDataStoreImpl is a Singleton.
            super("com.amazon.mas.client.iap.datastore.IAPDataStore", false, "com.amazon.mas.client.iap.datastore.IAPDataStoreModule", "provideIAPDataStore");
            this.module = module;
            // As a library binding it may go unused without failing the graph check.
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // Requests the concrete class key, which Dagger fills through IAPDataStoreImpl's
            // injected constructor.
            dataStore = (Binding<IAPDataStoreImpl>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStoreImpl", IAPDataStoreModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Declaring the dependency lets the linker check it and link it first.
            getBindings.add(dataStore);
        }

        @Override public IAPDataStore get() {
            return module.provideIAPDataStore(dataStore.get());
        }
    }

    public static final class ProvideIAPObfuscatorProvidesAdapter extends ProvidesBinding<Obfuscator> implements Provider<Obfuscator> {
        private final IAPDataStoreModule module;
        private Binding<Obfuscator> obfuscator;

        public ProvideIAPObfuscatorProvidesAdapter(IAPDataStoreModule module) {
            super("@javax.inject.Named(value=IAPObfuscator)/com.amazon.mas.client.util.encryption.Obfuscator", false, "com.amazon.mas.client.iap.datastore.IAPDataStoreModule", "provideIAPObfuscator");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            obfuscator = (Binding<Obfuscator>) linker.requestBinding("com.amazon.mas.client.util.encryption.Obfuscator", IAPDataStoreModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(obfuscator);
        }

        @Override public Obfuscator get() {
            return module.provideIAPObfuscator(obfuscator.get());
        }
    }
}

/*
 * Adapts IapPhysicalClientModule for Dagger's runtime: it creates the module, registers one
 * binding under the IAPPhysicalClient key, and supplies that binding through
 * GetIAPPhysicalClientProvidesAdapter. The linker must call attach before get, since attach fills
 * the two interceptor-list bindings that get reads; getDependencies reports those same bindings so
 * the graph can check them.
 */
package com.amazon.iap.physical;

import com.amazon.iap.client.interceptor.Interceptor;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger module adapter for IapPhysicalClientModule.
 */
public final class IapPhysicalClientModule$$ModuleAdapter extends ModuleAdapter<IapPhysicalClientModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public IapPhysicalClientModule$$ModuleAdapter() {
        // The flags match the module annotation: not overriding, not complete because the two
        // interceptor lists are not provided here, and marked as a library.
        super(IapPhysicalClientModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                false /*complete*/,
                true /*library*/);
    }

    @Override public IapPhysicalClientModule newModule() {
        return new IapPhysicalClientModule();
    }

    @Override public void getBindings(BindingsGroup map, IapPhysicalClientModule module) {
        // The key string must equal the fully qualified name of IAPPhysicalClient, or injection
        // sites will not find this binding.
        map.contributeProvidesBinding("com.amazon.iap.physical.IAPPhysicalClient", new GetIAPPhysicalClientProvidesAdapter(module));
    }

    /**
     * Provides @Provides IAPPhysicalClient com.amazon.iap.physical.IapPhysicalClientModule.getIAPPhysicalClient(List<Interceptor>, List<Interceptor>)
     */
    public static final class GetIAPPhysicalClientProvidesAdapter extends ProvidesBinding<IAPPhysicalClient> implements Provider<IAPPhysicalClient> {
        private final IapPhysicalClientModule module;
        private Binding<List<Interceptor>> orderServiceinterceptors;
        private Binding<List<Interceptor>> discServiceinterceptors;

        public GetIAPPhysicalClientProvidesAdapter(IapPhysicalClientModule module) {
            super("com.amazon.iap.physical.IAPPhysicalClient", false, "com.amazon.iap.physical.IapPhysicalClientModule", "getIAPPhysicalClient");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // These keys embed the values of the module's two @Named constants; if a constant
            // changes, the string here must change with it.
            orderServiceinterceptors = (Binding<List<Interceptor>>) linker.requestBinding("@javax.inject.Named(value=iap_physical_order_service_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", IapPhysicalClientModule.class, getClass().getClassLoader());
            discServiceinterceptors = (Binding<List<Interceptor>>) linker.requestBinding("@javax.inject.Named(value=iap_physical_discovery_service_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", IapPhysicalClientModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(orderServiceinterceptors);
            getBindings.add(discServiceinterceptors);
        }

        @Override public IAPPhysicalClient get() {
            // Each call that reaches here runs the module method again with the current
            // interceptor lists, which builds a new client with new Web instances.
            return module.getIAPPhysicalClient(orderServiceinterceptors.get(), discServiceinterceptors.get());
        }
    }
}

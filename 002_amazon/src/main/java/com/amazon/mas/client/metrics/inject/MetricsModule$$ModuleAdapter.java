/*
 * Registers MetricsModule with the Dagger graph at runtime. The constructor passes the injects
 * keys, the included ContextModule and the module flags, and getBindings adds one provides-binding
 * per @Provides method. Each binding runs in a fixed order: attach resolves its dependency by key,
 * getDependencies reports that dependency so the graph can be validated, and get fetches the
 * dependency's instance and passes it to the module method. The key strings here must match
 * MetricsModule's types and method names, or the graph cannot find the bindings.
 */
package com.amazon.mas.client.metrics.inject;

import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk;
import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk.IdentityProvider;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger module adapter for MetricsModule, written by hand in the style of the generated ones.
 */
public final class MetricsModule$$ModuleAdapter extends ModuleAdapter<MetricsModule> {
    /**
     * Each "members/" key names a class whose members this module's graph may inject. The list
     * mirrors the injects list on MetricsModule's annotation.
     */
    private static final String[] INJECTS = {
        "members/com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk",
        "members/com.amazon.mas.client.metrics.metadata.GlobalValues",
        "members/com.amazon.mas.client.metrics.service.MetricsService",
        "members/com.amazon.mas.client.metrics.utils.ForceCrashHelper",
    };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    /**
     * Including ContextModule makes its bindings available to this module's graph.
     */
    private static final Class<?>[] INCLUDES = { com.amazon.android.dagger.application.ContextModule.class };

    public MetricsModule$$ModuleAdapter() {
        // The flags follow the constructor order. The module does not override other bindings, it
        // is not complete (so dependencies may come from other modules), and it is a library (so
        // unused bindings are not reported).
        super(MetricsModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public MetricsModule newModule() {
        return new MetricsModule();
    }

    @Override public void getBindings(BindingsGroup map, MetricsModule module) {
        // Keys are fully qualified type names, and a nested type is joined with '$', as the
        // IdentityProvider key shows.
        map.contributeProvidesBinding("com.amazon.mas.client.metrics.MASLogger",
                new ProvideMASLoggerProvidesAdapter(module));
        map.contributeProvidesBinding(
                "com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk$IdentityProvider",
                new ProvideIdentityProviderProvidesAdapter(module));
    }

    public static final class ProvideMASLoggerProvidesAdapter extends ProvidesBinding<MASLogger>
            implements Provider<MASLogger> {
        private final MetricsModule module;
        private Binding<MASLoggerAvailabilitySdk> logger;

        public ProvideMASLoggerProvidesAdapter(MetricsModule module) {
            // The true argument marks the binding as a singleton, matching @Singleton on
            // provideMASLogger. The last two strings name the module and the method.
            super("com.amazon.mas.client.metrics.MASLogger", true,
                    "com.amazon.mas.client.metrics.inject.MetricsModule", "provideMASLogger");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // The cast is unchecked. The logger stays null until the linker calls attach, so get
            // must not run before attach.
            logger = (Binding<MASLoggerAvailabilitySdk>) linker.requestBinding(
                    "com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk", MetricsModule.class,
                    getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(logger);
        }

        @Override public MASLogger get() {
            // Passes the resolved logger to the module method, which returns it unchanged as the
            // MASLogger.
            return module.provideMASLogger(logger.get());
        }
    }

    public static final class ProvideIdentityProviderProvidesAdapter extends ProvidesBinding<IdentityProvider>
            implements Provider<IdentityProvider> {
        private final MetricsModule module;
        private Binding<AccountIdentityProvider> provider;

        public ProvideIdentityProviderProvidesAdapter(MetricsModule module) {
            super("com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk$IdentityProvider", true,
                    "com.amazon.mas.client.metrics.inject.MetricsModule", "provideIdentityProvider");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // Requests the concrete AccountIdentityProvider binding, which Dagger builds through
            // that class's @Inject constructor.
            provider = (Binding<AccountIdentityProvider>) linker.requestBinding(
                    "com.amazon.mas.client.metrics.inject.AccountIdentityProvider", MetricsModule.class,
                    getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(provider);
        }

        @Override public IdentityProvider get() {
            return module.provideIdentityProvider(provider.get());
        }
    }
}

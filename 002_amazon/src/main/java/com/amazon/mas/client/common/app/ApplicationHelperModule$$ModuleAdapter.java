/*
 * Describes ApplicationHelperModule to Dagger's runtime: the members it injects, the modules it
 * includes and the one binding it contributes. getBindings registers a ProvidesBinding under the
 * ApplicationVersionProvider key. Once attached, that binding looks up
 * DefaultApplicationVersionProvider and passes the instance to the module's provider method on
 * each get. A graph built from this module can therefore fill the version provider field of
 * ApplicationHelper.InjectionWrapper.
 */
package com.amazon.mas.client.common.app;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code com.amazon.mas.client.common.app.ApplicationHelperModule}.
 *
 */
public final class ApplicationHelperModule$$ModuleAdapter extends ModuleAdapter<ApplicationHelperModule> {
    /**
     * This key matches the members key that the wrapper's adapter registers, so the graph accepts
     * injection into an existing wrapper.
     */
    private static final String[] INJECTS = { "members/com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = {
        ContextModule.class,
    };

    public ApplicationHelperModule$$ModuleAdapter() {
        // Complete set to true means every dependency must be met by this module and the modules
        // it includes; library set to false means unused bindings are reported.
        super(ApplicationHelperModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*complete*/, false /*library*/);
    }

    @Override
    public ApplicationHelperModule newModule() {
        return new ApplicationHelperModule();
    }

    @Override
    public void getBindings(BindingsGroup map, ApplicationHelperModule module) {
        map.contributeProvidesBinding("com.amazon.mas.client.common.app.ApplicationVersionProvider", new ProvideApplicationVersionProviderProvidesAdapter(module));
    }

    /**
     * A binding for {@code com.amazon.mas.client.common.app.ApplicationVersionProvider}.
     *
     */
    public static final class ProvideApplicationVersionProviderProvidesAdapter extends ProvidesBinding<ApplicationVersionProvider> implements Provider<ApplicationVersionProvider> {
        private final ApplicationHelperModule module;
        private Binding<DefaultApplicationVersionProvider> impl;

        public ProvideApplicationVersionProviderProvidesAdapter(ApplicationHelperModule module) {
            // False marks the binding as not a singleton; the module and method names identify the
            // provider method in error messages.
            super("com.amazon.mas.client.common.app.ApplicationVersionProvider", false, "com.amazon.mas.client.common.app.ApplicationHelperModule", "provideApplicationVersionProvider");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public void attach(Linker linker) {
            impl = (Binding<DefaultApplicationVersionProvider>) linker.requestBinding("com.amazon.mas.client.common.app.DefaultApplicationVersionProvider", ApplicationHelperModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // It is a get dependency because the default implementation is passed to the provider
            // method as an argument.
            getBindings.add(impl);
        }

        @Override
        public ApplicationVersionProvider get() {
            // The module method returns its argument unchanged, so anyone asking for this key
            // receives a DefaultApplicationVersionProvider.
            return module.provideApplicationVersionProvider(impl.get());
        }
    }
}

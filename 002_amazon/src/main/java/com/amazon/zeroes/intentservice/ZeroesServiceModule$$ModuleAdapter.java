package com.amazon.zeroes.intentservice;

import android.content.Context;

import com.amazon.zeroes.intentservice.persistence.ZeroesCache;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger module adapter for ZeroesServiceModule, written by hand in the style of the generated
 * ones.
 */
public final class ZeroesServiceModule$$ModuleAdapter extends ModuleAdapter<ZeroesServiceModule> {
    private static final String[] INJECTS = { "members/com.amazon.zeroes.intentservice.ZeroesService", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public ZeroesServiceModule$$ModuleAdapter() {
        super(ZeroesServiceModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                false /*complete*/,
                true /*library*/);
    }

    @Override public ZeroesServiceModule newModule() {
        return new ZeroesServiceModule();
    }

    @Override public void getBindings(BindingsGroup map, ZeroesServiceModule module) {
        map.contributeProvidesBinding("com.amazon.zeroes.intentservice.persistence.ZeroesCache", new ProvideZeroesCacheProvidesAdapter(module));
        map.contributeProvidesBinding("com.amazon.zeroes.intentservice.ZeroesPurchaseRequestDecorator", new ProvideZeroesPurchaseRequestDecoratorProvidesAdapter(module));
    }

    public static final class ProvideZeroesCacheProvidesAdapter extends ProvidesBinding<ZeroesCache> implements Provider<ZeroesCache> {
        private final ZeroesServiceModule module;
        private Binding<Context> context;

        public ProvideZeroesCacheProvidesAdapter(ZeroesServiceModule module) {
            super("com.amazon.zeroes.intentservice.persistence.ZeroesCache", true /*singleton*/, "com.amazon.zeroes.intentservice.ZeroesServiceModule", "provideZeroesCache");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", ZeroesServiceModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }

        @Override public ZeroesCache get() {
            return module.provideZeroesCache(context.get());
        }
    }

    public static final class ProvideZeroesPurchaseRequestDecoratorProvidesAdapter extends ProvidesBinding<ZeroesPurchaseRequestDecorator> implements Provider<ZeroesPurchaseRequestDecorator> {
        private final ZeroesServiceModule module;

        public ProvideZeroesPurchaseRequestDecoratorProvidesAdapter(ZeroesServiceModule module) {
            super("com.amazon.zeroes.intentservice.ZeroesPurchaseRequestDecorator", false, "com.amazon.zeroes.intentservice.ZeroesServiceModule", "provideZeroesPurchaseRequestDecorator");
            this.module = module;
            setLibrary(true);
        }

        @Override public ZeroesPurchaseRequestDecorator get() {
            return module.provideZeroesPurchaseRequestDecorator();
        }
    }
}

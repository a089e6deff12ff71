package com.amazon.mas.client.util.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.util.encryption.Obfuscator;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger module adapter for PersistenceModule, written by hand in the style of the generated ones.
 */
public final class PersistenceModule$$ModuleAdapter extends ModuleAdapter<PersistenceModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    /**
     * ContextModule is included, so installing PersistenceModule in a graph also installs it.
     */
    private static final Class<?>[] INCLUDES = { com.amazon.android.dagger.application.ContextModule.class };

    public PersistenceModule$$ModuleAdapter() {
        super(PersistenceModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public PersistenceModule newModule() {
        return new PersistenceModule();
    }

    @Override public void getBindings(BindingsGroup map, PersistenceModule module) {
        // Each binding key is the type name, with the @Named annotation as a prefix for the
        // qualified one. A request using the same string resolves here, and the unqualified
        // SharedPreferences key is distinct from the encrypted one.
        map.contributeProvidesBinding("com.amazon.mas.client.util.encryption.Obfuscator",
                new ProvideObfuscatorProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=encrypted)/android.content.SharedPreferences",
                new ProvideEncryptedPreferencesProvidesAdapter(module));
        map.contributeProvidesBinding("android.content.SharedPreferences",
                new ProvideSharedPreferencesProvidesAdapter(module));
    }

    public static final class ProvideObfuscatorProvidesAdapter extends ProvidesBinding<Obfuscator>
            implements Provider<Obfuscator> {
        private final PersistenceModule module;
        private Binding<Context> context;

        public ProvideObfuscatorProvidesAdapter(PersistenceModule module) {
            // true marks the binding as a singleton. setLibrary(true) keeps it from being reported
            // as unused when nothing in the graph asks for it.
            super("com.amazon.mas.client.util.encryption.Obfuscator", true,
                    "com.amazon.mas.client.util.persistence.PersistenceModule", "provideObfuscator");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", PersistenceModule.class,
                    getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }

        @Override public Obfuscator get() {
            return module.provideObfuscator(context.get());
        }
    }

    public static final class ProvideEncryptedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
            implements Provider<SharedPreferences> {
        private final PersistenceModule module;
        private Binding<Context> context;
        private Binding<Obfuscator> obfuscator;

        public ProvideEncryptedPreferencesProvidesAdapter(PersistenceModule module) {
            super("@javax.inject.Named(value=encrypted)/android.content.SharedPreferences", true,
                    "com.amazon.mas.client.util.persistence.PersistenceModule", "provideEncryptedPreferences");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", PersistenceModule.class,
                    getClass().getClassLoader());
            obfuscator = (Binding<Obfuscator>) linker.requestBinding(
                    "com.amazon.mas.client.util.encryption.Obfuscator", PersistenceModule.class,
                    getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
            getBindings.add(obfuscator);
        }

        @Override public SharedPreferences get() {
            return module.provideEncryptedPreferences(context.get(), obfuscator.get());
        }
    }

    public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
            implements Provider<SharedPreferences> {
        private final PersistenceModule module;
        private Binding<Context> context;

        public ProvideSharedPreferencesProvidesAdapter(PersistenceModule module) {
            // Unlike the encrypted binding, this one depends only on the Context.
            super("android.content.SharedPreferences", true,
                    "com.amazon.mas.client.util.persistence.PersistenceModule", "provideSharedPreferences");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", PersistenceModule.class,
                    getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }

        @Override public SharedPreferences get() {
            return module.provideSharedPreferences(context.get());
        }
    }
}

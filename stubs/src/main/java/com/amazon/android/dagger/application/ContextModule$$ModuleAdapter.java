// Stand-in for the maker's Dagger-on-Android library: the module adapter of ContextModule, written by
// hand in the style of the generated ones.
package com.amazon.android.dagger.application;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class ContextModule$$ModuleAdapter extends ModuleAdapter<ContextModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public ContextModule$$ModuleAdapter() {
        super(ContextModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                true /*complete*/, true /*library*/);
    }

    @Override public void getBindings(BindingsGroup map, ContextModule module) {
        map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
        map.contributeProvidesBinding("android.content.pm.PackageManager",
                new ProvidePackageManagerProvidesAdapter(module));
    }

    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>
            implements Provider<Context> {
        private final ContextModule module;

        public ProvideContextProvidesAdapter(ContextModule module) {
            super("android.content.Context", false,
                    "com.amazon.android.dagger.application.ContextModule", "provideContext");
            this.module = module;
            setLibrary(true);
        }

        @Override public Context get() {
            return module.provideContext();
        }
    }

    public static final class ProvidePackageManagerProvidesAdapter extends ProvidesBinding<PackageManager>
            implements Provider<PackageManager> {
        private final ContextModule module;

        public ProvidePackageManagerProvidesAdapter(ContextModule module) {
            super("android.content.pm.PackageManager", false,
                    "com.amazon.android.dagger.application.ContextModule", "providePackageManager");
            this.module = module;
            setLibrary(true);
        }

        @Override public PackageManager get() {
            return module.providePackageManager();
        }
    }
}

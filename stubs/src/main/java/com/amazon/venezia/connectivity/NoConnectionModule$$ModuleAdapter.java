// Stand-in for the host app-store's connectivity library (com.amazon.venezia.connectivity): the
// headless fragment a screen adds to tell the user when the device has no connection.
// The module adapter of NoConnectionModule, written by hand in the style of the generated ones.
package com.amazon.venezia.connectivity;

import com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class NoConnectionModule$$ModuleAdapter extends ModuleAdapter<NoConnectionModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public NoConnectionModule$$ModuleAdapter() {
        super(NoConnectionModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public void getBindings(BindingsGroup map, NoConnectionModule module) {
        map.contributeProvidesBinding("com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase",
                new ProvideNoConnectionFragmentProvidesAdapter(module));
    }

    @Override public NoConnectionModule newModule() {
        return new NoConnectionModule();
    }

    public static final class ProvideNoConnectionFragmentProvidesAdapter
            extends ProvidesBinding<NoConnectionFragmentBase> implements Provider<NoConnectionFragmentBase> {
        private final NoConnectionModule module;

        public ProvideNoConnectionFragmentProvidesAdapter(NoConnectionModule module) {
            super("com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase", false,
                    "com.amazon.venezia.connectivity.NoConnectionModule", "provideNoConnectionFragment");
            this.module = module;
            setLibrary(true);
        }

        @Override public NoConnectionFragmentBase get() {
            return module.provideNoConnectionFragment();
        }
    }
}

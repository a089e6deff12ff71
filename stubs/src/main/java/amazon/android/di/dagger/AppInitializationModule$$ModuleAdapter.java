// Stand-in for the video app's dependency-injection library: the Dagger 1 adapter of
// AppInitializationModule, written by hand in the generated style.
package amazon.android.di.dagger;

import com.amazon.avod.app.OnAppInitialization;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import java.util.Set;

import javax.inject.Provider;

public final class AppInitializationModule$$ModuleAdapter extends ModuleAdapter<AppInitializationModule> {
    private static final String[] INJECTS = { "members/" + AppInitializationModule.VIDEO_DELEGATE };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public AppInitializationModule$$ModuleAdapter() {
        super(AppInitializationModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                true /*complete*/, true /*library*/);
    }

    @Override public AppInitializationModule newModule() {
        return new AppInitializationModule();
    }

    @Override public void getBindings(BindingsGroup map, AppInitializationModule module) {
        SetBinding.add(map, "java.util.Set<com.amazon.avod.app.OnAppInitialization>",
                new ProvideOnAppInitializationsProvidesAdapter(module));
    }

    /**
     * Provides @Provides(type=SET_VALUES) Set<OnAppInitialization> AppInitializationModule.provideOnAppInitializations()
     */
    public static final class ProvideOnAppInitializationsProvidesAdapter extends ProvidesBinding<Set<OnAppInitialization>>
            implements Provider<Set<OnAppInitialization>> {
        private final AppInitializationModule module;

        public ProvideOnAppInitializationsProvidesAdapter(AppInitializationModule module) {
            super("java.util.Set<com.amazon.avod.app.OnAppInitialization>", false,
                    "amazon.android.di.dagger.AppInitializationModule", "provideOnAppInitializations");
            this.module = module;
            setLibrary(true);
        }

        @Override public Set<OnAppInitialization> get() {
            return module.provideOnAppInitializations();
        }
    }
}

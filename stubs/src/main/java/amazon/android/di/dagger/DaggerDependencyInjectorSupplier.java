// Stand-in for the video app's dependency-injection library: the injector backed by a Dagger 1
// object graph of the app's modules.
package amazon.android.di.dagger;

import amazon.android.di.DependencyInjector;
import amazon.android.di.DependencyInjectorSupplier;

import android.content.Context;

import dagger.ObjectGraph;

public class DaggerDependencyInjectorSupplier implements DependencyInjectorSupplier {
    @Override
    public DependencyInjector get(final Context applicationContext) {
        final ObjectGraph graph = ObjectGraph.create(new AppInitializationModule());
        return new DependencyInjector() {
            @Override
            public void injectMembers(final Object target) {
                graph.inject(target);
            }
        };
    }
}

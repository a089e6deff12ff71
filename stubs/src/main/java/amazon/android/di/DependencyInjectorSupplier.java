// Stand-in for the video app's dependency-injection library: makes the injector for an application.
package amazon.android.di;

import android.content.Context;

public interface DependencyInjectorSupplier {
    DependencyInjector get(Context applicationContext);
}

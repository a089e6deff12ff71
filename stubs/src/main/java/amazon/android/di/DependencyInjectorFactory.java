// Stand-in for the video app's dependency-injection library: holds the process's injector, made
// once by the supplier class named at start-up.
package amazon.android.di;

import android.content.Context;

public final class DependencyInjectorFactory {
    private static Class<? extends DependencyInjectorSupplier> sSupplierClass;
    private static DependencyInjector sInjector;

    private DependencyInjectorFactory() {
    }

    public static synchronized void initialize(final Class<? extends DependencyInjectorSupplier> supplierClass) {
        sSupplierClass = supplierClass;
    }

    public static synchronized DependencyInjector getDependencyInjector(final Context context) {
        if (sInjector == null) {
            if (sSupplierClass == null) {
                throw new IllegalStateException("DependencyInjectorFactory is not initialized");
            }
            try {
                sInjector = sSupplierClass.newInstance().get(context.getApplicationContext());
            } catch (final InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot create " + sSupplierClass.getName(), e);
            }
        }
        return sInjector;
    }
}

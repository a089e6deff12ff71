// Stand-in for the host app-store's command library: the module adapter of CrashReporterKiwiModule,
// written by hand in the style of the generated ones.
package com.amazon.venezia.command.crashreporter;

import dagger.internal.ModuleAdapter;

public final class CrashReporterKiwiModule$$ModuleAdapter extends ModuleAdapter<CrashReporterKiwiModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public CrashReporterKiwiModule$$ModuleAdapter() {
        super(CrashReporterKiwiModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                true /*complete*/, true /*library*/);
    }

    @Override public CrashReporterKiwiModule newModule() {
        return new CrashReporterKiwiModule();
    }
}

// Stand-in for the host app store's guide module (com.amazon.venezia.guide.GuideModule).
// The module adapter of GuideModule, written by hand in the style of the generated ones.
package com.amazon.venezia.guide;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

public final class GuideModule$$ModuleAdapter extends ModuleAdapter<GuideModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public GuideModule$$ModuleAdapter() {
        super(GuideModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public void getBindings(BindingsGroup map, GuideModule module) {
    }

    @Override public GuideModule newModule() {
        return new GuideModule();
    }
}

/*
 * Registers the helpers MetricsModule, which declares no bindings and no injects of its own. It
 * only includes the inject package's MetricsModule, so every binding it offers comes through that
 * include. It has the same simple name as the adapter in the inject package, and only the package
 * tells the two apart.
 */
package com.amazon.mas.client.metrics.inject.helpers;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Dagger module adapter for the helpers MetricsModule, written by hand in the style of the
 * generated ones.
 */
public final class MetricsModule$$ModuleAdapter extends ModuleAdapter<MetricsModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { com.amazon.mas.client.metrics.inject.MetricsModule.class };

    public MetricsModule$$ModuleAdapter() {
        super(MetricsModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public MetricsModule newModule() {
        return new MetricsModule();
    }

    @Override public void getBindings(BindingsGroup map, MetricsModule module) {
    }
}

/*
 * Hand-built Dagger 1 adapter that tells the object graph what FeatureConfigModule needs: it
 * injects FeatureConfigService's members, pulls in the context, device-service client and
 * persistence modules, and is an incomplete library module.
 */
package com.amazon.mas.client.featureconfig;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Dagger module adapter for FeatureConfigModule, written by hand in the style of the generated
 * ones.
 */
public final class FeatureConfigModule$$ModuleAdapter extends ModuleAdapter<FeatureConfigModule> {
    private static final String[] INJECTS = { "members/com.amazon.mas.client.featureconfig.FeatureConfigService" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { ContextModule.class, MasDsClientModule.class, PersistenceModule.class };

    public FeatureConfigModule$$ModuleAdapter() {
        super(FeatureConfigModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public FeatureConfigModule newModule() {
        return new FeatureConfigModule();
    }

    /**
     * Empty because the module declares no provides methods; the types it needs are resolved
     * elsewhere in the graph.
     */
    @Override public void getBindings(BindingsGroup map, FeatureConfigModule module) {
    }
}

package com.amazon.mas.client.featureconfig;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.Module;

/**
 * The feature config locator and the service that keeps the configurations.
 */
@Module(library = true,
        includes = { ContextModule.class, MasDsClientModule.class, PersistenceModule.class },
        injects = { FeatureConfigService.class })
public class FeatureConfigModule {
}

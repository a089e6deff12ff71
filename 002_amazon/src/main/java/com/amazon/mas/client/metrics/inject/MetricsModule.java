/*
 * Binds two interfaces to concrete types, each as a singleton: MASLogger to the availability SDK
 * logger, and IdentityProvider to AccountIdentityProvider. Both methods return their argument
 * unchanged. The injects list names the classes whose members this module's graph may inject, and
 * library = true stops Dagger from reporting bindings that go unused.
 */
package com.amazon.mas.client.metrics.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk;
import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk.IdentityProvider;
import com.amazon.mas.client.metrics.metadata.GlobalValues;
import com.amazon.mas.client.metrics.service.MetricsService;
import com.amazon.mas.client.metrics.utils.ForceCrashHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The metric logger, which sends measurements through the availability SDK, and the identity it
 * stamps them with.
 */
@Module(library = true, includes = { ContextModule.class },
        injects = { MASLoggerAvailabilitySdk.class, GlobalValues.class, MetricsService.class, ForceCrashHelper.class })
public class MetricsModule {

    @Provides
    @Singleton
    public MASLogger provideMASLogger(final MASLoggerAvailabilitySdk logger) {
        return logger;
    }

    // @Singleton here means every injection point shares one identity provider, even though
    // AccountIdentityProvider itself carries no scope annotation.
    @Provides
    @Singleton
    public IdentityProvider provideIdentityProvider(final AccountIdentityProvider provider) {
        return provider;
    }
}

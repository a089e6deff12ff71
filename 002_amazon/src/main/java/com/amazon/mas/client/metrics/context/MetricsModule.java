/*
 * Declares a placeholder ActiveMetrics binding that fails when used, together with an unscoped
 * serializer provider. Real metrics collection depends on an overriding module supplying
 * ActiveMetrics.
 */
package com.amazon.mas.client.metrics.context;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.metrics.capture.MetricsLevel;
import com.amazon.mas.client.metrics.submit.CustomSerializer;
import com.amazon.mas.client.metrics.submit.MetricsSerializer;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * A module to facilitate Dagger-ized metrics collection.
 */
@Module(
        includes = {ContextModule.class},
        library = true
)
public class MetricsModule {

    private static final MetricsLevel DEFAULT_WIFI_LEVEL = MetricsLevel.MEDIUM;
    private static final long DEFAULT_WIFI_SEND_MILLIS = 1000 * 15;
    private static final MetricsLevel DEFAULT_WAN_LEVEL = MetricsLevel.LOW;
    private static final long DEFAULT_WAN_SEND_MILLIS = 1000 * 60;

    @Provides
    @Singleton
    public ActiveMetrics provideActiveMetrics(final Context context) {
        // Fails as soon as ActiveMetrics is resolved from this binding; the Context argument is
        // never read.
        throw new RuntimeException("Shouldn't be using this provider -- make sure you're including the module from MASClientMetricsFramework");
    }

    @Provides
    public MetricsSerializer provideMetricsSerializer() {
        // Without a scope, each injection point gets its own CustomSerializer.
        return new CustomSerializer();
    }

}

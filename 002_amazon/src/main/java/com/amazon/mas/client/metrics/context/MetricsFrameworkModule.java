/*
 * Supplies the working metrics singletons. The first is a MetricsRelaySettings backed by feature
 * configuration, given fallback levels and send intervals for Wi-Fi and WAN. The second is an
 * ActiveMetrics built from that settings object and the application Context. Because the module
 * overrides, its ActiveMetrics binding replaces the throwing one in MetricsModule when both are
 * installed.
 */
package com.amazon.mas.client.metrics.context;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.metrics.capture.FeatureConfigMetricsRelaySettings;
import com.amazon.mas.client.metrics.capture.MetricsClosedNotifier;
import com.amazon.mas.client.metrics.capture.MetricsClosedTimeoutStarter;
import com.amazon.mas.client.metrics.capture.MetricsLevel;
import com.amazon.mas.client.metrics.capture.MetricsRelaySettings;
import com.amazon.mas.client.metrics.service.PendingClientMetricsService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger Module for the metrics framework.
 */

@Module(
        includes = {ContextModule.class, FeatureConfigModule.class},
        library = true,
        injects = {
                PendingClientMetricsService.class
        },
        overrides = true
)
public class MetricsFrameworkModule {

    // Wi-Fi uses the higher MEDIUM level and sends every 1000 * 15 = 15000 ms; WAN uses LOW and
    // sends every 1000 * 60 = 60000 ms.
    private static final MetricsLevel DEFAULT_WIFI_LEVEL = MetricsLevel.MEDIUM;
    private static final long DEFAULT_WIFI_SEND_MILLIS = 1000 * 15;
    private static final MetricsLevel DEFAULT_WAN_LEVEL = MetricsLevel.LOW;
    private static final long DEFAULT_WAN_SEND_MILLIS = 1000 * 60;

    @Provides
    @Singleton
    public ActiveMetrics provideActiveMetrics(final Context context,
                                              final MetricsRelaySettings settings) {
        MetricsClosedNotifier metricsClosedNotifier;
        // A fresh notifier is created per ActiveMetrics; under @Singleton that means one per
        // graph.
        metricsClosedNotifier = new MetricsClosedTimeoutStarter();
        return new ActiveMetrics(
                context,
                settings,
                metricsClosedNotifier);
    }

    @Provides
    @Singleton
    public MetricsRelaySettings provideMetricsRelaySettings(final FeatureConfigLocator locator,
                                                                   final BuildDetector buildDetector) {
        MetricsRelaySettings settings;
        // Argument order is levels first, then intervals, each Wi-Fi before WAN; swapping the two
        // levels or the two intervals would still compile but apply them to the wrong network.
        settings = new FeatureConfigMetricsRelaySettings(locator,
                buildDetector,
                DEFAULT_WIFI_LEVEL,
                DEFAULT_WAN_LEVEL,
                DEFAULT_WIFI_SEND_MILLIS,
                DEFAULT_WAN_SEND_MILLIS);
        return settings;
    }

}

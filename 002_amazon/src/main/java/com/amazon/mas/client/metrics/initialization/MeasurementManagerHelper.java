/*
 * Builds the metric collectors when initialize is called. Until then, the Lazy wrapper holds off
 * constructing the availability collector.
 */
package com.amazon.mas.client.metrics.initialization;

import com.amazon.mas.client.metrics.collectors.AppStoreMetricsTranslator;
import com.amazon.mas.client.metrics.collectors.AvailabilityMetricsCollector;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Starts the collectors that turn logged records into measurements, once an account is ready.
 */
@Singleton
public class MeasurementManagerHelper {

    private final Lazy<AvailabilityMetricsCollector> collector;

    @Inject
    public MeasurementManagerHelper(final Lazy<AvailabilityMetricsCollector> collector) {
        this.collector = collector;
    }

    /**
     * Lazy.get builds the collector on its first call and returns the same instance after that, so
     * calling initialize again does not build a second availability collector.
     */
    public void initialize() {
        // Building the collectors registers them.
        collector.get();
        AppStoreMetricsTranslator.getInstance();
    }
}

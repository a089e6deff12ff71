/*
 * Dagger module that combines the two metrics modules and declares PdiMetricsService as its
 * injection target; complete=true requires every dependency to be satisfied by these modules.
 */
package com.amazon.mas.client.pdiservice.metrics;

import com.amazon.mas.client.metrics.context.MetricsFrameworkModule;
import com.amazon.mas.client.metrics.inject.MetricsModule;

import dagger.Module;

@Module(includes = {MetricsModule.class, MetricsFrameworkModule.class},
        injects = PdiMetricsService.class,
        complete = true)
public class PdiLoggerModule {
}

package com.amazon.mas.client.metrics.inject.helpers;

import dagger.Module;

/**
 * The metric logging that the in-app purchase modules use: that of the metrics inject module.
 */
@Module(library = true, includes = { com.amazon.mas.client.metrics.inject.MetricsModule.class })
public class MetricsModule {
}

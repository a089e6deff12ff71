/*
 * Dagger module with no provider methods that names DownloadService and DownloadTask as injection
 * targets and takes bindings from the context, device-information and metrics modules.
 */
package com.amazon.mas.client.download.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.download.service.DownloadTask;
import com.amazon.mas.client.metrics.inject.MetricsModule;

import dagger.Module;

/**
 * complete = false lets this module leave dependencies unsatisfied for other modules to supply.
 */
@Module(
        complete = false,
        injects = {
                DownloadService.class,
                DownloadTask.class,
        },
        includes = {
                ContextModule.class,
                DeviceInformationModule.class,
                MetricsModule.class,
        }
)
public class DownloadModule {}

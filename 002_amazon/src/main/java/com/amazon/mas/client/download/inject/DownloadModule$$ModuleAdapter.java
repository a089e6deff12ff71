/*
 * Dagger adapter for DownloadModule: it gives ModuleAdapter the member-injection keys for
 * DownloadService and DownloadTask and the three included modules, and builds new DownloadModule
 * instances.
 */
package com.amazon.mas.client.download.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.metrics.inject.MetricsModule;

import dagger.internal.ModuleAdapter;

public final class DownloadModule$$ModuleAdapter extends ModuleAdapter<DownloadModule> {

  private static final String[] INJECTS = { "members/com.amazon.mas.client.download.service.DownloadService", "members/com.amazon.mas.client.download.service.DownloadTask" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = { ContextModule.class, DeviceInformationModule.class, MetricsModule.class, };

  public DownloadModule$$ModuleAdapter() {
    // The three false flags mean the module does not override bindings, is not complete, and is
    // not a library module.
    super(DownloadModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public DownloadModule newModule() {
    return new DownloadModule();
  }
}

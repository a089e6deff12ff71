/*
 * Dagger adapter for AmazonDownloadModule: it hands ModuleAdapter the module's injection keys, its
 * empty static-injection list and its included modules, and creates the module on request.
 */
package com.amazon.mas.client.download.inject;

import dagger.internal.ModuleAdapter;

public final class AmazonDownloadModule$$ModuleAdapter extends ModuleAdapter<AmazonDownloadModule> {

  /**
   * Dagger key for members injection of AmzCallbackService.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.download.service.AmzCallbackService" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = { DownloadModule.class, };

  public AmazonDownloadModule$$ModuleAdapter() {
    super(AmazonDownloadModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public AmazonDownloadModule newModule() {
    return new AmazonDownloadModule();
  }
}

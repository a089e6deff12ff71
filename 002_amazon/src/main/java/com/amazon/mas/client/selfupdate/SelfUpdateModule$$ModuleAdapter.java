package com.amazon.mas.client.selfupdate;

import com.amazon.mas.client.selfupdate.action.SelfUpdateControllerModule;

import dagger.internal.ModuleAdapter;

/**
 * A manager to provide adapters for each module.  This is used to instantiate
 * the modules and it's injectable entry points, as well as the
 * injections for the entry points.
 */
public final class SelfUpdateModule$$ModuleAdapter extends ModuleAdapter<SelfUpdateModule> {
  /**
   * Members key of SelfUpdateService; it must match the key used by its inject adapter.
   */
  private static final String[] INJECTS = {
      "members/com.amazon.mas.client.selfupdate.SelfUpdateService",
  };

  private static final Class<?>[] STATIC_INJECTIONS = {
      
  };

  private static final Class<?>[] INCLUDES = {
      SelfUpdateControllerModule.class,
  };

  public SelfUpdateModule$$ModuleAdapter() {
    // Not an override module, marked complete, not a library.
    super(SelfUpdateModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public SelfUpdateModule newModule() {
    return new SelfUpdateModule();
  }

}

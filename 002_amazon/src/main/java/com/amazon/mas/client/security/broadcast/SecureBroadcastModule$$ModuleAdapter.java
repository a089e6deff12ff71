package com.amazon.mas.client.security.broadcast;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.ModuleAdapter;

/**
 * A manager to provide adapters for each module.  This is used to instantiate
 * the modules and it's injectable entry points, as well as the
 * injections for the entry points.
 */
public final class SecureBroadcastModule$$ModuleAdapter extends ModuleAdapter<SecureBroadcastModule> {
  /**
   * No entry points of its own; the module only contributes bindings.
   */
  private static final String[] INJECTS = {
      
  };

  private static final Class<?>[] STATIC_INJECTIONS = {
      
  };

  private static final Class<?>[] INCLUDES = {
      ContextModule.class,
  };

  public SecureBroadcastModule$$ModuleAdapter() {
    // Not an override module. It is marked complete, so every dependency must resolve within its
    // includes, and it is not a library.
    super(SecureBroadcastModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public SecureBroadcastModule newModule() {
    return new SecureBroadcastModule();
  }

}

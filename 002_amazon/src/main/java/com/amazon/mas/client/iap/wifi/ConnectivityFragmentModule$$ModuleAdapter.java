/*
 * Registers ConnectivityFragmentModule with Dagger at run time. It passes the module's single
 * members-injection key, the included DynamicResourceModule and its flags to ModuleAdapter, and
 * newModule returns a fresh module for the graph.
 */
package com.amazon.mas.client.iap.wifi;

import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter for {@link ConnectivityFragmentModule}.
 */
public final class ConnectivityFragmentModule$$ModuleAdapter extends ModuleAdapter<ConnectivityFragmentModule> {
  /**
   * The member injections declared by the module.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.wifi.ConnectivityFragment", };

  private static final Class<?>[] STATIC_INJECTIONS = {};

  private static final boolean OVERRIDES = false;

  /**
   * The modules included by {@link ConnectivityFragmentModule}.
   */
  private static final Class<?>[] INCLUDES = {
       DynamicResourceModule.class
  };

  /**
   * True, so every dependency of ConnectivityFragment, here ResourceCache, must be bound by this
   * module or by DynamicResourceModule, or graph validation fails.
   */
  private static final boolean COMPLETE = true;

  private static final boolean LIBRARY = false;

  public ConnectivityFragmentModule$$ModuleAdapter() {
    super(ConnectivityFragmentModule.class, INJECTS, STATIC_INJECTIONS, OVERRIDES, INCLUDES, COMPLETE, LIBRARY);
  }

  /**
   * Creates a new module instance.
   * @return a new module instance
   */
  @Override public ConnectivityFragmentModule newModule() {
    return new ConnectivityFragmentModule();
  }
}

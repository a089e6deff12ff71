/*
 * Registers InstallLocationModule, which provides nothing itself: it has no injects, no includes
 * and no bindings. It is marked not complete and a library, so getBindings stays empty and
 * InstallLocationProvider is resolved through its own @Inject constructor.
 */
package com.amazon.mas.client.pdiservice.install.location;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Module adapter for InstallLocationModule, written by hand in the style of the generated ones.
 */
public final class InstallLocationModule$$ModuleAdapter extends ModuleAdapter<InstallLocationModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public InstallLocationModule$$ModuleAdapter() {
    super(InstallLocationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public InstallLocationModule newModule() {
    return new InstallLocationModule();
  }

  @Override public void getBindings(BindingsGroup bindings, InstallLocationModule module) {
  }
}

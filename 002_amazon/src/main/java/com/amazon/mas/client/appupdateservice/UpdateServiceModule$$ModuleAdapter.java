/*
 * Registers UpdateServiceModule with the injection runtime. Its only entry point is member
 * injection of the update service; it has no static injections, includes or provider methods, so
 * getBindings adds nothing.
 */
package com.amazon.mas.client.appupdateservice;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Module adapter for UpdateServiceModule, written by hand in the style of the generated ones.
 */
public final class UpdateServiceModule$$ModuleAdapter extends ModuleAdapter<UpdateServiceModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.appupdateservice.UpdateService", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public UpdateServiceModule$$ModuleAdapter() {
    // The arguments after INCLUDES mirror the module's complete = false and library = true.
    super(UpdateServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public UpdateServiceModule newModule() {
    return new UpdateServiceModule();
  }

  @Override public void getBindings(BindingsGroup bindings, UpdateServiceModule module) {
  }
}

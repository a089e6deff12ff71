/*
 * Describes DeleteServiceModule to Dagger at run time. It may inject DeleteService's members, has
 * no static injections and includes MasDsClientModule. It is not an overriding, complete or
 * library module, which matches the @Module annotation.
 */
package com.amazon.mas.client.deleteservice;

import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.internal.ModuleAdapter;

public final class DeleteServiceModule$$ModuleAdapter extends ModuleAdapter<DeleteServiceModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.deleteservice.DeleteService", };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = { MasDsClientModule.class, };

  public DeleteServiceModule$$ModuleAdapter() {
    super(DeleteServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public DeleteServiceModule newModule() {
    return new DeleteServiceModule();
  }
}

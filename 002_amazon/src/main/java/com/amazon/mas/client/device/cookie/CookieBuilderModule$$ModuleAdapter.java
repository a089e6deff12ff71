/*
 * Registers CookieBuilderModule with Dagger's runtime. It reports that the module includes
 * DeviceInformationModule and may inject the members of CookieBuilder, and newModule supplies a
 * fresh module instance each time the graph asks for one.
 */
package com.amazon.mas.client.device.cookie;

import com.amazon.mas.client.device.inject.DeviceInformationModule;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for CookieBuilderModule.
 */
public final class CookieBuilderModule$$ModuleAdapter extends ModuleAdapter<CookieBuilderModule> {
  /**
   * The "members/" prefix names the members-injection binding for CookieBuilder, not its
   * constructor binding.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.device.cookie.CookieBuilder", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = { DeviceInformationModule.class, };

  public CookieBuilderModule$$ModuleAdapter() {
    super(CookieBuilderModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public CookieBuilderModule newModule() {
    return new CookieBuilderModule();
  }
}

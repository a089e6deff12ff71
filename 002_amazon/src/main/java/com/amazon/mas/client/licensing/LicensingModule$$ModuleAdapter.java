/*
 * Dagger 1 adapter for LicensingModule. It passes the base ModuleAdapter the member-injection
 * keys, an empty static-injection list and the included modules, all mirroring the @Module
 * annotation. newModule supplies the instance that the graph uses.
 */
package com.amazon.mas.client.licensing;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.licensing.command.LicenseCommandModule;

import dagger.internal.ModuleAdapter;

public final class LicensingModule$$ModuleAdapter extends ModuleAdapter<LicensingModule> {
  /**
   * The "members/" prefix marks keys for injecting fields of these two classes.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.amazon.mas.client.licensing.tokens.ContentLicenseRetriever",
      "members/com.amazon.mas.client.licensing.tokens.ContentTokenService",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class[] {
  };
  private static final Class<?>[] INCLUDES = new Class[] {
      MasDsClientModule.class,
      AuthenticationModule.class,
      ContextModule.class,
      LicenseCommandModule.class,
  };

  public LicensingModule$$ModuleAdapter() {
    // false matches the annotation's absent overrides; the two true values match complete and
    // library.
    super(LicensingModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public LicensingModule newModule() {
    return new LicensingModule();
  }
}

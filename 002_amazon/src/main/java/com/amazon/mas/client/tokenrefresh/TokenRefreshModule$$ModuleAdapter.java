/*
 * Describes TokenRefreshModule to the Dagger object graph at runtime. It names
 * TokenRefreshService's members as the injection entry point, brings in the authentication and
 * device-service modules, and creates the module instance on request.
 */
package com.amazon.mas.client.tokenrefresh;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.internal.ModuleAdapter;

public final class TokenRefreshModule$$ModuleAdapter extends ModuleAdapter<TokenRefreshModule> {
  /**
   * The "members/" prefix marks a key for filling an object's fields rather than for providing
   * one.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.tokenrefresh.TokenRefreshService", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = { AuthenticationModule.class, MasDsClientModule.class, };

  public TokenRefreshModule$$ModuleAdapter() {
    super(TokenRefreshModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public TokenRefreshModule newModule() {
    return new TokenRefreshModule();
  }
}

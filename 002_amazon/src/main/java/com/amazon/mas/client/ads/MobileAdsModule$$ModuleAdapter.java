/*
 * Describes MobileAdsModule to Dagger at run time: which member-injection keys it may satisfy,
 * which module it includes, and how to create it. It mirrors the annotation on MobileAdsModule.
 */
package com.amazon.mas.client.ads;

import com.amazon.mas.client.authentication.AuthenticationModule;

import dagger.internal.ModuleAdapter;

public final class MobileAdsModule$$ModuleAdapter extends ModuleAdapter<MobileAdsModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.ads.MobileAdsRegistrationService", "members/com.amazon.mas.client.ads.MobileAdsRegistrationManager", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { AuthenticationModule.class, };

  public MobileAdsModule$$ModuleAdapter() {
    // The flags follow Dagger's ModuleAdapter constructor order: not an overriding module,
    // complete, not a library.
    super(MobileAdsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public MobileAdsModule newModule() {
    return new MobileAdsModule();
  }
}

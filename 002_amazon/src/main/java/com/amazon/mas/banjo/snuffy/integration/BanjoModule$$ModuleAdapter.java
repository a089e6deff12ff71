/*
 * Describes BanjoModule to Dagger at runtime: the members keys it injects, FeatureModule as an
 * included module, and no static injections.
 */
package com.amazon.mas.banjo.snuffy.integration;

import com.amazon.mas.bamberg.settings.util.FeatureModule;

import dagger.internal.ModuleAdapter;

public final class BanjoModule$$ModuleAdapter extends ModuleAdapter<BanjoModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.banjo.snuffy.integration.BanjoFeature", "members/com.amazon.mas.banjo.snuffy.integration.BanjoPolicyUpdateReceiver", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { FeatureModule.class, };

  public BanjoModule$$ModuleAdapter() {
    // The flags mark the module as not overriding other bindings, complete, and not a library
    // module.
    super(BanjoModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, true /* complete */, false /* library */);
  }

  @Override
  public BanjoModule newModule() {
    return new BanjoModule();
  }
}

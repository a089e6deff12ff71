package com.amazon.mas.bamberg.settings.util;

import com.amazon.mas.client.featureconfig.FeatureConfigModule;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for {@link FeatureModule}.
 *
 * @generated
 */
public final class FeatureModule$$ModuleAdapter extends ModuleAdapter<FeatureModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.bamberg.settings.util.FeatureEnablement" };

  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  private static final Class<?>[] INCLUDES = {
      FeatureConfigModule.class,
  };

  public FeatureModule$$ModuleAdapter() {
    super(FeatureModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public FeatureModule newModule() {
    return new FeatureModule();
  }
}

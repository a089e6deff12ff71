/*
 * Dagger module that lets FeatureEnablement be injected, pulling in FeatureConfigModule for its
 * locator.
 */
package com.amazon.mas.bamberg.settings.util;

import com.amazon.mas.client.featureconfig.FeatureConfigModule;

import dagger.Module;

@Module(includes = { FeatureConfigModule.class }, injects = { FeatureEnablement.class })
public class FeatureModule {
}

/*
 * Dagger module naming the two field-injected classes and including FeatureModule's bindings.
 */
package com.amazon.mas.banjo.snuffy.integration;

import com.amazon.mas.bamberg.settings.util.FeatureModule;

import dagger.Module;

@Module(includes = FeatureModule.class,
        injects = {BanjoFeature.class, BanjoPolicyUpdateReceiver.class})
public class BanjoModule {
}

/*
 * Dagger binding for FeatureConfigPolicyProvider, which has no dependencies, so nothing is linked
 * and get() just calls the no-argument constructor.
 */
package com.amazon.mas.client.featureconfig;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<FeatureConfigPolicyProvider>} implementation which satisfies
 * JIT bindings dynamically if possible.
 */
public final class FeatureConfigPolicyProvider$$InjectAdapter extends Binding<FeatureConfigPolicyProvider> implements Provider<FeatureConfigPolicyProvider> {

  public FeatureConfigPolicyProvider$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get() call hands out a new
    // FeatureConfigPolicyProvider.
    super("com.amazon.mas.client.featureconfig.FeatureConfigPolicyProvider", "members/com.amazon.mas.client.featureconfig.FeatureConfigPolicyProvider", false, com.amazon.mas.client.featureconfig.FeatureConfigPolicyProvider.class);
  }

  
  
  @Override
  public com.amazon.mas.client.featureconfig.FeatureConfigPolicyProvider get() {
    com.amazon.mas.client.featureconfig.FeatureConfigPolicyProvider result    = new com.amazon.mas.client.featureconfig.FeatureConfigPolicyProvider();
    return result;
  }
}

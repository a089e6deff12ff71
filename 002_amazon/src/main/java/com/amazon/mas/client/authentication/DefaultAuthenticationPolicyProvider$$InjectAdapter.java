/*
 * Lets a Dagger 1 graph create DefaultAuthenticationPolicyProvider without reflection, under both
 * its provision key and its members/ key. The true flag marks the binding as a singleton, matching
 * @Singleton on the class.
 */
package com.amazon.mas.client.authentication;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A manager of the {@link com.amazon.mas.client.authentication.DefaultAuthenticationPolicyProvider} binding.
 *
 * @see javax.inject.Inject
 */
public final class DefaultAuthenticationPolicyProvider$$InjectAdapter extends Binding<DefaultAuthenticationPolicyProvider> implements Provider<DefaultAuthenticationPolicyProvider> {
  public DefaultAuthenticationPolicyProvider$$InjectAdapter() {
    super("com.amazon.mas.client.authentication.DefaultAuthenticationPolicyProvider", "members/com.amazon.mas.client.authentication.DefaultAuthenticationPolicyProvider", true, DefaultAuthenticationPolicyProvider.class);
  }

  @Override 
  public DefaultAuthenticationPolicyProvider get() {
    // The class has no injected constructor parameters or fields, so the adapter needs no attach
    // or getDependencies.
    DefaultAuthenticationPolicyProvider result = new DefaultAuthenticationPolicyProvider();
    return result;
  }
}

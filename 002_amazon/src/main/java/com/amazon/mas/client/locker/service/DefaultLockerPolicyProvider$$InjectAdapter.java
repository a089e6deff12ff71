/*
 * Lets Dagger build DefaultLockerPolicyProvider through its no-argument constructor. Because there
 * are no dependencies, there is no attach step, and the false flag leaves the binding unscoped, so
 * each get() returns a new instance.
 */
package com.amazon.mas.client.locker.service;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class DefaultLockerPolicyProvider$$InjectAdapter extends Binding<DefaultLockerPolicyProvider> implements Provider<DefaultLockerPolicyProvider> {

  public DefaultLockerPolicyProvider$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider", "members/com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider", false, DefaultLockerPolicyProvider.class);
  }

  @Override
  public DefaultLockerPolicyProvider get() {
    DefaultLockerPolicyProvider result = new DefaultLockerPolicyProvider();
    return result;
  }

}

/*
 * Dagger binding that creates LockerSyncNetworkListenerEnabledSettingDelegate through its
 * no-argument constructor, so it overrides neither attach nor getDependencies.
 */
package com.amazon.mas.client.locker.service.lockersync;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding, injector for {@link LockerSyncNetworkListenerEnabledSettingDelegate}.
 */
public final class LockerSyncNetworkListenerEnabledSettingDelegate$$InjectAdapter extends Binding<LockerSyncNetworkListenerEnabledSettingDelegate> implements Provider<LockerSyncNetworkListenerEnabledSettingDelegate> {
  public LockerSyncNetworkListenerEnabledSettingDelegate$$InjectAdapter() {
    // false marks the binding as not a singleton.
    super("com.amazon.mas.client.locker.service.lockersync.LockerSyncNetworkListenerEnabledSettingDelegate", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncNetworkListenerEnabledSettingDelegate", false, LockerSyncNetworkListenerEnabledSettingDelegate.class);
  }

  @Override
  public LockerSyncNetworkListenerEnabledSettingDelegate get() {
    // Each call returns a new delegate.
    LockerSyncNetworkListenerEnabledSettingDelegate result = new LockerSyncNetworkListenerEnabledSettingDelegate();
    return result;
  }
}

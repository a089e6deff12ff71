/*
 * Gives PurchaseDelegate its two injected fields through Dagger's members injection. attach looks
 * up bindings for IapConfig and SecureBroadcastManager from the Linker, getDependencies reports
 * both as members-injection dependencies, and injectMembers copies their current instances into
 * the target's fields. attach has to run before injectMembers, because both binding fields stay
 * null until then.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/com.amazon.mas.client.iap.service.PurchaseDelegate} */
public final class PurchaseDelegate$$InjectAdapter extends Binding<PurchaseDelegate> implements MembersInjector<PurchaseDelegate> {
  private Binding<IapConfig> iapConfig;
  private Binding<SecureBroadcastManager> broadcastManager;

  public PurchaseDelegate$$InjectAdapter() {
    // The null provide key means this binding can only inject members into an existing object and
    // cannot create one; false marks it as not a singleton.
    super(null, "members/com.amazon.mas.client.iap.service.PurchaseDelegate", false, PurchaseDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", PurchaseDelegate.class, getClass().getClassLoader());
    broadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", PurchaseDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(iapConfig);
    injectMembersBindings.add(broadcastManager);
  }

  @Override
  public void injectMembers(PurchaseDelegate object) {
    object.iapConfig = iapConfig.get();
    object.broadcastManager = broadcastManager.get();
  }
}

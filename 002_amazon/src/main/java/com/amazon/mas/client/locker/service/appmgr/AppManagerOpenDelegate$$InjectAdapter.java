/*
 * Supplies AppManagerOpenDelegate instances to Dagger's object graph. It needs just one
 * dependency, the broadcast manager, which attach resolves and get passes to the constructor. The
 * class implements only Provider, so no members are injected after construction. attach must run
 * before get.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for com.amazon.mas.client.locker.service.appmgr.AppManagerOpenDelegate.
 */
public final class AppManagerOpenDelegate$$InjectAdapter extends Binding<AppManagerOpenDelegate> implements Provider<AppManagerOpenDelegate> {
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public AppManagerOpenDelegate$$InjectAdapter() {
    // The false argument means no singleton, so every get call builds a new delegate with its own
    // per-intent fields.
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerOpenDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerOpenDelegate", false, AppManagerOpenDelegate.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerOpenDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public AppManagerOpenDelegate get() {
    // The delegate is returned straight after construction, because there are no members to
    // inject.
    AppManagerOpenDelegate result = new AppManagerOpenDelegate(secureBroadcastManager.get());
    return result;
  }

}

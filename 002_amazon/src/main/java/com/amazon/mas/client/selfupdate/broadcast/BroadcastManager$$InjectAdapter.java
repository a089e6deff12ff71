/*
 * Lets Dagger build BroadcastManager through its @Inject constructor without reflection. attach
 * resolves the SecureBroadcastManager binding, getDependencies reports it for validation, and get
 * passes that instance to the constructor.
 */
package com.amazon.mas.client.selfupdate.broadcast;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BroadcastManager$$InjectAdapter extends Binding<BroadcastManager> implements Provider<BroadcastManager> {
  private Binding<SecureBroadcastManager> broadcastManager;

  public BroadcastManager$$InjectAdapter() {
    // false makes the binding not singleton, so each get() creates a new BroadcastManager; the
    // second key is the one used for members-injection requests.
    super("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", "members/com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", false, BroadcastManager.class);
  }

  @Override
  public void attach(Linker linker) {
    broadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", BroadcastManager.class,  getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(broadcastManager);
  }

  @Override
  public BroadcastManager get() {
    BroadcastManager result = new BroadcastManager(broadcastManager.get());
    return result;
  }
}

/*
 * Dagger binding that builds SecureBroadcastManager through constructor injection. attach resolves
 * the Context binding through the linker, getDependencies reports it, and get passes the resolved
 * Context to the one-argument constructor. attach must run before get, or context is still null.
 */
package com.amazon.mas.client.security.broadcast;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SecureBroadcastManager$$InjectAdapter extends Binding<SecureBroadcastManager> implements Provider<SecureBroadcastManager> {
  private Binding<Context> context;

  public SecureBroadcastManager$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching the @Singleton on the class.
    super("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", "members/com.amazon.mas.client.security.broadcast.SecureBroadcastManager", true, SecureBroadcastManager.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", SecureBroadcastManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public SecureBroadcastManager get() {
    SecureBroadcastManager result = new SecureBroadcastManager(context.get());
    return result;
  }

}

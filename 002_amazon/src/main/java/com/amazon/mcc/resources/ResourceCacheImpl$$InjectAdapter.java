/*
 * Dagger binding that constructs ResourceCacheImpl. attach requests the three constructor
 * dependencies from the linker, getDependencies reports them, and get builds an instance from
 * their current values. The true flag passed to the superclass marks the binding as a singleton,
 * matching the class's @Singleton annotation, so the graph hands out one shared instance.
 */
package com.amazon.mcc.resources;

import android.content.SharedPreferences;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ResourceCacheImpl$$InjectAdapter extends Binding<ResourceCacheImpl>
    implements Provider<ResourceCacheImpl> {
  private Binding<ResourceProvider> provider;
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public ResourceCacheImpl$$InjectAdapter() {
    super("com.amazon.mcc.resources.ResourceCacheImpl", "members/com.amazon.mcc.resources.ResourceCacheImpl", true, ResourceCacheImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    provider = (Binding<ResourceProvider>) linker.requestBinding("com.amazon.mcc.resources.ResourceProvider", ResourceCacheImpl.class, getClass().getClassLoader());
    // The qualified key selects the 'resources' preferences supplied by DynamicResourceModule
    // rather than any unqualified SharedPreferences.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=resources)/android.content.SharedPreferences", ResourceCacheImpl.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", ResourceCacheImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(provider);
    getBindings.add(sharedPreferences);
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public ResourceCacheImpl get() {
    // Argument order follows the constructor: provider, preferences, broadcast manager.
    ResourceCacheImpl result = new ResourceCacheImpl(provider.get(), sharedPreferences.get(), secureBroadcastManager.get());
    return result;
  }
}

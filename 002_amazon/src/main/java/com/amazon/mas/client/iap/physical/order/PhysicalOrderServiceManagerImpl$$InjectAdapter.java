/*
 * Dagger binding that builds PhysicalOrderServiceManagerImpl through its constructor. The linker
 * first calls attach, which resolves bindings for the client, configuration and cache manager by
 * their fully qualified type names. getDependencies then reports those three bindings so the graph
 * can validate them. Finally get pulls one instance from each binding and passes them to the
 * constructor in client, config, cache order.
 */
package com.amazon.mas.client.iap.physical.order;

import com.amazon.iap.physical.IAPPhysicalClient;
import com.amazon.mas.client.iap.physical.cache.CacheManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@code PhysicalOrderServiceManagerImpl} that injects its constructor dependencies.
 */
public final class PhysicalOrderServiceManagerImpl$$InjectAdapter extends Binding<PhysicalOrderServiceManagerImpl>
    implements Provider<PhysicalOrderServiceManagerImpl> {
  private Binding<IAPPhysicalClient> client;
  private Binding<IapPhysicalConfiguration> config;
  private Binding<CacheManager> cacheManager;

  public PhysicalOrderServiceManagerImpl$$InjectAdapter() {
    // The two keys name the provided type and its members-injection entry; false marks the binding
    // as not a singleton, so each get call builds a new instance.
    super("com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManagerImpl", "members/com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManagerImpl", false, PhysicalOrderServiceManagerImpl.class);
  }

  /**
   * Injection binding setup.  Adds dependency on other components.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The requiring class is passed so that a missing binding can be reported against
    // PhysicalOrderServiceManagerImpl.
    client = (Binding<IAPPhysicalClient>) linker.requestBinding("com.amazon.iap.physical.IAPPhysicalClient", PhysicalOrderServiceManagerImpl.class, getClass().getClassLoader());
    config = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", PhysicalOrderServiceManagerImpl.class, getClass().getClassLoader());
    cacheManager = (Binding<CacheManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.cache.CacheManager", PhysicalOrderServiceManagerImpl.class, getClass().getClassLoader());
  }

  /**
   * Collect injection dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(client);
    getBindings.add(config);
    getBindings.add(cacheManager);
  }

  /**
   * Construct a new instance of the class, injecting values which have their own bindings.
   */
  @Override public PhysicalOrderServiceManagerImpl get() {
    // This must only run after attach; before it the three binding fields are null and this line
    // throws NullPointerException.
    PhysicalOrderServiceManagerImpl result = new PhysicalOrderServiceManagerImpl(client.get(), config.get(), cacheManager.get());
    return result;
  }

}

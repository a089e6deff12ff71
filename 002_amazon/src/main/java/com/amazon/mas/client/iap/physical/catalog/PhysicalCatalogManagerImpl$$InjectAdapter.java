/*
 * Dagger binding that builds PhysicalCatalogManagerImpl through its constructor. The linker calls
 * attach first, which resolves the bindings for the client, the configuration and the order
 * service. getDependencies reports those same three bindings so the graph can resolve them. get
 * then asks each binding for an instance and passes the three to the constructor in its parameter
 * order.
 */
package com.amazon.mas.client.iap.physical.catalog;

import com.amazon.iap.physical.IAPPhysicalClient;
import com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that creates an instance of {@code com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManagerImpl}
 * by calling its injectable constructor.
 */
public final class PhysicalCatalogManagerImpl$$InjectAdapter extends Binding<PhysicalCatalogManagerImpl> implements Provider<PhysicalCatalogManagerImpl> {
  /**
   * Each of these stays null until attach runs, so calling get before attach fails.
   */
  private Binding<IAPPhysicalClient> client;
  private Binding<IapPhysicalConfiguration> config;
  private Binding<PhysicalOrderServiceManager> orderService;

  public PhysicalCatalogManagerImpl$$InjectAdapter() {
    // Registers the provide key and the members key under the class name. The false flag marks the
    // binding as not a singleton, so every get builds a new manager.
    super("com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManagerImpl", "members/com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManagerImpl", false, PhysicalCatalogManagerImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, and the adapter's own class loader is used to
    // find it.
    client = (Binding<IAPPhysicalClient>) linker.requestBinding("com.amazon.iap.physical.IAPPhysicalClient", PhysicalCatalogManagerImpl.class, getClass().getClassLoader());
    config = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", PhysicalCatalogManagerImpl.class, getClass().getClassLoader());
    orderService = (Binding<PhysicalOrderServiceManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager", PhysicalCatalogManagerImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Each binding goes in the get set, because all three are needed to call the constructor; no
    // member injection is reported.
    getBindings.add(client);
    getBindings.add(config);
    getBindings.add(orderService);
  }

  @Override
  public PhysicalCatalogManagerImpl get() {
    // The arguments must follow the constructor's order: client, configuration, then order
    // service.
    PhysicalCatalogManagerImpl result = new PhysicalCatalogManagerImpl(client.get(), config.get(), orderService.get());
    return result;
  }

}

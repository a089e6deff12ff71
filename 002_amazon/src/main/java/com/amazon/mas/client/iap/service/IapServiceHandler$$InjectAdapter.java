package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an object's injected dependencies. Unlike
 * regular bindings, members injectors can be linked but not retrieved
 * directly.
 */
public final class IapServiceHandler$$InjectAdapter
    extends Binding<IapServiceHandler>
    implements MembersInjector<IapServiceHandler> {
  private Binding<IapDelegateFactory> delegateFactory;
  private Binding<PersistenceTable> persistenceTable;
  private Binding<PurchaseTracker> purchaseTracker;
  private Binding<IapConfig> iapConfig;

  /** Creates a new instance of this injector adapter. */
  public IapServiceHandler$$InjectAdapter() {
    // The null provide key means the handler cannot be requested from the graph. Only its members
    // can be injected.
    super(null, "members/com.amazon.mas.client.iap.service.IapServiceHandler", false, com.amazon.mas.client.iap.service.IapServiceHandler.class);
  }

  /**
   * Invoked by dagger to associate this {@link dagger.internal.LinkedBinding} with its dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // Requests the four bindings the handler's @Inject fields need, recording IapServiceHandler as
    // the requiring class.
    iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", com.amazon.mas.client.iap.service.IapServiceHandler.class, getClass().getClassLoader());
    delegateFactory = (Binding<IapDelegateFactory>) linker.requestBinding("com.amazon.mas.client.iap.service.IapDelegateFactory", com.amazon.mas.client.iap.service.IapServiceHandler.class, getClass().getClassLoader());
    persistenceTable = (Binding<PersistenceTable>) linker.requestBinding("com.amazon.mas.client.iap.database.PersistenceTable", com.amazon.mas.client.iap.service.IapServiceHandler.class, getClass().getClassLoader());
    purchaseTracker = (Binding<PurchaseTracker>) linker.requestBinding("com.amazon.mas.client.iap.service.PurchaseTracker", com.amazon.mas.client.iap.service.IapServiceHandler.class, getClass().getClassLoader());
  }

  /**
   * Invoked by dagger to inject dependencies into the given object.
   */
  @Override
  public void injectMembers(com.amazon.mas.client.iap.service.IapServiceHandler object) {
    // Direct field writes, so the handler's injected fields must stay non-private.
    object.iapConfig = iapConfig.get();
    object.delegateFactory = delegateFactory.get();
    object.persistenceTable = persistenceTable.get();
    object.purchaseTracker = purchaseTracker.get();
  }

  /**
   * Adds the members to be injected to {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Must list the same bindings that attach requested, so the graph can check that they all
    // resolve.
    injectMembersBindings.add(iapConfig);
    injectMembersBindings.add(delegateFactory);
    injectMembersBindings.add(persistenceTable);
    injectMembersBindings.add(purchaseTracker);
  }
}

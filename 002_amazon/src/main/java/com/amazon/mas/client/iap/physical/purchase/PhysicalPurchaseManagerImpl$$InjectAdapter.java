/*
 * Lets Dagger build PhysicalPurchaseManagerImpl through its injectable constructor. The linker
 * calls attach to resolve one binding for each constructor argument. getDependencies reports those
 * bindings so the object graph can be checked. get then asks each binding for its value and passes
 * the values to the constructor in the order of its parameters.
 */
package com.amazon.mas.client.iap.physical.purchase;

import android.content.Context;

import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for PhysicalPurchaseManagerImpl.
 */
public final class PhysicalPurchaseManagerImpl$$InjectAdapter extends Binding<PhysicalPurchaseManagerImpl> implements Provider<PhysicalPurchaseManagerImpl> {
  private Binding<Context> context;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<BuildDetector> detector;
  private Binding<IapEventProcessor> iapEventProcessor;
  private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
  private Binding<PhysicalOrderServiceManager> physicalOrderServiceManager;

  public PhysicalPurchaseManagerImpl$$InjectAdapter() {
    // Passes the provide key and the members-injection key, both built from the class name. false
    // marks the binding as not singleton, so get below builds a new instance on every call. The
    // class itself is given as the requester.
    super("com.amazon.mas.client.iap.physical.purchase.PhysicalPurchaseManagerImpl", "members/com.amazon.mas.client.iap.physical.purchase.PhysicalPurchaseManagerImpl", false, PhysicalPurchaseManagerImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is a fully qualified type name, so whichever module binds that exact type supplies
    // the value. The casts are unchecked, so the bound type must match the field's declared type.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PhysicalPurchaseManagerImpl.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PhysicalPurchaseManagerImpl.class, getClass().getClassLoader());
    detector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", PhysicalPurchaseManagerImpl.class, getClass().getClassLoader());
    iapEventProcessor = (Binding<IapEventProcessor>) linker.requestBinding("com.amazon.mas.client.iap.physical.purchase.IapEventProcessor", PhysicalPurchaseManagerImpl.class, getClass().getClassLoader());
    iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", PhysicalPurchaseManagerImpl.class, getClass().getClassLoader());
    physicalOrderServiceManager = (Binding<PhysicalOrderServiceManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager", PhysicalPurchaseManagerImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go into getBindings and none into injectMembersBindings, because the class
    // takes every dependency through its constructor.
    getBindings.add(context);
    getBindings.add(accountSummaryProvider);
    getBindings.add(detector);
    getBindings.add(iapEventProcessor);
    getBindings.add(iapPhysicalConfig);
    getBindings.add(physicalOrderServiceManager);
  }

  @Override
  public PhysicalPurchaseManagerImpl get() {
    // attach must have run first, or these fields are null. The arguments follow the constructor's
    // parameter order: context, account summary provider, build detector, event processor,
    // configuration, order service manager.
    PhysicalPurchaseManagerImpl result = new PhysicalPurchaseManagerImpl(context.get(), accountSummaryProvider.get(), detector.get(), iapEventProcessor.get(), iapPhysicalConfig.get(), physicalOrderServiceManager.get());
    return result;
  }
}

package com.amazon.mas.client.iap.service;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that provides IapDelegateFactory instances and injects
 * their members.
 */
public final class IapDelegateFactory$$InjectAdapter
    extends Binding<IapDelegateFactory>
    implements MembersInjector<IapDelegateFactory>, Provider<IapDelegateFactory> {
  private Binding<PurchaseTracker> purchaseTracker;
  private Binding<Context> context;

  /** Creates a new instance of this injector adapter. */
  public IapDelegateFactory$$InjectAdapter() {
    // Unlike the members-only adapters, this one has a provide key, so IapDelegateFactory can be
    // requested from the graph.
    super("com.amazon.mas.client.iap.service.IapDelegateFactory", "members/com.amazon.mas.client.iap.service.IapDelegateFactory", false, com.amazon.mas.client.iap.service.IapDelegateFactory.class);
  }

  /**
   * Invoked by dagger to associate this {@link dagger.internal.LinkedBinding} with its dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // Requests the Context and PurchaseTracker bindings, recording IapDelegateFactory as the
    // requiring class.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", com.amazon.mas.client.iap.service.IapDelegateFactory.class, getClass().getClassLoader());
    purchaseTracker = (Binding<PurchaseTracker>) linker.requestBinding("com.amazon.mas.client.iap.service.PurchaseTracker", com.amazon.mas.client.iap.service.IapDelegateFactory.class, getClass().getClassLoader());
  }

  /**
   * Invoked by dagger to inject dependencies into the given object.
   */
  @Override
  public void injectMembers(com.amazon.mas.client.iap.service.IapDelegateFactory object) {
    object.context = context.get();
    object.purchaseTracker = purchaseTracker.get();
  }

  /**
   * Adds the members to be injected to {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Reported only as member dependencies, because the factory is built with its no-argument
    // constructor.
    injectMembersBindings.add(context);
    injectMembersBindings.add(purchaseTracker);
  }

  /**
   * Creates a new instance with its members injected.
   */
  @Override
  public com.amazon.mas.client.iap.service.IapDelegateFactory get() {
    // Fields are set after construction, so the constructor must not use them.
    com.amazon.mas.client.iap.service.IapDelegateFactory result = new com.amazon.mas.client.iap.service.IapDelegateFactory();
    injectMembers(result);
    return result;
  }
}

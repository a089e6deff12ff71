/*
 * Dagger adapter that fills the four injected fields of ClearCheckpointDelegate, which calls
 * DaggerAndroid.inject on itself in its constructor. Dagger calls attach to look up a binding for
 * each dependency by its key string, and getDependencies to report those bindings for graph
 * checks. It then calls injectMembers to copy each binding's value into the delegate's
 * package-visible fields. The bindings stored by attach are what the other two methods read.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an object's injected dependencies. Unlike
 * regular bindings, members injectors can be linked but not retrieved
 * directly.
 */
public final class ClearCheckpointDelegate$$InjectAdapter
    extends Binding<ClearCheckpointDelegate>
    implements MembersInjector<ClearCheckpointDelegate> {
  /**
   * Each field stays null until attach runs, so injectMembers and getDependencies depend on
   * linking having happened first.
   */
  private Binding<SubscriptionsManager> subscriptionManager;
  private Binding<EntitlementManager> entitlementManager;
  private Binding<ConsumableManager> consumableManager;
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  /** Creates a new instance of this injector adapter. */
  public ClearCheckpointDelegate$$InjectAdapter() {
    // The null first argument registers no provide key, only the members key, so this binding can
    // inject an existing ClearCheckpointDelegate but is never asked to create one; false marks it
    // as not a singleton.
    super(null, "members/com.amazon.mas.client.iap.service.ClearCheckpointDelegate", false, com.amazon.mas.client.iap.service.ClearCheckpointDelegate.class);
  }

  /**
   * Invoked by dagger to associate this {@link dagger.internal.LinkedBinding} with its dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name; the requiredBy class lets Dagger name
    // ClearCheckpointDelegate when a binding is absent, and the adapter's own class loader is used
    // for lookup.
    subscriptionManager = (Binding<SubscriptionsManager>) linker.requestBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager", com.amazon.mas.client.iap.service.ClearCheckpointDelegate.class, getClass().getClassLoader());
    entitlementManager = (Binding<EntitlementManager>) linker.requestBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager", com.amazon.mas.client.iap.service.ClearCheckpointDelegate.class, getClass().getClassLoader());
    consumableManager = (Binding<ConsumableManager>) linker.requestBinding("com.amazon.mas.client.iap.consumable.ConsumableManager", com.amazon.mas.client.iap.service.ClearCheckpointDelegate.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", com.amazon.mas.client.iap.service.ClearCheckpointDelegate.class, getClass().getClassLoader());
  }

  /**
   * Invoked by dagger to inject dependencies into the given object.
   */
  @Override
  public void injectMembers(com.amazon.mas.client.iap.service.ClearCheckpointDelegate object) {
    // Each field is set from get() at injection time, so the delegate receives whatever instance
    // each binding supplies at that moment.
    object.subscriptionManager = subscriptionManager.get();
    object.entitlementManager = entitlementManager.get();
    object.consumableManager = consumableManager.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
  }

  /**
   * Adds the members to be injected to {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Only injectMembersBindings is filled; getBindings stays untouched because this adapter never
    // constructs an object needing constructor dependencies.
    injectMembersBindings.add(subscriptionManager);
    injectMembersBindings.add(entitlementManager);
    injectMembersBindings.add(consumableManager);
    injectMembersBindings.add(accountSummaryProvider);
  }
}

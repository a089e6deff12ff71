/*
 * Gives PurchaseEntitlementDelegate its injected fields through Dagger's members injection. attach
 * requests a binding for EntitlementManager and the members binding of the parent class
 * PurchaseItemDelegate, and getDependencies lists both. injectMembers sets entitlementManager
 * first and then lets the parent binding fill the inherited fields.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.iap.entitlement.EntitlementManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/com.amazon.mas.client.iap.service.PurchaseEntitlementDelegate} */
public final class PurchaseEntitlementDelegate$$InjectAdapter extends Binding<PurchaseEntitlementDelegate> implements MembersInjector<PurchaseEntitlementDelegate> {
  private Binding<EntitlementManager> entitlementManager;
  private Binding<PurchaseItemDelegate> supertype;

  public PurchaseEntitlementDelegate$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.iap.service.PurchaseEntitlementDelegate", false, PurchaseEntitlementDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    entitlementManager = (Binding<EntitlementManager>) linker.requestBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager", PurchaseEntitlementDelegate.class, getClass().getClassLoader());
    // The "members/" key requests the parent's members injector rather than a provider. Here false
    // means the parent need not have injected fields of its own, and true marks the binding as a
    // library binding.
    supertype = (Binding<PurchaseItemDelegate>) linker.requestBinding("members/com.amazon.mas.client.iap.service.PurchaseItemDelegate", PurchaseEntitlementDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(entitlementManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PurchaseEntitlementDelegate object) {
    object.entitlementManager = entitlementManager.get();
    // Handing the same object to the parent binding is how fields declared in PurchaseItemDelegate
    // and its superclasses get injected.
    supertype.injectMembers(object);
  }
}

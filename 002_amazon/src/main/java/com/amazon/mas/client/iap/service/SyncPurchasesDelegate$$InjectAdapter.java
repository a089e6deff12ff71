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
 * A {@code Binding<SyncPurchasesDelegate>} implementation which satisfies JIT binding
 * requirements for Dagger.
 */
public final class SyncPurchasesDelegate$$InjectAdapter extends Binding<SyncPurchasesDelegate> implements MembersInjector<SyncPurchasesDelegate> {
  private Binding<SubscriptionsManager> subscriptionManager;
  private Binding<EntitlementManager> entitlementManager;
  private Binding<ConsumableManager> consumableManager;
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public SyncPurchasesDelegate$$InjectAdapter() {
    // The provide key is null because this class has no no-argument or injectable constructor.
    // Dagger only injects its fields, which happens through DaggerAndroid.inject in the
    // SyncPurchasesDelegate constructor.
    super(null, "members/com.amazon.mas.client.iap.service.SyncPurchasesDelegate", false, SyncPurchasesDelegate.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework after instantiation of the {@code Binding}
   * implementation in order to fulfill the unresolved bindings of field and method {@code Inject}
   * annotations, as well as the constructor {@code Inject} annotation dependencies of this class.
   */
  @Override 
  public void attach(Linker linker) {
    // Each key must equal the field type's fully qualified name. Renaming or moving one of these
    // types without updating its string leaves that binding unresolved.
    subscriptionManager = (Binding<SubscriptionsManager>) linker.requestBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager", SyncPurchasesDelegate.class, getClass().getClassLoader());
    entitlementManager = (Binding<EntitlementManager>) linker.requestBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager", SyncPurchasesDelegate.class, getClass().getClassLoader());
    consumableManager = (Binding<ConsumableManager>) linker.requestBinding("com.amazon.mas.client.iap.consumable.ConsumableManager", SyncPurchasesDelegate.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", SyncPurchasesDelegate.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework either before the {@code #attach()} method is
   * used to satisfy the {@code Inject} field and method dependencies of this {@code Binding}'s
   * corresponding {@code Class}, or prior to {@code #attach()} being given a reference to a
   * {@code Linker} which will allow fulfillment of this {@code Binding}'s {@code Inject} annotated
   * constructor dependencies. It allows the {@code Binding} to specify the other bindings on which
   * it depends so that injection into this {@code Binding}'s corresponding {@code Class} instance
   * is complete prior to first use.
   */
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are members-injection dependencies and none feed a constructor, so getBindings is
    // left untouched.
    injectMembersBindings.add(subscriptionManager);
    injectMembersBindings.add(entitlementManager);
    injectMembersBindings.add(consumableManager);
    injectMembersBindings.add(accountSummaryProvider);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework in order to satisfy the {@code Inject}
   * annotations contained in this {@code Binding}'s corresponding {@code Class} definition.
   */
  @Override 
  public void injectMembers(SyncPurchasesDelegate object) {
    // Fields are assigned directly, so they must not be private in SyncPurchasesDelegate. This
    // runs before the constructor reads any Intent extras, so the managers are already set if
    // validation fails.
    object.subscriptionManager = (com.amazon.mas.client.iap.subscription.SubscriptionsManager) subscriptionManager.get();
    object.entitlementManager = (com.amazon.mas.client.iap.entitlement.EntitlementManager) entitlementManager.get();
    object.consumableManager = (com.amazon.mas.client.iap.consumable.ConsumableManager) consumableManager.get();
    object.accountSummaryProvider = (com.amazon.mas.client.account.summary.AccountSummaryProvider) accountSummaryProvider.get();
  }

}

/*
 * Fills the four @Inject fields of ProcessPendingReceiptsDelegate from the Dagger graph. attach
 * looks up one binding per field type by its fully qualified name. getDependencies reports those
 * bindings as members-injection dependencies so the linker resolves them. injectMembers then
 * copies each binding's value into the delegate.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ProcessPendingReceiptsDelegate$$InjectAdapter extends Binding<ProcessPendingReceiptsDelegate> implements MembersInjector<ProcessPendingReceiptsDelegate> {
  private Binding<PurchaseHistoryManager> purchaseHistoryManager;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IAPDataStore> dataStore;
  private Binding<IapConfig> config;

  public ProcessPendingReceiptsDelegate$$InjectAdapter() {
    // The null provide key, together with the "members/" key, means this binding only injects
    // fields into a delegate that already exists and never constructs one; the delegate is built
    // from a Context and an Intent. The false argument marks the binding as not a singleton.
    super(null, "members/com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate", false, com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    purchaseHistoryManager = (Binding<PurchaseHistoryManager>) linker.requestBinding("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager", com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate.class, getClass().getClassLoader());
    dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate.class, getClass().getClassLoader());
    config = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go into injectMembersBindings rather than getBindings because they feed field
    // injection, not construction.
    injectMembersBindings.add(purchaseHistoryManager);
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(dataStore);
    injectMembersBindings.add(config);
  }

  @Override
  public void injectMembers(ProcessPendingReceiptsDelegate object) {
    // The linker must have attached every binding first; otherwise each binding field here is
    // still null.
    object.purchaseHistoryManager = purchaseHistoryManager.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.dataStore = dataStore.get();
    object.config = config.get();
  }
}

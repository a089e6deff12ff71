/*
 * Dagger binding that builds PurchaseUpdatesAction. attach looks up a binding for each of the six
 * constructor arguments, plus a members binding for the IapCommandAction superclass.
 * getDependencies reports those bindings to the graph, and get constructs the action and then
 * injects the superclass members. attach must run before get or injectMembers, because until then
 * every binding field is null.
 */
package com.amazon.mas.client.iap.command.purchaseupdates;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PurchaseUpdatesAction$$InjectAdapter extends Binding<PurchaseUpdatesAction> implements MembersInjector<PurchaseUpdatesAction>, Provider<PurchaseUpdatesAction> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapConfig> config;
  private Binding<PurchaseHistoryManager> purchaseHistoryManager;
  private Binding<IAPDataStore> iapDataStore;
  private Binding<PurchaseTracker> purchaseTracker;
  private Binding<SyncReceiptsManager> syncReceiptManager;
  private Binding<IapCommandAction> supertype;

  public PurchaseUpdatesAction$$InjectAdapter() {
    // Registers under the plain class name as the provide key and under the members/ prefixed name
    // as the members key.
    super("com.amazon.mas.client.iap.command.purchaseupdates.PurchaseUpdatesAction", "members/com.amazon.mas.client.iap.command.purchaseupdates.PurchaseUpdatesAction", false, PurchaseUpdatesAction.class);
  }

  @Override
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PurchaseUpdatesAction.class, getClass().getClassLoader());
    config = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", PurchaseUpdatesAction.class, getClass().getClassLoader());
    purchaseHistoryManager = (Binding<PurchaseHistoryManager>) linker.requestBinding("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager", PurchaseUpdatesAction.class, getClass().getClassLoader());
    iapDataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", PurchaseUpdatesAction.class, getClass().getClassLoader());
    purchaseTracker = (Binding<PurchaseTracker>) linker.requestBinding("com.amazon.mas.client.iap.service.PurchaseTracker", PurchaseUpdatesAction.class, getClass().getClassLoader());
    syncReceiptManager = (Binding<SyncReceiptsManager>) linker.requestBinding("com.amazon.mas.client.iap.receipt.SyncReceiptsManager", PurchaseUpdatesAction.class, getClass().getClassLoader());
    // Unlike the other lookups, this one asks for the members binding of the superclass. It is
    // only used to inject fields into an existing object, never to construct one.
    supertype = (Binding<IapCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.command.IapCommandAction", PurchaseUpdatesAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountSummaryProvider);
    getBindings.add(config);
    getBindings.add(purchaseHistoryManager);
    getBindings.add(iapDataStore);
    getBindings.add(purchaseTracker);
    getBindings.add(syncReceiptManager);
    // The superclass binding goes in the members set because it is applied to an object that is
    // already built, rather than supplying a constructor argument.
    injectMembersBindings.add(supertype);
  }

  @Override
  public PurchaseUpdatesAction get() {
    // Arguments are passed in the constructor's parameter order. Changing that constructor's
    // signature means changing this call and attach together.
    PurchaseUpdatesAction result = new PurchaseUpdatesAction(accountSummaryProvider.get(), config.get(), purchaseHistoryManager.get(), iapDataStore.get(), purchaseTracker.get(), syncReceiptManager.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PurchaseUpdatesAction object) {
    supertype.injectMembers(object);
  }

}

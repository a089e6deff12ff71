/*
 * Supplies PurchaseFulfilledAction instances to a Dagger object graph. attach looks up bindings
 * for the account summary provider, IAP data store, transaction store and receipt sync manager,
 * plus the members binding of the superclass. get passes the four resolved values to the action's
 * injectable constructor and then injects IapCommandAction's fields. These fields are null until
 * the linker calls attach, so get and injectMembers depend on attach running first.
 */
package com.amazon.mas.client.iap.command.purchasefulfilled;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;
import com.amazon.mas.client.iap.transaction.TransactionStore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PurchaseFulfilledAction>} implementation which satisfies injection requests for
 * {@code PurchaseFulfilledAction}.
 */
public final class PurchaseFulfilledAction$$InjectAdapter extends Binding<PurchaseFulfilledAction>
    implements MembersInjector<PurchaseFulfilledAction>, Provider<PurchaseFulfilledAction> {

  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IAPDataStore> dataStore;
  private Binding<TransactionStore> transactions;
  private Binding<SyncReceiptsManager> syncReceiptManager;
  private Binding<IapCommandAction> supertype;

  public PurchaseFulfilledAction$$InjectAdapter() {
    // Not a singleton: each get call constructs a new action. Whether its four dependencies are
    // shared between actions depends on their own bindings.
    super("com.amazon.mas.client.iap.command.purchasefulfilled.PurchaseFulfilledAction", "members/com.amazon.mas.client.iap.command.purchasefulfilled.PurchaseFulfilledAction", false, PurchaseFulfilledAction.class);
  }

  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PurchaseFulfilledAction.class, getClass().getClassLoader());
    dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", PurchaseFulfilledAction.class, getClass().getClassLoader());
    transactions = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", PurchaseFulfilledAction.class, getClass().getClassLoader());
    syncReceiptManager = (Binding<SyncReceiptsManager>) linker.requestBinding("com.amazon.mas.client.iap.receipt.SyncReceiptsManager", PurchaseFulfilledAction.class, getClass().getClassLoader());
    // The members/ key asks for member injection of IapCommandAction rather than a provider of it,
    // which is what injectMembers below uses.
    supertype = (Binding<IapCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.command.IapCommandAction", PurchaseFulfilledAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountSummaryProvider);
    getBindings.add(dataStore);
    getBindings.add(transactions);
    getBindings.add(syncReceiptManager);
    // Only the superclass members binding goes in the second set, because injectMembers here does
    // nothing beyond delegating to it.
    injectMembersBindings.add(supertype);
  }

  @Override
  public PurchaseFulfilledAction get() {
    // Argument order must match the constructor: account summary provider, data store, transaction
    // store, receipt sync manager.
    PurchaseFulfilledAction result = new PurchaseFulfilledAction(accountSummaryProvider.get(), dataStore.get(), transactions.get(), syncReceiptManager.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PurchaseFulfilledAction object) {
    supertype.injectMembers(object);
  }

}

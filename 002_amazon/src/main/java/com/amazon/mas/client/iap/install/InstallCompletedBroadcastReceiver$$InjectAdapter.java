/*
 * Dagger binding that builds InstallCompletedBroadcastReceiver instances and fills their
 * transactions and dataStore fields. attach must run first, resolving both bindings from the
 * linker by their type names. getDependencies reports them as members-injection dependencies. get
 * creates a receiver with its no-argument constructor and then injects both fields.
 */
package com.amazon.mas.client.iap.install;

import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.transaction.TransactionStore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type adapter for the classes directly referenced by constructors and injected fields.
 */
public final class InstallCompletedBroadcastReceiver$$InjectAdapter extends Binding<InstallCompletedBroadcastReceiver>
  implements Provider<InstallCompletedBroadcastReceiver>, MembersInjector<InstallCompletedBroadcastReceiver> {
  private Binding<TransactionStore> transactions;
  private Binding<IAPDataStore> dataStore;

  public InstallCompletedBroadcastReceiver$$InjectAdapter() {
    // Registers the provide key, the "members/" key, a non-singleton flag and the target class.
    super("com.amazon.mas.client.iap.install.InstallCompletedBroadcastReceiver", "members/com.amazon.mas.client.iap.install.InstallCompletedBroadcastReceiver", false, InstallCompletedBroadcastReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    transactions = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", InstallCompletedBroadcastReceiver.class, getClass().getClassLoader());
    dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", InstallCompletedBroadcastReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(transactions);
    injectMembersBindings.add(dataStore);
  }

  @Override
  public InstallCompletedBroadcastReceiver get() {
    InstallCompletedBroadcastReceiver result = new InstallCompletedBroadcastReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InstallCompletedBroadcastReceiver object) {
    // Assigns the fields directly, so they must stay visible within this package.
    object.transactions = transactions.get();
    object.dataStore = dataStore.get();
  }

}

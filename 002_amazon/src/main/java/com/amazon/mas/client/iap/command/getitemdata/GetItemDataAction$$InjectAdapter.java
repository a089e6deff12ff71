/*
 * Builds and fills GetItemDataAction for the object graph. attach requests bindings for the two
 * constructor arguments and for the members of IapCommandAction. getDependencies lists the first
 * two as construction dependencies and the supertype as a members dependency. get constructs the
 * action with the two resolved instances, then hands it to the supertype binding for field
 * injection.
 */
package com.amazon.mas.client.iap.command.getitemdata;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.command.IapCommandAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger inject adapter and provider for GetItemDataAction.
 */
public final class GetItemDataAction$$InjectAdapter extends Binding<com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction> implements Provider<com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction>, MembersInjector<com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<CatalogManager> catalog;
  private Binding<IapCommandAction> supertype;

  public GetItemDataAction$$InjectAdapter() {
    // Unlike the wrapper's adapter, this binding has both a provide key and a members key, so the
    // graph can create instances as well as inject them.
    super("com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction", "members/com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction", false, com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction.class);
  }
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>)linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction.class, getClass().getClassLoader());
    catalog = (Binding<CatalogManager>)linker.requestBinding("com.amazon.mas.client.iap.catalog.CatalogManager", com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction.class, getClass().getClassLoader());
    // Passing false for the first flag lets this supertype binding resolve even when
    // IapCommandAction declares no injected fields of its own.
    supertype = (Binding<IapCommandAction>)linker.requestBinding("members/com.amazon.mas.client.iap.command.IapCommandAction", com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountSummaryProvider);
    getBindings.add(catalog);
    injectMembersBindings.add(supertype);
  }
  @Override
  public com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction get() {
    com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction result = new com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction(accountSummaryProvider.get(), catalog.get());
    // Constructor injection comes first and field injection second, so any injected fields of
    // IapCommandAction are set before the action is returned.
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction object) {
    // Only the supertype's members are injected here; this class's own dependencies arrive through
    // the constructor in get.
    supertype.injectMembers(object);
  }
}

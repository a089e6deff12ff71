/*
 * Dagger binding that creates PurchaseAction through its injectable constructor. attach looks up
 * the configuration, catalog manager, account summary provider and metric recorder, plus the
 * members binding of IapPhysicalCommandAction. get builds the action from their current values and
 * then applies the superclass members injection. getDependencies exposes these bindings so the
 * graph can be validated. attach has to run first because the fields start null.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PurchaseAction$$InjectAdapter extends Binding<PurchaseAction> implements MembersInjector<PurchaseAction>, Provider<PurchaseAction> {
  private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
  private Binding<PhysicalCatalogManager> client;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapMetricRecorder> metricLogger;
  private Binding<IapPhysicalCommandAction> supertype;

  public PurchaseAction$$InjectAdapter() {
    // The binding is non-singleton and keyed by the class name and its members/ key, so every get
    // call returns a new action.
    super("com.amazon.mas.client.iap.physical.command.purchase.PurchaseAction", "members/com.amazon.mas.client.iap.physical.command.purchase.PurchaseAction", false, PurchaseAction.class);
  }

  @Override
  public void attach(Linker linker) {
    iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", PurchaseAction.class, getClass().getClassLoader());
    client = (Binding<PhysicalCatalogManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager", PurchaseAction.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PurchaseAction.class, getClass().getClassLoader());
    metricLogger = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", PurchaseAction.class, getClass().getClassLoader());
    // The superclass members binding is optional: with mustHaveInjections false, the link does not
    // fail if the superclass declares no injected members.
    supertype = (Binding<IapPhysicalCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction", PurchaseAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(iapPhysicalConfig);
    getBindings.add(client);
    getBindings.add(accountSummaryProvider);
    getBindings.add(metricLogger);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PurchaseAction get() {
    // The arguments follow the constructor order; the catalog binding supplies the client used for
    // item lookups.
    PurchaseAction result = new PurchaseAction(iapPhysicalConfig.get(), client.get(), accountSummaryProvider.get(), metricLogger.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PurchaseAction object) {
    supertype.injectMembers(object);
  }

}

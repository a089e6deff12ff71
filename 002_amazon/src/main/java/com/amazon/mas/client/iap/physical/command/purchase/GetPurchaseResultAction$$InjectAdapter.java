/*
 * Dagger binding that builds GetPurchaseResultAction. attach resolves four constructor
 * dependencies and the members binding of IapPhysicalCommandAction from the linker. get calls the
 * constructor with their current values and then injects the inherited members. getDependencies
 * reports the same bindings so the graph can be checked. attach must run before get or
 * injectMembers, because every binding field is null until then.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GetPurchaseResultAction$$InjectAdapter extends Binding<GetPurchaseResultAction> implements MembersInjector<GetPurchaseResultAction>, Provider<GetPurchaseResultAction> {
  private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
  private Binding<IAPDataStore> dataStore;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapMetricRecorder> metricLogger;
  private Binding<IapPhysicalCommandAction> supertype;

  public GetPurchaseResultAction$$InjectAdapter() {
    // The keys are the class name for provision and the members/ prefixed name for members
    // injection. The false flag marks the binding as non-singleton, so each get builds a new
    // action.
    super("com.amazon.mas.client.iap.physical.command.purchase.GetPurchaseResultAction", "members/com.amazon.mas.client.iap.physical.command.purchase.GetPurchaseResultAction", false, GetPurchaseResultAction.class);
  }

  @Override
  public void attach(Linker linker) {
    iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", GetPurchaseResultAction.class, getClass().getClassLoader());
    dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", GetPurchaseResultAction.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", GetPurchaseResultAction.class, getClass().getClassLoader());
    metricLogger = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", GetPurchaseResultAction.class, getClass().getClassLoader());
    // This is requested as a members binding of the superclass with mustHaveInjections false, so
    // linking still succeeds if the superclass has no injectable members.
    supertype = (Binding<IapPhysicalCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction", GetPurchaseResultAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(iapPhysicalConfig);
    getBindings.add(dataStore);
    getBindings.add(accountSummaryProvider);
    getBindings.add(metricLogger);
    // Only the superclass binding goes in the members set, because this class injects nothing of
    // its own beyond the constructor.
    injectMembersBindings.add(supertype);
  }

  @Override
  public GetPurchaseResultAction get() {
    // The argument order must match the constructor: configuration, data store, account summary
    // provider, metric recorder.
    GetPurchaseResultAction result = new GetPurchaseResultAction(iapPhysicalConfig.get(), dataStore.get(), accountSummaryProvider.get(), metricLogger.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GetPurchaseResultAction object) {
    supertype.injectMembers(object);
  }

}

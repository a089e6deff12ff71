/*
 * Dagger adapter that builds ReceiptReceivedAction. attach looks up the four constructor
 * dependencies and the superclass members binding, and getDependencies reports them to the graph.
 * get constructs the action from those four values and then runs member injection. attach must run
 * before get or injectMembers, because the binding fields start out null.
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

/**
 * A {@code Binder} of static fields and a (possibly no-arguments) {@code
 * MembersInjector} of injectable fields for any class whose fields are annotated
 * with {@code @javax.inject.Inject}.
 */
public  final class ReceiptReceivedAction$$InjectAdapter extends Binding<ReceiptReceivedAction>
    implements MembersInjector<ReceiptReceivedAction>, Provider<ReceiptReceivedAction> {
  private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
  private Binding<IAPDataStore> dataStore;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapMetricRecorder> metricLogger;
  private Binding<IapPhysicalCommandAction> supertype;

  public ReceiptReceivedAction$$InjectAdapter() {
    // Registers both the provide key and the members key for ReceiptReceivedAction. The false flag
    // marks the binding as not a singleton, so each get call builds a new instance.
    super("com.amazon.mas.client.iap.physical.command.purchase.ReceiptReceivedAction", "members/com.amazon.mas.client.iap.physical.command.purchase.ReceiptReceivedAction", false, ReceiptReceivedAction.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each string key must name a constructor parameter type exactly. The class passed in is named
    // as the requester if a binding can't be resolved.
    iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", ReceiptReceivedAction.class, getClass().getClassLoader());
    dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", ReceiptReceivedAction.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", ReceiptReceivedAction.class, getClass().getClassLoader());
    metricLogger = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", ReceiptReceivedAction.class, getClass().getClassLoader());
    // Asks for the members-injection binding of IapPhysicalCommandAction rather than a provider,
    // so that fields the superclass injects are filled on the new object.
    supertype = (Binding<IapPhysicalCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction", ReceiptReceivedAction.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Appends all necessary binding dependencies for this provider to {@code
   * getBindings} and {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(iapPhysicalConfig);
    getBindings.add(dataStore);
    getBindings.add(accountSummaryProvider);
    getBindings.add(metricLogger);
    // The superclass binding goes into the inject-members set because it only fills fields and
    // never supplies a value.
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReceiptReceivedAction get() {
    // Arguments follow the constructor order: configuration, data store, account summary provider,
    // metric recorder.
    ReceiptReceivedAction result = new ReceiptReceivedAction(iapPhysicalConfig.get(), dataStore.get(), accountSummaryProvider.get(), metricLogger.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReceiptReceivedAction object) {
    // Only superclass fields need injection, because the action receives all its own dependencies
    // through the constructor.
    supertype.injectMembers(object);
  }

}

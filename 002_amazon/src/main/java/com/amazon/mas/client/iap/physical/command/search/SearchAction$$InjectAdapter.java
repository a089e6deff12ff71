/*
 * Dagger adapter that builds SearchAction. attach resolves configuration, catalog manager, account
 * summary provider and metric recorder, plus the members binding of IapPhysicalCommandAction, and
 * getDependencies hands these to the graph. get calls the constructor with the four values and
 * then injects superclass fields. The bindings are null until attach has run.
 */
package com.amazon.mas.client.iap.physical.command.search;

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

/**
 * A {@code Binder} of static fields and a (possibly no-arguments) {@code
 * MembersInjector} of injectable fields for any class whose fields are annotated
 * with {@code @javax.inject.Inject}.
 */
public  final class SearchAction$$InjectAdapter extends Binding<SearchAction>
    implements MembersInjector<SearchAction>, Provider<SearchAction> {
  private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
  private Binding<PhysicalCatalogManager> catalogManager;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapMetricRecorder> metricLogger;
  private Binding<IapPhysicalCommandAction> supertype;

  public SearchAction$$InjectAdapter() {
    // Passes the provide key and the members key for SearchAction. With singleton set to false,
    // every get returns a fresh action.
    super("com.amazon.mas.client.iap.physical.command.search.SearchAction", "members/com.amazon.mas.client.iap.physical.command.search.SearchAction", false, SearchAction.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // The keys are fully qualified type names and must match the constructor parameter types;
    // SearchAction is named as the class that needs them.
    iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", SearchAction.class, getClass().getClassLoader());
    catalogManager = (Binding<PhysicalCatalogManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager", SearchAction.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", SearchAction.class, getClass().getClassLoader());
    metricLogger = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", SearchAction.class, getClass().getClassLoader());
    // Requests the superclass members binding, not a provider, so fields declared on
    // IapPhysicalCommandAction get injected into each new SearchAction.
    supertype = (Binding<IapPhysicalCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction", SearchAction.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Appends all necessary binding dependencies for this provider to {@code
   * getBindings} and {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(iapPhysicalConfig);
    getBindings.add(catalogManager);
    getBindings.add(accountSummaryProvider);
    getBindings.add(metricLogger);
    // The four constructor dependencies are get bindings. The superclass binding is used only to
    // fill fields, so it belongs in the inject-members set.
    injectMembersBindings.add(supertype);
  }

  @Override
  public SearchAction get() {
    // Argument order must match the SearchAction constructor: configuration, catalog manager,
    // account summary provider, metric recorder.
    SearchAction result = new SearchAction(iapPhysicalConfig.get(), catalogManager.get(), accountSummaryProvider.get(), metricLogger.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SearchAction object) {
    // SearchAction has no injected fields of its own, so member injection is delegated entirely to
    // the superclass binding.
    supertype.injectMembers(object);
  }

}

/*
 * Builds GetUserDataAction instances for the Dagger 1 object graph. The linker first calls attach,
 * which looks up bindings for the three constructor arguments and a members binding for the
 * IapPhysicalCommandAction superclass. get then constructs the action from those bindings and
 * passes it to injectMembers, which fills the superclass's injected members. Every binding field
 * stays null until attach has run, so get and injectMembers depend on that order.
 */
package com.amazon.mas.client.iap.physical.command.getuserdata;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.client.iap.physical.command.getuserdata.GetUserDataAction} which provides
 * injection through Dagger.
 */
public final class GetUserDataAction$$InjectAdapter extends Binding<GetUserDataAction> implements MembersInjector<GetUserDataAction>, Provider<GetUserDataAction> {
  private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapMetricRecorder> metricLogger;
  private Binding<IapPhysicalCommandAction> supertype;

  public GetUserDataAction$$InjectAdapter() {
    // The first key serves get requests and the "members/" key serves injectMembers requests;
    // false marks the binding as not a singleton, so each get builds a new action.
    super("com.amazon.mas.client.iap.physical.command.getuserdata.GetUserDataAction", "members/com.amazon.mas.client.iap.physical.command.getuserdata.GetUserDataAction", false, GetUserDataAction.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  public void attach(Linker linker) {
    iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", GetUserDataAction.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", GetUserDataAction.class, getClass().getClassLoader());
    metricLogger = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", GetUserDataAction.class, getClass().getClassLoader());
    // The "members/" key asks for the superclass's member injector rather than a provider; the
    // false flag lets the lookup resolve even when that class has no injected members.
    supertype = (Binding<IapPhysicalCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction", GetUserDataAction.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go in the first set and the superclass members binding in the second,
    // so the graph can tell the two kinds of dependency apart.
    getBindings.add(iapPhysicalConfig);
    getBindings.add(accountSummaryProvider);
    getBindings.add(metricLogger);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GetUserDataAction get() {
    // Arguments are fetched in constructor parameter order, and member injection runs after
    // construction so superclass fields are set before the instance is returned.
    GetUserDataAction result = new GetUserDataAction(iapPhysicalConfig.get(), accountSummaryProvider.get(), metricLogger.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GetUserDataAction object) {
    supertype.injectMembers(object);
  }

}

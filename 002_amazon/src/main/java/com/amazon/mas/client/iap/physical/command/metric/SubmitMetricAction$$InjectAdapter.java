/*
 * Builds SubmitMetricAction instances for the Dagger 1 object graph. attach looks up bindings for
 * the three constructor arguments and a members binding for the IapPhysicalCommandAction
 * superclass. get constructs the action from them and passes it to injectMembers to fill the
 * superclass's injected members. The binding fields are null until attach runs, so get and
 * injectMembers must come after it.
 */
package com.amazon.mas.client.iap.physical.command.metric;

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
 * A binding for {@link com.amazon.mas.client.iap.physical.command.metric.SubmitMetricAction} which provides
 * injection through Dagger.
 */
public final class SubmitMetricAction$$InjectAdapter extends Binding<SubmitMetricAction> implements MembersInjector<SubmitMetricAction>, Provider<SubmitMetricAction> {
  private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapMetricRecorder> metricLogger;
  private Binding<IapPhysicalCommandAction> supertype;

  public SubmitMetricAction$$InjectAdapter() {
    // The first key serves get requests and the "members/" key serves injectMembers; false marks
    // the binding as not a singleton, so every get returns a fresh action.
    super("com.amazon.mas.client.iap.physical.command.metric.SubmitMetricAction", "members/com.amazon.mas.client.iap.physical.command.metric.SubmitMetricAction", false, SubmitMetricAction.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  public void attach(Linker linker) {
    iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", SubmitMetricAction.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", SubmitMetricAction.class, getClass().getClassLoader());
    metricLogger = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", SubmitMetricAction.class, getClass().getClassLoader());
    // Requests the superclass's member injector rather than a provider; the false flag lets the
    // lookup resolve even if that class has no injected members.
    supertype = (Binding<IapPhysicalCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction", SubmitMetricAction.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments are reported as get dependencies and the superclass binding as a
    // members dependency, so the graph can check each kind.
    getBindings.add(iapPhysicalConfig);
    getBindings.add(accountSummaryProvider);
    getBindings.add(metricLogger);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SubmitMetricAction get() {
    // Arguments are fetched in constructor order, and member injection runs after construction so
    // inherited fields are set before the action is returned.
    SubmitMetricAction result = new SubmitMetricAction(iapPhysicalConfig.get(), accountSummaryProvider.get(), metricLogger.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SubmitMetricAction object) {
    supertype.injectMembers(object);
  }

}

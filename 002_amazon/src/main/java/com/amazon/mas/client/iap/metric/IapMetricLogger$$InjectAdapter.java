/*
 * Gives Dagger a members-injection binding for IapMetricLogger. attach asks the linker for one
 * binding per injected field, keyed by the field type's fully qualified name. getDependencies
 * reports those five bindings so the graph can link them. injectMembers then copies each binding's
 * instance into the matching package-visible field. attach must run before the other two methods,
 * because the five binding fields stay null until it does.
 */
package com.amazon.mas.client.iap.metric;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.dfat.DfatEventsManager;
import com.amazon.mas.client.iap.util.IAPClientPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class IapMetricLogger$$InjectAdapter extends Binding<IapMetricLogger> implements MembersInjector<IapMetricLogger> {
  private Binding<IAPClientPreferences> iapClientPreferences;
  private Binding<IapMetricTracker> metricTracker;
  private Binding<IapMetricRecorder> metricRecorder;
  private Binding<DfatEventsManager> dfatEventsManager;
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public IapMetricLogger$$InjectAdapter() {
    // The provide key is null and only a "members/" key is given, so this binding can fill fields
    // of an existing object but cannot construct one; this matches IapMetricLogger being abstract.
    // NOT_SINGLETON means the binding itself is not cached as a singleton.
    super(null, "members/com.amazon.mas.client.iap.metric.IapMetricLogger", NOT_SINGLETON, IapMetricLogger.class);
  }

  @Override
  public void attach(Linker linker) {
    iapClientPreferences = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", IapMetricLogger.class, getClass().getClassLoader());
    metricTracker = (Binding<IapMetricTracker>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricTracker", IapMetricLogger.class, getClass().getClassLoader());
    metricRecorder = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", IapMetricLogger.class, getClass().getClassLoader());
    dfatEventsManager = (Binding<DfatEventsManager>) linker.requestBinding("com.amazon.mas.client.iap.dfat.DfatEventsManager", IapMetricLogger.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapMetricLogger.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into injectMembersBindings and getBindings is left untouched, because
    // nothing here is passed through a constructor.
    injectMembersBindings.add(iapClientPreferences);
    injectMembersBindings.add(metricTracker);
    injectMembersBindings.add(metricRecorder);
    injectMembersBindings.add(dfatEventsManager);
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override
  public void injectMembers(IapMetricLogger object) {
    // Each field is assigned whatever its binding's get() returns at injection time.
    object.iapClientPreferences = iapClientPreferences.get();
    object.metricTracker = metricTracker.get();
    object.metricRecorder = metricRecorder.get();
    object.dfatEventsManager = dfatEventsManager.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
  }

}

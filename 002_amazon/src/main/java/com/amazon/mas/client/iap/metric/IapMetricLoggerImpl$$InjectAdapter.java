/*
 * Gives Dagger a members-injection binding for IapMetricLoggerImpl. attach requests the IapConfig
 * binding and the superclass's members binding. injectMembers sets iapConfig, then hands the same
 * object to the superclass binding so the inherited fields are filled as well.
 */
package com.amazon.mas.client.iap.metric;

import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class IapMetricLoggerImpl$$InjectAdapter extends Binding<IapMetricLoggerImpl> implements MembersInjector<IapMetricLoggerImpl> {
  private Binding<IapConfig> iapConfig;
  private Binding<IapMetricLogger> supertype;

  public IapMetricLoggerImpl$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.iap.metric.IapMetricLoggerImpl", NOT_SINGLETON, IapMetricLoggerImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", IapMetricLoggerImpl.class, getClass().getClassLoader());
    // The "members/" key asks for IapMetricLogger's field-injection binding, not a provider of
    // instances.
    supertype = (Binding<IapMetricLogger>) linker.requestBinding("members/com.amazon.mas.client.iap.metric.IapMetricLogger", IapMetricLoggerImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(iapConfig);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(IapMetricLoggerImpl object) {
    object.iapConfig = iapConfig.get();
    // Delegation lets the superclass adapter fill the five inherited fields.
    supertype.injectMembers(object);
  }

}

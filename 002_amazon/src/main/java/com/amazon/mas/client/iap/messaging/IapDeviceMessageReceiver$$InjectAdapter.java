/*
 * Dagger binding that builds IapDeviceMessageReceiver instances and fills their metrics field.
 * attach resolves the IapMetricRecorder binding by type name before any injection, and get
 * constructs a receiver and then injects it.
 */
package com.amazon.mas.client.iap.messaging;

import com.amazon.mas.client.iap.metric.IapMetricRecorder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type adapter for the classes directly referenced by constructors and injected fields.
 */
public final class IapDeviceMessageReceiver$$InjectAdapter extends Binding<IapDeviceMessageReceiver>
  implements Provider<IapDeviceMessageReceiver>, MembersInjector<IapDeviceMessageReceiver> {
  private Binding<IapMetricRecorder> metrics;

  public IapDeviceMessageReceiver$$InjectAdapter() {
    super("com.amazon.mas.client.iap.messaging.IapDeviceMessageReceiver", "members/com.amazon.mas.client.iap.messaging.IapDeviceMessageReceiver", false, IapDeviceMessageReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    metrics = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", IapDeviceMessageReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(metrics);
  }

  @Override
  public IapDeviceMessageReceiver get() {
    IapDeviceMessageReceiver result = new IapDeviceMessageReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IapDeviceMessageReceiver object) {
    // Fails if attach has not run, since metrics is still unset until then.
    object.metrics = metrics.get();
  }

}

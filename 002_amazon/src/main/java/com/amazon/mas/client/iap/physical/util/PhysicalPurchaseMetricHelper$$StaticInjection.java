package com.amazon.mas.client.iap.physical.util;

import com.amazon.mas.client.iap.metric.IapMetricRecorder;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * A {@code StaticInjection} implementation which satisfies Dagger's compile time verification
 * requirements. This injection can be injected directly into the graph.
 */
public final class PhysicalPurchaseMetricHelper$$StaticInjection extends StaticInjection {
  private Binding<IapMetricRecorder> recorder;

  @Override
  public void attach(Linker linker) {
    // The key is the recorder's fully qualified class name and must match the binding that
    // provides IapMetricRecorder.
    recorder = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", PhysicalPurchaseMetricHelper.class, getClass().getClassLoader());
  }

  @Override
  public void inject() {
    // This writes the static field shared by every caller of the helper.
    PhysicalPurchaseMetricHelper.recorder = (com.amazon.mas.client.iap.metric.IapMetricRecorder) recorder.get();
  }
}

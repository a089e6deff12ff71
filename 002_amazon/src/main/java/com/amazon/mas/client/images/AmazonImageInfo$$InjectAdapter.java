/*
 * Makes new AmazonImageInfo objects by constructor injection. attach resolves the
 * HardwareEvaluator binding, and each get() passes its current value to the constructor.
 */
package com.amazon.mas.client.images;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.client.images.AmazonImageInfo}.
 */
public final class AmazonImageInfo$$InjectAdapter extends Binding<AmazonImageInfo> implements Provider<AmazonImageInfo> {
  private Binding<HardwareEvaluator> hwEval;

  /** Constructs a new instance of this injects adapter. */
  public AmazonImageInfo$$InjectAdapter() {
    // This adapter has both a provide key and a members key, so it can supply whole instances.
    super("com.amazon.mas.client.images.AmazonImageInfo", "members/com.amazon.mas.client.images.AmazonImageInfo", false, AmazonImageInfo.class);
  }

  @Override
  public void attach(Linker linker) {
    hwEval = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", AmazonImageInfo.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The evaluator is a get-dependency because it is a constructor argument.
    getBindings.add(hwEval);
  }

  @Override
  public AmazonImageInfo get() {
    // No caching here, so each call builds a new AmazonImageInfo.
    AmazonImageInfo result = new AmazonImageInfo(hwEval.get());
    return result;
  }
}

package com.amazon.mas.client.device.hardware;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code BasicHardwareEvaluator}'s constructor.
 */
public final class BasicHardwareEvaluator$$InjectAdapter extends Binding<BasicHardwareEvaluator> implements Provider<BasicHardwareEvaluator> {
  private Binding<Context> context;

  public BasicHardwareEvaluator$$InjectAdapter() {
    // The second key is for members injection. false means no singleton, so every get() builds a
    // new evaluator.
    super("com.amazon.mas.client.device.hardware.BasicHardwareEvaluator", "members/com.amazon.mas.client.device.hardware.BasicHardwareEvaluator", false, BasicHardwareEvaluator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // attach must run before get(), which dereferences this binding.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicHardwareEvaluator.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  /**
   * Returns the binding's provided instance.
   */
  @Override
  public BasicHardwareEvaluator get() {
    // A new instance on every call; the constructor rejects a null Context.
    BasicHardwareEvaluator result = new BasicHardwareEvaluator(context.get());
    return result;
  }

}

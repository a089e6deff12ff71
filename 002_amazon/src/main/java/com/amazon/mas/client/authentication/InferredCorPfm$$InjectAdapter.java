/*
 * Dagger binding that builds InferredCorPfm through its injected constructor. attach() asks the
 * linker for the three constructor dependencies by key and keeps them in fields. getDependencies()
 * reports them so the graph can resolve and check them. get() reads each one and calls the
 * constructor. attach() has to run before get(), because the fields stay null until then.
 */
package com.amazon.mas.client.authentication;

import android.content.SharedPreferences;

import com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code @Inject} annotated constructors.
 */
public final class InferredCorPfm$$InjectAdapter extends Binding<InferredCorPfm> implements Provider<InferredCorPfm> {
  private Binding<android.content.SharedPreferences> sharedPreferences;
  private Binding<com.amazon.mas.client.security.broadcast.SecureBroadcastManager> secureBroadcastManager;
  private Binding<com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger> metricsLogger;

  public InferredCorPfm$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching the @Singleton on InferredCorPfm.
    // The last argument names the class that requires the binding.
    super("com.amazon.mas.client.authentication.InferredCorPfm", "members/com.amazon.mas.client.authentication.InferredCorPfm", true, InferredCorPfm.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The keys are plain type names with no qualifier, so the unqualified SharedPreferences
    // binding is used, not a named one.
    sharedPreferences = (Binding<android.content.SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", InferredCorPfm.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<com.amazon.mas.client.security.broadcast.SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", InferredCorPfm.class, getClass().getClassLoader());
    metricsLogger = (Binding<com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger>) linker.requestBinding("com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger", InferredCorPfm.class, getClass().getClassLoader());
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(sharedPreferences);
    getBindings.add(secureBroadcastManager);
    getBindings.add(metricsLogger);
  }

  @Override
  public InferredCorPfm get() {
    // Argument order must match the InferredCorPfm constructor: preferences, broadcast manager,
    // then metrics logger.
    InferredCorPfm result = new InferredCorPfm(sharedPreferences.get(), secureBroadcastManager.get(), metricsLogger.get());
    return result;
  }

}

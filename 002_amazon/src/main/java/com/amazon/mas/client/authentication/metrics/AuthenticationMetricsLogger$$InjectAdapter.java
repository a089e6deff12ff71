/*
 * Dagger binding that builds AuthenticationMetricsLogger through its injected constructor. attach
 * must run first: it asks the linker for the Context and MASLogger bindings, getDependencies
 * reports those two to the graph, and get then calls the constructor with their current values,
 * creating a new logger on each call.
 */
package com.amazon.mas.client.authentication.metrics;

import android.content.Context;

import com.amazon.mas.client.metrics.MASLogger;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger
 */
public final class AuthenticationMetricsLogger$$InjectAdapter extends Binding<AuthenticationMetricsLogger> implements Provider<AuthenticationMetricsLogger> {
  private Binding<Context> context;
  private Binding<MASLogger> metricLogger;

  public AuthenticationMetricsLogger$$InjectAdapter() {
    // Registers both the provide key and the members key; false marks the binding as not a
    // singleton, and the class is passed as the requester of the binding.
    super("com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger", "members/com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger", false, AuthenticationMetricsLogger.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AuthenticationMetricsLogger.class, getClass().getClassLoader());
    metricLogger = (Binding<MASLogger>) linker.requestBinding("com.amazon.mas.client.metrics.MASLogger", AuthenticationMetricsLogger.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather all dependencies again.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(metricLogger);
  }

  /**
   * Used internally to inject dependencies.
   */
  @Override
  public AuthenticationMetricsLogger get() {
    // If attach has not run, both fields are still null and this call fails with a
    // NullPointerException.
    AuthenticationMetricsLogger result = new AuthenticationMetricsLogger(context.get(), metricLogger.get());
    return result;
  }

}

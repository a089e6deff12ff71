/*
 * Builds the ClickStreamSessionManager for the graph, linking its MetricConfig dependency first
 * and passing it to the package-private constructor.
 */
package com.amazon.mas.client.metrics.clickstream;

import com.amazon.mas.client.metrics.initialization.MetricConfig;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} which creates {@link ClickStreamSessionManager} instances.
 */
public final class ClickStreamSessionManager$$InjectAdapter extends Binding<ClickStreamSessionManager> implements Provider<ClickStreamSessionManager> {
  private Binding<MetricConfig> metricConfig;

  public ClickStreamSessionManager$$InjectAdapter() {
    // IS_SINGLETON matches @Singleton on the class, so the graph keeps one manager and its session
    // state is shared by everything that injects it.
    super("com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager", "members/com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager", IS_SINGLETON, ClickStreamSessionManager.class);
  }

  @Override public void attach(Linker linker) {
    // Resolves the MetricConfig binding; this must run before get(), or metricConfig is still
    // null.
    metricConfig = (Binding<MetricConfig>) linker.requestBinding("com.amazon.mas.client.metrics.initialization.MetricConfig", ClickStreamSessionManager.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(metricConfig);
  }

  @Override public ClickStreamSessionManager get() {
    // The constructor looks up a SHA1 digester and throws IllegalStateException if that algorithm
    // is missing, so get() can fail here.
    ClickStreamSessionManager result = new ClickStreamSessionManager(metricConfig.get());
    return result;
  }
}

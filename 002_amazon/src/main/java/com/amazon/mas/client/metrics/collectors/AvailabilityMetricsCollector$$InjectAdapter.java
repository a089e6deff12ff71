/*
 * Dagger adapter that builds AvailabilityMetricsCollector. attach looks up the bindings for the
 * four constructor arguments and for the RecordCollector members, and getDependencies reports them
 * to the graph. get calls the constructor with their resolved values and then runs member
 * injection. attach must run before get or injectMembers, since the binding fields stay null until
 * then.
 */
package com.amazon.mas.client.metrics.collectors;

import android.content.Context;

import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.initialization.MetricConfig;
import com.amazon.mas.client.metrics.initialization.MetricContext;
import com.amazon.mcc.record.RecordCollector;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding representing a collaboration relationship between AvailabilityMetricsCollector and other objects.
 *
 */
public final class AvailabilityMetricsCollector$$InjectAdapter extends Binding<AvailabilityMetricsCollector>
    implements MembersInjector<AvailabilityMetricsCollector>, Provider<AvailabilityMetricsCollector> {

  private Binding<Context> context;
  private Binding<Lazy<MASLogger>> lazyMasLogger;
  private Binding<MetricConfig> metricConfig;
  private Binding<MetricContext> metricContext;
  private Binding<RecordCollector> supertype;

  public AvailabilityMetricsCollector$$InjectAdapter() {
    // Registered under both the provide key and the "members/" key; false marks it as not a
    // singleton, so each get builds a new collector.
    super("com.amazon.mas.client.metrics.collectors.AvailabilityMetricsCollector", "members/com.amazon.mas.client.metrics.collectors.AvailabilityMetricsCollector", false, AvailabilityMetricsCollector.class);
  }

  /**
   * Used internally link bindings/providers together at injector creation time.
   */
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AvailabilityMetricsCollector.class, getClass().getClassLoader());
    lazyMasLogger = (Binding<Lazy<MASLogger>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.metrics.MASLogger>", AvailabilityMetricsCollector.class, getClass().getClassLoader());
    metricConfig = (Binding<MetricConfig>) linker.requestBinding("com.amazon.mas.client.metrics.initialization.MetricConfig", AvailabilityMetricsCollector.class, getClass().getClassLoader());
    metricContext = (Binding<MetricContext>) linker.requestBinding("com.amazon.mas.client.metrics.initialization.MetricContext", AvailabilityMetricsCollector.class, getClass().getClassLoader());
    // Requested by its "members/" key, so only the superclass's field injection is looked up, not
    // a way to construct a RecordCollector.
    supertype = (Binding<RecordCollector>) linker.requestBinding("members/com.amazon.mcc.record.RecordCollector", AvailabilityMetricsCollector.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds this binding's dependencies to the given sets.
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(lazyMasLogger);
    getBindings.add(metricConfig);
    getBindings.add(metricContext);
    // The supertype goes in the members set because it is used only to inject fields into an
    // object that already exists.
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any members annotated with @Inject
   */
  @Override
  public void injectMembers(AvailabilityMetricsCollector object) {
    // Only the superclass's injected members are filled here; the collector's own dependencies
    // arrive through the constructor in get.
    supertype.injectMembers(object);
  }

  /**
   * Returns fully injected instance of this type with dependencies
   * set.
   */
  @Override
  public AvailabilityMetricsCollector get() {
    // Each get resolves the four bindings again; lazyMasLogger yields a Lazy wrapper, so the
    // logger itself is not obtained here.
    AvailabilityMetricsCollector result = new AvailabilityMetricsCollector(context.get(), lazyMasLogger.get(), metricConfig.get(), metricContext.get());
    injectMembers(result);
    return result;
  }

}

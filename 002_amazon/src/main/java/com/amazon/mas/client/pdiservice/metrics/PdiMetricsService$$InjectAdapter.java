/*
 * Builds PdiMetricsService objects for Dagger and fills their injected fields. attach asks the
 * Linker for bindings to MASLogger, ActiveMetrics and the field-only binding of
 * IntentTimeoutService. getDependencies reports those three bindings. get constructs a new service
 * and passes it to injectMembers, which sets masLogger and activeMetrics from their bindings and
 * then lets the superclass binding fill its own fields. attach must run before get or
 * injectMembers, since the three binding fields stay null until then.
 */
package com.amazon.mas.client.pdiservice.metrics;

import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PdiMetricsService$$InjectAdapter extends Binding<PdiMetricsService> implements MembersInjector<PdiMetricsService>, Provider<PdiMetricsService> {
  private Binding<MASLogger> masLogger;
  private Binding<ActiveMetrics> activeMetrics;
  private Binding<com.amazon.android.service.IntentTimeoutService> supertype;

  public PdiMetricsService$$InjectAdapter() {
    // The first key is used to provide a constructed service, and the "members/" key is used to
    // inject fields only; false means the binding is not a singleton, so each get call builds a
    // fresh object.
    super("com.amazon.mas.client.pdiservice.metrics.PdiMetricsService", "members/com.amazon.mas.client.pdiservice.metrics.PdiMetricsService", false, com.amazon.mas.client.pdiservice.metrics.PdiMetricsService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    masLogger = (Binding<MASLogger>) linker.requestBinding("com.amazon.mas.client.metrics.MASLogger", com.amazon.mas.client.pdiservice.metrics.PdiMetricsService.class, getClass().getClassLoader());
    activeMetrics = (Binding<ActiveMetrics>) linker.requestBinding("com.amazon.mas.client.metrics.capture.ActiveMetrics", com.amazon.mas.client.pdiservice.metrics.PdiMetricsService.class, getClass().getClassLoader());
    // The "members/" key requests the binding that injects fields declared on IntentTimeoutService
    // into an existing object, without constructing one.
    supertype = (Binding<com.amazon.android.service.IntentTimeoutService>) linker.requestBinding("members/com.amazon.android.service.IntentTimeoutService", com.amazon.mas.client.pdiservice.metrics.PdiMetricsService.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is listed as a member-injection dependency, because all of them are
    // supplied by field assignment rather than as constructor arguments.
    injectMembersBindings.add(masLogger);
    injectMembersBindings.add(activeMetrics);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PdiMetricsService get() {
    com.amazon.mas.client.pdiservice.metrics.PdiMetricsService result = new com.amazon.mas.client.pdiservice.metrics.PdiMetricsService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PdiMetricsService object) {
    object.masLogger = masLogger.get();
    object.activeMetrics = activeMetrics.get();
    // Runs after this class's own fields are set, so the fields of the IntentTimeoutService
    // superclass are injected last.
    supertype.injectMembers(object);
  }

}

/*
 * Lets Dagger create PendingClientMetricsService and inject its three fields: active metrics,
 * relay settings and the device-service client. attach resolves those three bindings plus the
 * members binding of the WifiLockIntentService superclass, and it must run before the other
 * methods use them. getDependencies lists all four as member-injection dependencies. injectMembers
 * sets the fields and then delegates to the superclass binding.
 */
package com.amazon.mas.client.metrics.service;

import com.amazon.android.service.WifiLockIntentService;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.metrics.capture.MetricsRelaySettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link PendingClientMetricsService}'s constructor and {@code @Inject} members.
 */
public final class PendingClientMetricsService$$InjectAdapter extends Binding<PendingClientMetricsService> implements MembersInjector<PendingClientMetricsService>, Provider<PendingClientMetricsService> {
  private Binding<ActiveMetrics> activeMetrics;
  private Binding<MetricsRelaySettings> metricsRelaySettings;
  private Binding<MasDsClient> dsClient;
  private Binding<WifiLockIntentService> supertype;

  public PendingClientMetricsService$$InjectAdapter() {
    super("com.amazon.mas.client.metrics.service.PendingClientMetricsService", "members/com.amazon.mas.client.metrics.service.PendingClientMetricsService", false, PendingClientMetricsService.class);
  }

  @Override
  public void attach(Linker linker) {
    activeMetrics = (Binding<ActiveMetrics>) linker.requestBinding("com.amazon.mas.client.metrics.capture.ActiveMetrics", PendingClientMetricsService.class, getClass().getClassLoader());
    metricsRelaySettings = (Binding<MetricsRelaySettings>) linker.requestBinding("com.amazon.mas.client.metrics.capture.MetricsRelaySettings", PendingClientMetricsService.class, getClass().getClassLoader());
    dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", PendingClientMetricsService.class, getClass().getClassLoader());
    // With mustHaveInjections false and library true, the superclass members binding is accepted
    // even if that class declares no injected fields.
    supertype = (Binding<WifiLockIntentService>) linker.requestBinding("members/com.amazon.android.service.WifiLockIntentService", PendingClientMetricsService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(activeMetrics);
    injectMembersBindings.add(metricsRelaySettings);
    injectMembersBindings.add(dsClient);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PendingClientMetricsService get() {
    // The no-argument constructor is used, and every dependency arrives afterwards through
    // injectMembers.
    PendingClientMetricsService result = new PendingClientMetricsService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PendingClientMetricsService object) {
    object.activeMetrics = activeMetrics.get();
    object.metricsRelaySettings = metricsRelaySettings.get();
    object.dsClient = dsClient.get();
    // Superclass fields are injected last, after this class's own three fields are set.
    supertype.injectMembers(object);
  }
}

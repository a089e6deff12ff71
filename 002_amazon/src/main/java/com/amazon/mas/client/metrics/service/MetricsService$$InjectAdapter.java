/*
 * Supplies Dagger with MetricsService instances and fills the service's two lazy fields. attach
 * must run first: it asks the linker for the Lazy helper and Lazy account-summary provider
 * bindings, which getDependencies then reports as member-injection dependencies and injectMembers
 * reads. get builds the service with its no-argument constructor and injects it before returning
 * it.
 */
package com.amazon.mas.client.metrics.service;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.metrics.initialization.MeasurementManagerHelper;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link MetricsService}'s constructor and {@code @Inject} members.
 */
public final class MetricsService$$InjectAdapter extends Binding<MetricsService> implements MembersInjector<MetricsService>, Provider<MetricsService> {
  private Binding<Lazy<MeasurementManagerHelper>> lazyHelper;
  private Binding<Lazy<AccountSummaryProvider>> lazyProvider;

  public MetricsService$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get call returns a new
    // service.
    super("com.amazon.mas.client.metrics.service.MetricsService", "members/com.amazon.mas.client.metrics.service.MetricsService", false, MetricsService.class);
  }

  @Override
  public void attach(Linker linker) {
    lazyHelper = (Binding<Lazy<MeasurementManagerHelper>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.metrics.initialization.MeasurementManagerHelper>", MetricsService.class, getClass().getClassLoader());
    lazyProvider = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>", MetricsService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(lazyHelper);
    injectMembersBindings.add(lazyProvider);
  }

  @Override
  public MetricsService get() {
    MetricsService result = new MetricsService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MetricsService object) {
    // Each field receives the Lazy wrapper itself, so the helper and provider are not resolved
    // until the service calls get on them.
    object.lazyHelper = lazyHelper.get();
    object.lazyProvider = lazyProvider.get();
  }
}

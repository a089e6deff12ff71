/*
 * Dagger binding that builds AppManagerRemoveEntitlementDelegate from a single
 * AccountSummaryProvider: attach resolves that dependency, getDependencies reports it, and get
 * calls the constructor with it.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject dependencies into {@link AppManagerRemoveEntitlementDelegate}
 */
public final class AppManagerRemoveEntitlementDelegate$$InjectAdapter extends Binding<AppManagerRemoveEntitlementDelegate> implements Provider<AppManagerRemoveEntitlementDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;

  public AppManagerRemoveEntitlementDelegate$$InjectAdapter() {
    // The false argument makes the binding non-singleton, so every get returns a new delegate.
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerRemoveEntitlementDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerRemoveEntitlementDelegate", false, AppManagerRemoveEntitlementDelegate.class);
  }

  /**
   * {@inheritDoc}
   * @param linker
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerRemoveEntitlementDelegate.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   * @param getBindings
   * @param injectMembersBindings
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only a get dependency is reported; this adapter does not implement member injection, so
    // nothing goes into the second set.
    getBindings.add(accountProvider);
  }

  /**
   * {@inheritDoc}
   * @return
   */
  @Override
  public AppManagerRemoveEntitlementDelegate get() {
    // accountProvider has to be set by attach first, or this call fails on a null binding.
    AppManagerRemoveEntitlementDelegate result = new AppManagerRemoveEntitlementDelegate(accountProvider.get());
    return result;
  }
}

/*
 * Dagger binding that creates InstallCleanupDelegate from an AccountSummaryProvider. attach
 * requests that binding from the Linker, getDependencies reports it, and get passes its value to
 * the constructor, so attach must run first.
 */
package com.amazon.mas.client.pdiservice.install;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InstallCleanupDelegate$$InjectAdapter extends Binding<InstallCleanupDelegate> implements Provider<InstallCleanupDelegate> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public InstallCleanupDelegate$$InjectAdapter() {
    // The false flag makes this a non-singleton binding: each get call builds a new
    // InstallCleanupDelegate.
    super("com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate", "members/com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate", false, InstallCleanupDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    // InstallCleanupDelegate is passed as the class that requires this binding.
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", InstallCleanupDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountSummaryProvider);
  }

  @Override
  public InstallCleanupDelegate get() {
    InstallCleanupDelegate result = new InstallCleanupDelegate(accountSummaryProvider.get());
    return result;
  }
}

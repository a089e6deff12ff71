/*
 * Injects MobileAdsRegistrationManager's package-visible accountSummaryProvider field. attach
 * resolves the provider binding through the linker, getDependencies reports it as a members
 * dependency, and injectMembers copies its value into the object. attach must run before
 * injectMembers, or the binding field is still null.
 */
package com.amazon.mas.client.ads;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MobileAdsRegistrationManager$$InjectAdapter extends Binding<MobileAdsRegistrationManager> implements MembersInjector<MobileAdsRegistrationManager> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public MobileAdsRegistrationManager$$InjectAdapter() {
    // The null provide key registers members injection only. The manager's constructor is private,
    // so this adapter never creates instances and does not implement Provider.
    super(null, "members/com.amazon.mas.client.ads.MobileAdsRegistrationManager", NOT_SINGLETON, MobileAdsRegistrationManager.class);
  }

  @Override public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", MobileAdsRegistrationManager.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override public void injectMembers(MobileAdsRegistrationManager object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
  }

}

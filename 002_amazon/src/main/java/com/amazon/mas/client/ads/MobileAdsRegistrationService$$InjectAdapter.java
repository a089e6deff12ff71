/*
 * Lets Dagger both create and inject MobileAdsRegistrationService. attach looks up the
 * AccountSummaryProvider binding by its key, and getDependencies lists it as a members-injection
 * dependency. get builds a service with the public no-argument constructor and passes it to
 * injectMembers, which sets the package-visible field. attach has to run first so the binding is
 * not null.
 */
package com.amazon.mas.client.ads;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MobileAdsRegistrationService$$InjectAdapter extends Binding<MobileAdsRegistrationService> implements MembersInjector<MobileAdsRegistrationService>, Provider<MobileAdsRegistrationService> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public MobileAdsRegistrationService$$InjectAdapter() {
    // A provide key is given as well as a members key, so the service type can be requested
    // directly. NOT_SINGLETON means each get returns a new instance.
    super("com.amazon.mas.client.ads.MobileAdsRegistrationService", "members/com.amazon.mas.client.ads.MobileAdsRegistrationService", NOT_SINGLETON, MobileAdsRegistrationService.class);
  }

  @Override public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", MobileAdsRegistrationService.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override public MobileAdsRegistrationService get() {
    MobileAdsRegistrationService result = new MobileAdsRegistrationService();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MobileAdsRegistrationService object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
  }

}

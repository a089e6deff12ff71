/*
 * Dagger 1 binding for PfmCorScheduleService. After attach has resolved the account-summary
 * provider and the service-config locator, it can create an instance or fill those two fields on
 * an existing one.
 */
package com.amazon.mas.client.pfmcor;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PfmCorScheduleService$$InjectAdapter extends Binding<PfmCorScheduleService> implements Provider<PfmCorScheduleService>, MembersInjector<PfmCorScheduleService> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<ServiceConfigLocator> locator;

  public PfmCorScheduleService$$InjectAdapter() {
    // The first key is the provider key and the second is the members key; false marks the binding
    // as not a singleton.
    super("com.amazon.mas.client.pfmcor.PfmCorScheduleService", "members/com.amazon.mas.client.pfmcor.PfmCorScheduleService", false, PfmCorScheduleService.class);
  }

  @Override public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PfmCorScheduleService.class, getClass().getClassLoader());
    locator = (Binding<ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", PfmCorScheduleService.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are listed as member-injection bindings because the service receives them
    // through fields, not its constructor.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(locator);
  }

  @Override public PfmCorScheduleService get() {
    // Builds the service with its no-argument constructor and then applies field injection.
    PfmCorScheduleService result = new PfmCorScheduleService();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PfmCorScheduleService object) {
    // Assigns the package-private fields directly, which works only because this adapter sits in
    // the same package.
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.locator = locator.get();
  }
}

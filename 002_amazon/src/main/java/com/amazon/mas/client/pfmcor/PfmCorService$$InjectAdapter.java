/*
 * Dagger 1 binding for PfmCorService. After attach has resolved the account-summary provider and
 * controller, it can create an instance or fill those two fields on an existing one.
 */
package com.amazon.mas.client.pfmcor;

import com.amazon.mas.client.account.summary.AccountSummaryController;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PfmCorService$$InjectAdapter extends Binding<PfmCorService> implements Provider<PfmCorService>, MembersInjector<PfmCorService> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<AccountSummaryController> accountSummaryController;

  public PfmCorService$$InjectAdapter() {
    // The first key is the provider key and the second is the members key; false marks the binding
    // as not a singleton.
    super("com.amazon.mas.client.pfmcor.PfmCorService", "members/com.amazon.mas.client.pfmcor.PfmCorService", false, PfmCorService.class);
  }

  @Override public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PfmCorService.class, getClass().getClassLoader());
    accountSummaryController = (Binding<AccountSummaryController>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryController", PfmCorService.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are member-injection bindings because the service receives them through
    // fields.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(accountSummaryController);
  }

  @Override public PfmCorService get() {
    // Builds the service with its no-argument constructor and then applies field injection.
    PfmCorService result = new PfmCorService();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PfmCorService object) {
    // Assigns the package-private fields directly, which is why this adapter sits in the same
    // package.
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.accountSummaryController = accountSummaryController.get();
  }
}

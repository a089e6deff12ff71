/*
 * Dagger binding that creates CustomerInfo objects and sets their accountSummaryProvider field.
 * attach must run first, because it looks up the AccountSummaryProvider binding that injectMembers
 * reads; get then builds a new object and injects it. getDependencies reports that binding only as
 * a members-injection dependency.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Inject adapter for {@link CustomerInfo}.
 */
public final class CustomerInfo$$InjectAdapter extends Binding<CustomerInfo> implements MembersInjector<CustomerInfo>, Provider<CustomerInfo> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public CustomerInfo$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so each get call returns a fresh
    // CustomerInfo.
    super("com.amazon.mas.client.iap.util.CustomerInfo", "members/com.amazon.mas.client.iap.util.CustomerInfo", false, CustomerInfo.class);
  }

  @Override
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", CustomerInfo.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override
  public CustomerInfo get() {
    CustomerInfo result = new CustomerInfo();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CustomerInfo object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
  }
}

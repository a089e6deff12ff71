/*
 * Dagger binding that creates RegionalUtils and fills its two injected fields from bindings
 * resolved through the linker.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code RegionalUtils}.
 */
public final class RegionalUtils$$InjectAdapter extends Binding<RegionalUtils> implements MembersInjector<RegionalUtils>, Provider<RegionalUtils> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapConfig> iapConfig;

  public RegionalUtils$$InjectAdapter() {
    // Passes the provide key, the members key, false so that the binding is not a singleton and
    // each get makes a new instance, and the class that needs it.
    super("com.amazon.mas.client.iap.util.RegionalUtils", "members/com.amazon.mas.client.iap.util.RegionalUtils", false, RegionalUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    // Both bindings are looked up by fully qualified key and must be attached before get or
    // injectMembers uses them.
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", RegionalUtils.class, getClass().getClassLoader());
    iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", RegionalUtils.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(iapConfig);
  }

  @Override
  public RegionalUtils get() {
    RegionalUtils result = new RegionalUtils();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RegionalUtils object) {
    // The fields are assigned directly, so they must stay non-private and in this package.
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.iapConfig = iapConfig.get();
  }
}

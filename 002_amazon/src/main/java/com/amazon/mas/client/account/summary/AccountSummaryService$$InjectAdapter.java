/*
 * Builds AccountSummaryService for the Dagger 1 graph. The service has a no-argument constructor,
 * so both dependencies, the AccountSummaryProviderImpl and a SecureBroadcastManager, are written
 * into its package-visible fields by injectMembers. attach must run before get or injectMembers.
 */
package com.amazon.mas.client.account.summary;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.amazon.mas.client.account.summary.AccountSummaryService}.
 */
public final class AccountSummaryService$$InjectAdapter extends Binding<AccountSummaryService>
    implements MembersInjector<AccountSummaryService>, Provider<AccountSummaryService> {

  private Binding<AccountSummaryProviderImpl> provider;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  /**
   * The false flag means each get call builds a new service object.
   */
  public AccountSummaryService$$InjectAdapter() {
    super("com.amazon.mas.client.account.summary.AccountSummaryService", "members/com.amazon.mas.client.account.summary.AccountSummaryService", false, AccountSummaryService.class);
  }

  @Override
  public void attach(Linker linker) {
    provider = (Binding<AccountSummaryProviderImpl>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProviderImpl", AccountSummaryService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AccountSummaryService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are field dependencies, so getBindings stays empty.
    injectMembersBindings.add(provider);
    injectMembersBindings.add(secureBroadcastManager);
  }

  @Override
  public AccountSummaryService get() {
    AccountSummaryService result = new AccountSummaryService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountSummaryService object) {
    // Values are taken from the bindings on each call, so the provider is the one instance its
    // singleton binding keeps.
    object.provider = provider.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
  }

}

package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject dependencies into {@link AppManagerSafeModeAppDownloadDelegate}
 */
public final class AppManagerSafeModeAppDownloadDelegate$$InjectAdapter extends Binding<AppManagerSafeModeAppDownloadDelegate>
  implements MembersInjector<AppManagerSafeModeAppDownloadDelegate>, Provider<AppManagerSafeModeAppDownloadDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<MasDsClient> masDsClient;
  private Binding<LockerPolicyProvider> lockerPolicyProvider;
  private Binding<AbstractAppManagerAppInfoDelegate> supertype;

  /**
   * The false argument makes this binding non-singleton: each get() constructs a fresh delegate.
   * This keeps the fields set for each intent separate between instances.
   */
  public AppManagerSafeModeAppDownloadDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerSafeModeAppDownloadDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerSafeModeAppDownloadDelegate", false, AppManagerSafeModeAppDownloadDelegate.class);
  }

  /**
   * {@inheritDoc}
   * @param linker
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerSafeModeAppDownloadDelegate.class, getClass().getClassLoader());
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppManagerSafeModeAppDownloadDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", AppManagerSafeModeAppDownloadDelegate.class, getClass().getClassLoader());
    // The supertype binding is keyed by members and requested with mustHaveInjections false. This
    // allows the superclass to have no injectable fields.
    supertype = (Binding<AbstractAppManagerAppInfoDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate", AppManagerSafeModeAppDownloadDelegate.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   * @param getBindings
   * @param injectMembersBindings
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The three constructor dependencies go into getBindings. The supertype contributes only field
    // injection, so it belongs in injectMembersBindings.
    getBindings.add(accountProvider);
    getBindings.add(masDsClient);
    getBindings.add(lockerPolicyProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   * @return
   */
  @Override
  public AppManagerSafeModeAppDownloadDelegate get() {
    // The argument order must match the @Inject constructor: account, device service, policy
    // provider.
    AppManagerSafeModeAppDownloadDelegate result = new AppManagerSafeModeAppDownloadDelegate(accountProvider.get(), masDsClient.get(), lockerPolicyProvider.get());
    // Superclass fields are injected after construction, so the constructor cannot use them.
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   * @param object
   */
  @Override
  public void injectMembers(AppManagerSafeModeAppDownloadDelegate object) {
    supertype.injectMembers(object);
  }
}

/*
 * Dagger binding that builds AppManagerPurchaseDelegate: attach looks up bindings for its four
 * constructor dependencies and for the members injector of AbstractAppManagerAppInfoDelegate,
 * getDependencies reports them to the graph, and get constructs the delegate from the resolved
 * values before running superclass member injection. attach has to run before get or
 * injectMembers, since the binding fields stay null until then.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject dependencies into {@link AppManagerPurchaseDelegate}
 */
public final class AppManagerPurchaseDelegate$$InjectAdapter extends Binding<AppManagerPurchaseDelegate>
  implements MembersInjector<AppManagerPurchaseDelegate>, Provider<AppManagerPurchaseDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<MasDsClient> masDsClient;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<LockerPolicyProvider> lockerPolicyProvider;
  private Binding<AbstractAppManagerAppInfoDelegate> supertype;

  public AppManagerPurchaseDelegate$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call builds a new
    // delegate; the members key lets the graph also inject an instance it did not create.
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerPurchaseDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerPurchaseDelegate", false, AppManagerPurchaseDelegate.class);
  }

  /**
   * {@inheritDoc}
   * @param linker
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerPurchaseDelegate.class, getClass().getClassLoader());
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppManagerPurchaseDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerPurchaseDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", AppManagerPurchaseDelegate.class, getClass().getClassLoader());
    // The members/ key requests the superclass's field-injection binding rather than a provider of
    // it; the first flag lets the lookup succeed even if that class declares no injected members.
    supertype = (Binding<AbstractAppManagerAppInfoDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate", AppManagerPurchaseDelegate.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   * @param getBindings
   * @param injectMembersBindings
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountProvider);
    getBindings.add(masDsClient);
    getBindings.add(secureBroadcastManager);
    getBindings.add(lockerPolicyProvider);
    // The superclass binding goes into the members-injection set, not the get set, because it only
    // fills fields of an object that already exists.
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   * @return
   */
  @Override
  public AppManagerPurchaseDelegate get() {
    AppManagerPurchaseDelegate result = new AppManagerPurchaseDelegate(accountProvider.get(), masDsClient.get(), secureBroadcastManager.get(), lockerPolicyProvider.get());
    // The constructor covers only its own parameters; fields inherited from
    // AbstractAppManagerAppInfoDelegate are filled here afterwards.
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   * @param object
   */
  @Override
  public void injectMembers(AppManagerPurchaseDelegate object) {
    supertype.injectMembers(object);
  }
}

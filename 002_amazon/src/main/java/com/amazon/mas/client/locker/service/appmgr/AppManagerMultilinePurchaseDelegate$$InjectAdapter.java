/*
 * Supplies AppManagerMultilinePurchaseDelegate instances to Dagger's object graph. attach asks the
 * linker for five constructor-argument bindings and one members binding for
 * AbstractAppManagerAppInfoDelegate. getDependencies splits these into the bindings needed to
 * construct the object and the binding needed to inject its members. get builds a new delegate
 * from the five resolved values and then injects the superclass members. attach must complete
 * before get or injectMembers is called, or the binding fields are still null.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for com.amazon.mas.client.locker.service.appmgr.AppManagerMultilinePurchaseDelegate.
 */
public final class AppManagerMultilinePurchaseDelegate$$InjectAdapter extends Binding<AppManagerMultilinePurchaseDelegate> implements MembersInjector<AppManagerMultilinePurchaseDelegate>, Provider<AppManagerMultilinePurchaseDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<MasDsClient> masDsClient;
  private Binding<LockerPolicyProvider> lockerPolicyProvider;
  /**
   * Resolves the sync configuration handed to the constructor; it chooses between the
   * incremental-sync and metadata paths in the delegate.
   */
  private Binding<LockerSyncConfig> config;
  /**
   * Resolves the broadcast manager the delegate uses to announce locker updates after inserting
   * rows.
   */
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<AbstractAppManagerAppInfoDelegate> supertype;

  public AppManagerMultilinePurchaseDelegate$$InjectAdapter() {
    // The false argument makes this a non-singleton binding, so each get call constructs a fresh
    // delegate.
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerMultilinePurchaseDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerMultilinePurchaseDelegate", false, AppManagerMultilinePurchaseDelegate.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerMultilinePurchaseDelegate.class, getClass().getClassLoader());
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppManagerMultilinePurchaseDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", AppManagerMultilinePurchaseDelegate.class, getClass().getClassLoader());
    config = (Binding<LockerSyncConfig>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig", AppManagerMultilinePurchaseDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerMultilinePurchaseDelegate.class, getClass().getClassLoader());
    // The members key with false and true lets the lookup succeed even if the superclass has no
    // injectable members, and marks the binding as a library binding.
    supertype = (Binding<AbstractAppManagerAppInfoDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate", AppManagerMultilinePurchaseDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The five constructor bindings are registered in the order the constructor takes them; only
    // the superclass binding goes into the members set.
    getBindings.add(accountProvider);
    getBindings.add(masDsClient);
    getBindings.add(lockerPolicyProvider);
    getBindings.add(config);
    getBindings.add(secureBroadcastManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppManagerMultilinePurchaseDelegate get() {
    // The argument order here must match the constructor signature: account, device service
    // client, policy, sync config, broadcast manager.
    AppManagerMultilinePurchaseDelegate result = new AppManagerMultilinePurchaseDelegate(accountProvider.get(), masDsClient.get(), lockerPolicyProvider.get(), config.get(), secureBroadcastManager.get());
    // Injection happens after construction, so inherited injected fields cannot be relied on
    // inside the constructor.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppManagerMultilinePurchaseDelegate object) {
    // Only superclass members are injected; this class adds no injectable fields of its own.
    supertype.injectMembers(object);
  }

}

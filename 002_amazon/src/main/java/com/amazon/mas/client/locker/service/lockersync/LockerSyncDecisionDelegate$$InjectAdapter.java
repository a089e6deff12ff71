/*
 * Builds LockerSyncDecisionDelegate for a Dagger object graph by constructor injection. attach
 * asks the linker for a binding for each of the five constructor arguments and keeps them in
 * fields. getDependencies reports those bindings to the graph. get then calls the constructor with
 * each binding's current value. attach must run before get, because until then the fields are
 * null.
 */
package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.client.locker.service.lockersync.LockerSyncDecisionDelegate}'s constructor.
 *
 */
public final class LockerSyncDecisionDelegate$$InjectAdapter extends Binding<LockerSyncDecisionDelegate> implements Provider<LockerSyncDecisionDelegate> {
  private Binding<LockerSharedPreferences> lockerSharedPrefs;
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<LockerPolicyProvider> lockerPolicyProvider;
  private Binding<LockerSyncConfig> config;

  public LockerSyncDecisionDelegate$$InjectAdapter() {
    // The two strings are the provide key and the members key of the delegate type. The false flag
    // marks the binding as not a singleton, so each call to get builds a new delegate. The class
    // argument names who requires the binding.
    super("com.amazon.mas.client.locker.service.lockersync.LockerSyncDecisionDelegate", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncDecisionDelegate", false, LockerSyncDecisionDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request uses the fully qualified type name as its key, passes the delegate class as the
    // requiring party, and passes this adapter's class loader to load that type.
    lockerSharedPrefs = (Binding<LockerSharedPreferences>) linker.requestBinding("com.amazon.mas.client.locker.LockerSharedPreferences", LockerSyncDecisionDelegate.class, getClass().getClassLoader());
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", LockerSyncDecisionDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", LockerSyncDecisionDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", LockerSyncDecisionDelegate.class, getClass().getClassLoader());
    config = (Binding<LockerSyncConfig>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig", LockerSyncDecisionDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings are constructor inputs, so they all go into getBindings and
    // injectMembersBindings is left untouched.
    getBindings.add(lockerSharedPrefs);
    getBindings.add(accountProvider);
    getBindings.add(secureBroadcastManager);
    getBindings.add(lockerPolicyProvider);
    getBindings.add(config);
  }

  @Override
  public LockerSyncDecisionDelegate get() {
    // The argument order here must match the constructor's parameter order (prefs, account,
    // broadcast, policy, config), which differs from the order in which the fields are declared.
    LockerSyncDecisionDelegate result = new LockerSyncDecisionDelegate(lockerSharedPrefs.get(), accountProvider.get(), secureBroadcastManager.get(), lockerPolicyProvider.get(), config.get());
    return result;
  }

}

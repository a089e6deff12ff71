/*
 * Dagger binding that builds a LockerSyncDelegate from five other bindings. The linker calls
 * attach to look up each dependency by its type-name key. getDependencies then reports those five
 * bindings so the graph can link them, and get constructs a new delegate from their current
 * values. attach must run before get, because the binding fields stay null until then.
 */
package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding, injector for {@link LockerSyncDelegate}.
 */
public final class LockerSyncDelegate$$InjectAdapter extends Binding<LockerSyncDelegate> implements Provider<LockerSyncDelegate> {
  /**
   * Bindings for the delegate's five constructor arguments; attach fills each one and get reads
   * it.
   */
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<LockerSharedPreferences> lockerSharedPrefs;
  private Binding<LockerSyncConfig> config;
  private Binding<LockerSyncerFactory> lockerSyncerFactory;

  public LockerSyncDelegate$$InjectAdapter() {
    // The first key provides instances and the second is the members-injection key. false marks
    // the binding as not a singleton, and the class is recorded as the requirer.
    super("com.amazon.mas.client.locker.service.lockersync.LockerSyncDelegate", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncDelegate", false, LockerSyncDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", LockerSyncDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", LockerSyncDelegate.class, getClass().getClassLoader());
    lockerSharedPrefs = (Binding<LockerSharedPreferences>) linker.requestBinding("com.amazon.mas.client.locker.LockerSharedPreferences", LockerSyncDelegate.class, getClass().getClassLoader());
    config = (Binding<LockerSyncConfig>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig", LockerSyncDelegate.class, getClass().getClassLoader());
    lockerSyncerFactory = (Binding<LockerSyncerFactory>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.LockerSyncerFactory", LockerSyncDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountSummaryProvider);
    getBindings.add(secureBroadcastManager);
    getBindings.add(lockerSharedPrefs);
    getBindings.add(config);
    getBindings.add(lockerSyncerFactory);
  }

  @Override
  public LockerSyncDelegate get() {
    // Each call resolves the five dependencies and passes them in the constructor's parameter
    // order, giving a new delegate per call.
    LockerSyncDelegate result = new LockerSyncDelegate(accountSummaryProvider.get(), secureBroadcastManager.get(), lockerSharedPrefs.get(), config.get(), lockerSyncerFactory.get());
    return result;
  }
}

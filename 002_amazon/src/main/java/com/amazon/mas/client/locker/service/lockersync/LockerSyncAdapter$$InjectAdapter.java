/*
 * Dagger members-injection binding for LockerSyncAdapter: attach() resolves the
 * SecureBroadcastManager binding through the linker, getDependencies() reports it as a members
 * dependency, and injectMembers() writes its value into the adapter's field. attach must run
 * before injectMembers, or the binding is still null.
 */
package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LockerSyncAdapter$$InjectAdapter extends Binding<LockerSyncAdapter> implements MembersInjector<LockerSyncAdapter> {
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public LockerSyncAdapter$$InjectAdapter() {
    // Only the members key is given and the binding is not a singleton, so it fills fields of an
    // existing adapter rather than creating one.
    super(null, "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncAdapter", false, LockerSyncAdapter.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", LockerSyncAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(secureBroadcastManager);
  }

  @Override
  public void injectMembers(LockerSyncAdapter object) {
    object.secureBroadcastManager = secureBroadcastManager.get();
  }
}

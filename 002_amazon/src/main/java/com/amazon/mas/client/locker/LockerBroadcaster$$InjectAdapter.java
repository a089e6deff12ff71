/*
 * Injects the SecureBroadcastManager field of LockerBroadcaster for Dagger. attach asks the Linker
 * for the manager's binding by its key, getDependencies reports that binding as a
 * members-injection dependency, and injectMembers assigns its current instance to the object.
 * attach must run before injectMembers, or the binding field is still null.
 */
package com.amazon.mas.client.locker;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LockerBroadcaster$$InjectAdapter extends Binding<LockerBroadcaster> implements MembersInjector<LockerBroadcaster> {
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public LockerBroadcaster$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.locker.LockerBroadcaster", false, LockerBroadcaster.class);
  }

  @Override
  public void attach(Linker linker) {
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", LockerBroadcaster.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(secureBroadcastManager);
  }

  @Override
  public void injectMembers(LockerBroadcaster object) {
    object.secureBroadcastManager = secureBroadcastManager.get();
  }
}

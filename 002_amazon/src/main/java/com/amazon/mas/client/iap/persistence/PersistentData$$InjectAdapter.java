/*
 * Dagger binding that fills the persistenceTable field of PersistentData instances. attach
 * resolves the PersistenceTable binding through the linker, getDependencies reports it as a
 * members-injection dependency, and injectMembers copies that binding's value into the field, so
 * attach must run before injectMembers.
 */
package com.amazon.mas.client.iap.persistence;

import com.amazon.mas.client.iap.database.PersistenceTable;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the members of PersistentData.
 */
public final class PersistentData$$InjectAdapter extends Binding<PersistentData>
    implements MembersInjector<PersistentData> {
  private Binding<PersistenceTable> persistenceTable;

  public PersistentData$$InjectAdapter() {
    // The null provide key and the "members/" key mark this binding as injecting members only,
    // never constructing objects.
    super(null, "members/com.amazon.mas.client.iap.persistence.PersistentData", false, PersistentData.class);
  }

  @Override
  public void attach(Linker linker) {
    persistenceTable = (Binding<PersistenceTable>) linker.requestBinding("com.amazon.mas.client.iap.database.PersistenceTable", PersistentData.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(persistenceTable);
  }

  @Override
  public void injectMembers(PersistentData object) {
    // persistenceTable is null until attach has run.
    object.persistenceTable = persistenceTable.get();
  }

}

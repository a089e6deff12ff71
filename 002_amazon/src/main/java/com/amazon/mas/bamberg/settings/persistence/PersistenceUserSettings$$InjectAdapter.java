/*
 * Dagger binding for PersistenceUserSettings. The linker first calls attach to resolve the
 * UserPreferences binding, then getDependencies to record it as a field dependency, and only after
 * that can get or injectMembers hand out instances. get builds the object with its no-argument
 * constructor and then assigns its userPreferences field.
 */
package com.amazon.mas.bamberg.settings.persistence;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PersistenceUserSettings$$InjectAdapter extends Binding<PersistenceUserSettings> implements MembersInjector<PersistenceUserSettings>, Provider<PersistenceUserSettings> {
  private Binding<UserPreferences> userPreferences;

  public PersistenceUserSettings$$InjectAdapter() {
    // Passing false for the singleton flag means each get call builds a new instance rather than
    // reusing one.
    super("com.amazon.mas.bamberg.settings.persistence.PersistenceUserSettings", "members/com.amazon.mas.bamberg.settings.persistence.PersistenceUserSettings", false, PersistenceUserSettings.class);
  }

  @Override
  public void attach(Linker linker) {
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", PersistenceUserSettings.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userPreferences);
  }

  @Override
  public PersistenceUserSettings get() {
    PersistenceUserSettings result = new PersistenceUserSettings();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersistenceUserSettings object) {
    object.userPreferences = userPreferences.get();
  }

}

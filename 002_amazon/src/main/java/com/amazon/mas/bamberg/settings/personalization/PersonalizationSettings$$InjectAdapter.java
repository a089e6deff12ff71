/*
 * Dagger binding that supplies PersonalizationSettings. attach looks up the UserPreferences
 * binding through the linker, and getDependencies reports it as a members-injection dependency.
 * get builds the object with its no-argument constructor before injectMembers fills its
 * userPreferences field.
 */
package com.amazon.mas.bamberg.settings.personalization;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PersonalizationSettings$$InjectAdapter extends Binding<PersonalizationSettings> implements MembersInjector<PersonalizationSettings>, Provider<PersonalizationSettings> {
  private Binding<UserPreferences> userPreferences;

  public PersonalizationSettings$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.personalization.PersonalizationSettings", "members/com.amazon.mas.bamberg.settings.personalization.PersonalizationSettings", false, PersonalizationSettings.class);
  }

  @Override
  public void attach(Linker linker) {
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", PersonalizationSettings.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userPreferences);
  }

  @Override
  public PersonalizationSettings get() {
    // The binding is not a singleton (false in the constructor call), so every get returns a fresh
    // object, each holding whatever UserPreferences the graph provides.
    PersonalizationSettings result = new PersonalizationSettings();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersonalizationSettings object) {
    object.userPreferences = userPreferences.get();
  }

}

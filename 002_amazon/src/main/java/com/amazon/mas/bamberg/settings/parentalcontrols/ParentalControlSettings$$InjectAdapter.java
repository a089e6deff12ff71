/*
 * Connects ParentalControlSettings to the Dagger object graph. attach resolves the UserPreferences
 * binding by its key, getDependencies reports it as a members-injection dependency, and get
 * creates the object with its no-argument constructor and then assigns the field in injectMembers.
 * attach therefore has to run before get or injectMembers.
 */
package com.amazon.mas.bamberg.settings.parentalcontrols;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class ParentalControlSettings$$InjectAdapter extends Binding<ParentalControlSettings> implements MembersInjector<ParentalControlSettings>, Provider<ParentalControlSettings> {
  /**
   * Null until attach resolves it.
   */
  private Binding<UserPreferences> userPreferences;

  public ParentalControlSettings$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get returns a new
    // ParentalControlSettings.
    super("com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlSettings", "members/com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlSettings", false, ParentalControlSettings.class);
  }

  @Override
  public void attach(Linker linker) {
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", ParentalControlSettings.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userPreferences);
  }

  @Override
  public ParentalControlSettings get() {
    ParentalControlSettings result = new ParentalControlSettings();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ParentalControlSettings object) {
    object.userPreferences = userPreferences.get();
  }

}

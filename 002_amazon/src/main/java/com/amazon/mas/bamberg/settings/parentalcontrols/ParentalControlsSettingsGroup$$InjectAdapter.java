/*
 * Supplies ParentalControlsSettingsGroup to the Dagger object graph through constructor injection.
 * attach resolves bindings for Context, UserPreferences and ResourceCache, plus a members binding
 * for BasicSettingsGroup. get passes the three resolved values to the @Inject constructor and then
 * lets the superclass binding inject its fields. attach has to run before get, since every binding
 * field is null until then.
 */
package com.amazon.mas.bamberg.settings.parentalcontrols;

import android.content.Context;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class ParentalControlsSettingsGroup$$InjectAdapter extends Binding<ParentalControlsSettingsGroup> implements MembersInjector<ParentalControlsSettingsGroup>, Provider<ParentalControlsSettingsGroup> {
  private Binding<Context> context;
  private Binding<UserPreferences> userPreferences;
  private Binding<ResourceCache> resourceCache;
  /**
   * Covers fields declared on BasicSettingsGroup; the subclass itself receives everything through
   * its constructor.
   */
  private Binding<BasicSettingsGroup> supertype;

  public ParentalControlsSettingsGroup$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup", "members/com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup", false, ParentalControlsSettingsGroup.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ParentalControlsSettingsGroup.class, getClass().getClassLoader());
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", ParentalControlsSettingsGroup.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", ParentalControlsSettingsGroup.class, getClass().getClassLoader());
    supertype = (Binding<BasicSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.BasicSettingsGroup", ParentalControlsSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go in getBindings because get needs them to build the object, while
    // the superclass members belong in injectMembersBindings.
    getBindings.add(context);
    getBindings.add(userPreferences);
    getBindings.add(resourceCache);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ParentalControlsSettingsGroup get() {
    ParentalControlsSettingsGroup result = new ParentalControlsSettingsGroup(context.get(), userPreferences.get(), resourceCache.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ParentalControlsSettingsGroup object) {
    // Only the superclass has fields to fill, so member injection is delegated wholly to its
    // binding.
    supertype.injectMembers(object);
  }

}

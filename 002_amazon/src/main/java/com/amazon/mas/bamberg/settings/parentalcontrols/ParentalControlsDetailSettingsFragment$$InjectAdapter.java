/*
 * Lets the Dagger object graph create ParentalControlsDetailSettingsFragment and fill its
 * ResourceCache field. attach looks up the ResourceCache binding through the Linker, and
 * getDependencies lists it among the members-injection dependencies. get calls the no-argument
 * constructor before injectMembers assigns the field, so attach must come first.
 */
package com.amazon.mas.bamberg.settings.parentalcontrols;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class ParentalControlsDetailSettingsFragment$$InjectAdapter extends Binding<ParentalControlsDetailSettingsFragment> implements MembersInjector<ParentalControlsDetailSettingsFragment>, Provider<ParentalControlsDetailSettingsFragment> {
  private Binding<ResourceCache> resourceCache;

  public ParentalControlsDetailSettingsFragment$$InjectAdapter() {
    // The key pair is the class name and its members/ form; false means no singleton, so each get
    // builds a new fragment.
    super("com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsDetailSettingsFragment", "members/com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsDetailSettingsFragment", false, ParentalControlsDetailSettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", ParentalControlsDetailSettingsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
  }

  @Override
  public ParentalControlsDetailSettingsFragment get() {
    ParentalControlsDetailSettingsFragment result = new ParentalControlsDetailSettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ParentalControlsDetailSettingsFragment object) {
    // Overwrites whatever resourceCache held before, each time injectMembers is called.
    object.resourceCache = resourceCache.get();
  }

}

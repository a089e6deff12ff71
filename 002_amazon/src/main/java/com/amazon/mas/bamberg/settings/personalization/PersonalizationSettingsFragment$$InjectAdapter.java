/*
 * Dagger binding for PersonalizationSettingsFragment. It resolves ResourceCache in attach and
 * lists it as a field dependency in getDependencies. In get it creates the fragment with its
 * public no-argument constructor before assigning the resourceCache field through injectMembers.
 */
package com.amazon.mas.bamberg.settings.personalization;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PersonalizationSettingsFragment$$InjectAdapter extends Binding<PersonalizationSettingsFragment> implements MembersInjector<PersonalizationSettingsFragment>, Provider<PersonalizationSettingsFragment> {
  private Binding<ResourceCache> resourceCache;

  public PersonalizationSettingsFragment$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsFragment", "members/com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsFragment", false, PersonalizationSettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PersonalizationSettingsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // ResourceCache goes into the members-injection set, not the get set, because it reaches the
    // fragment through a field rather than a constructor parameter.
    injectMembersBindings.add(resourceCache);
  }

  @Override
  public PersonalizationSettingsFragment get() {
    PersonalizationSettingsFragment result = new PersonalizationSettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersonalizationSettingsFragment object) {
    object.resourceCache = resourceCache.get();
  }

}

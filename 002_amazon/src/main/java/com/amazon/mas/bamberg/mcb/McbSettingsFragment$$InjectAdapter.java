/*
 * Creates and field-injects McbSettingsFragment for Dagger. attach resolves bindings for
 * ResourceCache, RegistrationReceiver and McbSettings, and getDependencies lists them as
 * members-injection dependencies because the fragment takes them through fields rather than its
 * constructor. injectMembers copies each current value into the matching package-private field.
 */
package com.amazon.mas.bamberg.mcb;

import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.mcb.registration.RegistrationReceiver;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class McbSettingsFragment$$InjectAdapter extends Binding<McbSettingsFragment> implements MembersInjector<McbSettingsFragment>, Provider<McbSettingsFragment> {
  private Binding<ResourceCache> resourceCache;
  private Binding<RegistrationReceiver> regReceiver;
  private Binding<McbSettings> settings;

  public McbSettingsFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call returns a new
    // fragment.
    super("com.amazon.mas.bamberg.mcb.McbSettingsFragment", "members/com.amazon.mas.bamberg.mcb.McbSettingsFragment", false, McbSettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", McbSettingsFragment.class, getClass().getClassLoader());
    regReceiver = (Binding<RegistrationReceiver>) linker.requestBinding("com.amazon.venezia.mcb.registration.RegistrationReceiver", McbSettingsFragment.class, getClass().getClassLoader());
    settings = (Binding<McbSettings>) linker.requestBinding("com.amazon.mas.bamberg.mcb.McbSettings", McbSettingsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(regReceiver);
    injectMembersBindings.add(settings);
  }

  @Override
  public McbSettingsFragment get() {
    // Uses the no-argument constructor, then fills the injected fields before returning, so
    // callers receive a fully injected fragment.
    McbSettingsFragment result = new McbSettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(McbSettingsFragment object) {
    object.resourceCache = resourceCache.get();
    object.regReceiver = regReceiver.get();
    object.settings = settings.get();
  }
}

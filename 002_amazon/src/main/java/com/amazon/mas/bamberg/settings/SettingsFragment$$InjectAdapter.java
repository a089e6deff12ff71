/*
 * Lets Dagger build and fill in a SettingsFragment. attach looks up the four field bindings by
 * key, getDependencies reports them as member dependencies, and injectMembers copies each
 * binding's value into the matching fragment field. get creates the fragment with its no-argument
 * constructor and then runs injectMembers on it. The binding fields stay null until attach has
 * run, so attach must come before get or injectMembers.
 */
package com.amazon.mas.bamberg.settings;

import com.amazon.mas.bamberg.settings.util.FeatureEnablement;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.guide.syncsettings.SyncSettingsHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This type is used to implement `MembersInjector`s for
 * {@code com.amazon.mas.bamberg.settings.SettingsFragment}.
 *
 * @see com.amazon.mas.bamberg.settings.SettingsFragment
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment>
        implements Provider<SettingsFragment> , MembersInjector<SettingsFragment> {

  /**
   * Set only by attach. Each is requested by the fully qualified type name as its key, so the Set
   * key spells out its generic parameter.
   */
  private Binding<Set<SettingsGroup>> settingsGroups;
  private Binding<ResourceCache> resourceCache;
  private Binding<FeatureEnablement> featureEnablement;
  private Binding<SyncSettingsHelper> syncSettingsHelper;

  public SettingsFragment$$InjectAdapter() {
    // Passes the plain key and the members-prefixed key for the fragment type, with
    // SettingsFragment.class as the class that requires the binding.
    super("com.amazon.mas.bamberg.settings.SettingsFragment",
            "members/com.amazon.mas.bamberg.settings.SettingsFragment", false,
            SettingsFragment.class);
  }

  /**
   * Links all of the injections against the {@link Binding Bindings} that were previously
   * loaded.
   */
  @Override
  public void attach(Linker linker) {
    // The casts are unchecked because requestBinding returns a raw binding found only by the key
    // string. A key that does not match the field type would fail only when the value is used.
    settingsGroups = (Binding<Set<SettingsGroup>>) linker.requestBinding("java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", SettingsFragment.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", SettingsFragment.class, getClass().getClassLoader());
    featureEnablement = (Binding<FeatureEnablement>) linker.requestBinding("com.amazon.mas.bamberg.settings.util.FeatureEnablement", SettingsFragment.class, getClass().getClassLoader());
    syncSettingsHelper = (Binding<SyncSettingsHelper>) linker.requestBinding("com.amazon.venezia.guide.syncsettings.SyncSettingsHelper", SettingsFragment.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings of the injected members to the provided sets.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because the fragment is built with a plain constructor, so
    // only its fields depend on other bindings.
    injectMembersBindings.add(settingsGroups);
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(featureEnablement);
    injectMembersBindings.add(syncSettingsHelper);
  }

  /**
   * Returns component with dependencies injected into it.
   */
  @Override
  public SettingsFragment get() {
    SettingsFragment result = new SettingsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject @Inject} annotated fields in the
   * provided instance.
   */
  @Override
  public void injectMembers(SettingsFragment object) {
    // Each binding's get runs at injection time, so the fragment receives whatever instance each
    // binding supplies at that moment.
    object.settingsGroups = settingsGroups.get();
    object.resourceCache = resourceCache.get();
    object.featureEnablement = featureEnablement.get();
    object.syncSettingsHelper = syncSettingsHelper.get();
  }

}

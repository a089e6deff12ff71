/*
 * Field-injects DetailSettingsFragment with a Lazy set of every SettingsGroup bound in the graph.
 * It implements only MembersInjector because the fragment is abstract and cannot be built here.
 */
package com.amazon.mas.bamberg.settings;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DetailSettingsFragment$$InjectAdapter extends Binding<DetailSettingsFragment> implements MembersInjector<DetailSettingsFragment> {
  private Binding<Lazy<Set<SettingsGroup>>> lazySettingsGroups;

  public DetailSettingsFragment$$InjectAdapter() {
    // The null provide key registers this binding for members injection only, so no one can
    // request a DetailSettingsFragment instance from the graph.
    super(null, "members/com.amazon.mas.bamberg.settings.DetailSettingsFragment", false, DetailSettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    lazySettingsGroups = (Binding<Lazy<Set<SettingsGroup>>>) linker.requestBinding("dagger.Lazy<java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>>", DetailSettingsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(lazySettingsGroups);
  }

  @Override
  public void injectMembers(DetailSettingsFragment object) {
    object.lazySettingsGroups = lazySettingsGroups.get();
  }
}

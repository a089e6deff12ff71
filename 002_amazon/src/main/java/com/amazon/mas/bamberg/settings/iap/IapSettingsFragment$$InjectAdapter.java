/*
 * Dagger binding that creates IapSettingsFragment and injects its resourceCache field. attach
 * resolves the ResourceCache binding by key and getDependencies lists it for members injection.
 * get then builds the fragment with its no-argument constructor and fills the field through
 * injectMembers, so attach has to run before either of them.
 */
package com.amazon.mas.bamberg.settings.iap;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IapSettingsFragment$$InjectAdapter extends Binding<IapSettingsFragment> implements MembersInjector<IapSettingsFragment>, Provider<IapSettingsFragment> {
  private Binding<ResourceCache> resourceCache;

  /**
   * The false argument marks the binding as not a singleton.
   */
  public IapSettingsFragment$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.iap.IapSettingsFragment", "members/com.amazon.mas.bamberg.settings.iap.IapSettingsFragment", false, IapSettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", IapSettingsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
  }

  @Override
  public IapSettingsFragment get() {
    IapSettingsFragment result = new IapSettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IapSettingsFragment object) {
    object.resourceCache = resourceCache.get();
  }

}

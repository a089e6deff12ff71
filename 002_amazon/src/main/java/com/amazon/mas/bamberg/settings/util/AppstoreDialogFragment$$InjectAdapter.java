package com.amazon.mas.bamberg.settings.util;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an object's members, not the object itself.
 *
 * @generated
 */
public final class AppstoreDialogFragment$$InjectAdapter extends Binding<AppstoreDialogFragment> implements MembersInjector<AppstoreDialogFragment> {
  private Binding<ResourceCache> resourceCache;

  public AppstoreDialogFragment$$InjectAdapter() {
    super(null, "members/com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment", false, AppstoreDialogFragment.class);
  }

  /** @generated */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", AppstoreDialogFragment.class, getClass().getClassLoader());
  }

  /** @generated */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
  }

  /** @generated */
  @Override
  public void injectMembers(AppstoreDialogFragment object) {
    object.resourceCache = resourceCache.get();
  }
}

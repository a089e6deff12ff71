package com.amazon.mas.client.ui.myapps;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding} implementation that provides type-safe
 * member injection. This implementation makes calls to
 * {@link Linker#requestBinding Linker.requestBinding()} in
 * {@link Binding#attach} to create bindings for the injected fields of
 * {@link MyAppsFragmentAdapter}.
 */
public final class MyAppsFragmentAdapter$$InjectAdapter extends Binding<MyAppsFragmentAdapter>
    implements MembersInjector<MyAppsFragmentAdapter> {
  private Binding<ResourceCache> resourceCache;

  public MyAppsFragmentAdapter$$InjectAdapter() {
    // The null provide key means this binding only fills members of an adapter that already
    // exists.
    super(null, "members/com.amazon.mas.client.ui.myapps.MyAppsFragmentAdapter", false, MyAppsFragmentAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    // ResourceCache is resolved by its type-name key for MyAppsFragmentAdapter.
    resourceCache = (Binding) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", MyAppsFragmentAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
  }

  @Override
  public void injectMembers(MyAppsFragmentAdapter object) {
    // attach must run before this call, otherwise the resourceCache binding is still null.
    object.resourceCache = resourceCache.get();
  }
}

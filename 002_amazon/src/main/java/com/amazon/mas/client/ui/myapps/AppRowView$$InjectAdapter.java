/*
 * Fills AppRowView's injected ResourceCache field through Dagger. attach looks up the binding by
 * its key, getDependencies reports it, and injectMembers assigns the resolved instance. attach
 * must have run before injectMembers, or the binding field is still null.
 */
package com.amazon.mas.client.ui.myapps;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dependency injection bindings.
 *
 */
public final class AppRowView$$InjectAdapter extends Binding<AppRowView> implements MembersInjector<AppRowView>
{
  private Binding<ResourceCache> resourceCache;

  public AppRowView$$InjectAdapter()
  {
    // The null provider key and the "members/" key mean this binding only injects fields into an
    // existing view; it never constructs one.
    super(null, "members/com.amazon.mas.client.ui.myapps.AppRowView",
      false, AppRowView.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker)
  {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding(
      "com.amazon.mcc.resources.ResourceCache",
      AppRowView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
    Set<Binding<?>> injectMembersBindings)
  {
    // The binding is reported only as a members-injection dependency, because nothing is passed to
    // a constructor.
    injectMembersBindings.add(resourceCache);
  }

  @Override
  public void injectMembers(AppRowView object)
  {
    object.resourceCache = resourceCache.get();
  }
}

/*
 * Creates VersionSettingsGroup objects for Dagger's object graph. The constructor arguments,
 * Context and ResourceCache, come from ordinary bindings. Any field injection is left to the
 * DelayedSettingsGroup superclass binding.
 */
package com.amazon.mas.bamberg.settings.version;

import android.content.Context;

import com.amazon.mas.bamberg.settings.DelayedSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class supports Dagger's compile time code generation and should not be used directly.
 */
public final class VersionSettingsGroup$$InjectAdapter extends Binding<VersionSettingsGroup> implements MembersInjector<VersionSettingsGroup>, Provider<VersionSettingsGroup> {
  private Binding<Context> context;
  private Binding<ResourceCache> resourceCache;
  private Binding<DelayedSettingsGroup> supertype;

  public VersionSettingsGroup$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.version.VersionSettingsGroup", "members/com.amazon.mas.bamberg.settings.version.VersionSettingsGroup", false, VersionSettingsGroup.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", VersionSettingsGroup.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", VersionSettingsGroup.class, getClass().getClassLoader());
    // The "members/" key asks only for the superclass's field injection, not for a way to
    // construct a DelayedSettingsGroup.
    supertype = (Binding<DelayedSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.DelayedSettingsGroup", VersionSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments are listed as get dependencies, while the superclass is listed as a
    // members-injection dependency.
    getBindings.add(context);
    getBindings.add(resourceCache);
    injectMembersBindings.add(supertype);
  }

  @Override
  public VersionSettingsGroup get() {
    // The object is constructed first and then passed to injectMembers, so the superclass fields
    // are set after the constructor has run.
    VersionSettingsGroup result = new VersionSettingsGroup(context.get(), resourceCache.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(VersionSettingsGroup object) {
    // Only the superclass binding is applied, since VersionSettingsGroup has no injected fields of
    // its own.
    supertype.injectMembers(object);
  }
}

/*
 * Dagger binding that constructs IapSettingsGroup through its @Inject constructor, then injects
 * the fields declared on BasicSettingsGroup. attach resolves IapSettings and ResourceCache as
 * constructor arguments, plus the members binding of the superclass. getDependencies reports the
 * first two as get dependencies and the superclass binding as a members-injection dependency. get
 * passes the two resolved values to the constructor, then calls injectMembers, which only
 * delegates to the supertype binding.
 */
package com.amazon.mas.bamberg.settings.iap;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IapSettingsGroup$$InjectAdapter extends Binding<IapSettingsGroup> implements MembersInjector<IapSettingsGroup>, Provider<IapSettingsGroup> {
  private Binding<IapSettings> settings;
  private Binding<ResourceCache> cache;
  private Binding<BasicSettingsGroup> supertype;

  public IapSettingsGroup$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.iap.IapSettingsGroup", "members/com.amazon.mas.bamberg.settings.iap.IapSettingsGroup", false, IapSettingsGroup.class);
  }

  @Override
  public void attach(Linker linker) {
    settings = (Binding<IapSettings>) linker.requestBinding("com.amazon.mas.bamberg.settings.iap.IapSettings", IapSettingsGroup.class, getClass().getClassLoader());
    cache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", IapSettingsGroup.class, getClass().getClassLoader());
    // The members/ key asks for the superclass's field injector rather than a provider.
    // mustHaveInjections is false, so the lookup succeeds even if BasicSettingsGroup declares no
    // injected fields.
    supertype = (Binding<BasicSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.BasicSettingsGroup", IapSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(settings);
    getBindings.add(cache);
    injectMembersBindings.add(supertype);
  }

  @Override
  public IapSettingsGroup get() {
    IapSettingsGroup result = new IapSettingsGroup(settings.get(), cache.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IapSettingsGroup object) {
    supertype.injectMembers(object);
  }

}

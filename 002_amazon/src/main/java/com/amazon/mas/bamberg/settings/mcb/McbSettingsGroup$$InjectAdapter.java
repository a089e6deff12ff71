/*
 * Supplies McbSettingsGroup instances to the Dagger object graph. attach looks up the bindings for
 * McbSettings, ResourceCache and the superclass members, and getDependencies reports them to the
 * graph. get builds a new group from the first two, then runs members injection, which only
 * forwards to the BasicSettingsGroup binding. attach has to run before get or injectMembers,
 * because the three binding fields stay null until then.
 */
package com.amazon.mas.bamberg.settings.mcb;

import com.amazon.mas.bamberg.mcb.McbSettings;
import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup}
 */
public final class McbSettingsGroup$$InjectAdapter extends Binding<McbSettingsGroup>
    implements MembersInjector<McbSettingsGroup>, Provider<McbSettingsGroup> {

  private Binding<com.amazon.mas.bamberg.mcb.McbSettings> settings;

  private Binding<com.amazon.mcc.resources.ResourceCache> cache;

  private Binding<com.amazon.mas.bamberg.settings.BasicSettingsGroup> supertype;

  /**
   * Constructor.
   */
  public McbSettingsGroup$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get call builds a fresh
    // McbSettingsGroup.
    super("com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup",
        "members/com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup", false,
        McbSettingsGroup.class);
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @Override
  public void attach(final Linker linker) {
    settings =
        (Binding<com.amazon.mas.bamberg.mcb.McbSettings>) linker.requestBinding("com.amazon.mas.bamberg.mcb.McbSettings",
            McbSettingsGroup.class, getClass().getClassLoader());
    cache =
        (Binding<com.amazon.mcc.resources.ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache",
            McbSettingsGroup.class, getClass().getClassLoader());
    // Asks for the members key of the superclass, not a provider key, because only its injectable
    // members are filled in through it; the object itself is made by the constructor in get.
    supertype =
        (Binding<com.amazon.mas.bamberg.settings.BasicSettingsGroup>) linker.requestBinding(
            "members/com.amazon.mas.bamberg.settings.BasicSettingsGroup",
            McbSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
   */
  @Override
  public void getDependencies(final Set<Binding<?>> getBindings,
      final Set<Binding<?>> injectMembersBindings) {
    getBindings.add(settings);
    getBindings.add(cache);
    // The superclass binding goes in the members set because it is only used through
    // injectMembers, never through get.
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.internal.Binding#get()
   */
  @Override
  public McbSettingsGroup get() {
    final McbSettingsGroup result =
        new McbSettingsGroup(settings.get(), cache.get());
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.MembersInjector#injectMembers(Object)
   */
  @Override
  public void injectMembers(final McbSettingsGroup object) {
    supertype.injectMembers(object);
  }
}

/*
 * Builds and field-injects BlockedSettingFragment for Dagger. attach resolves the ResourceCache
 * and SyncSettingsHelper bindings, getDependencies reports both as members-injection dependencies,
 * and get or injectMembers copies their values into the fragment's fields. attach must run first,
 * because both binding fields are null until it does.
 */
package com.amazon.mas.bamberg.settings;

import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.guide.syncsettings.SyncSettingsHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BlockedSettingFragment$$InjectAdapter extends Binding<BlockedSettingFragment> implements MembersInjector<BlockedSettingFragment>, Provider<BlockedSettingFragment> {
  private Binding<ResourceCache> resourceCache;
  private Binding<SyncSettingsHelper> syncSettingsHelper;

  public BlockedSettingFragment$$InjectAdapter() {
    // This is not a singleton binding, so each get call builds a new fragment.
    super("com.amazon.mas.bamberg.settings.BlockedSettingFragment", "members/com.amazon.mas.bamberg.settings.BlockedSettingFragment", false, BlockedSettingFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", BlockedSettingFragment.class, getClass().getClassLoader());
    syncSettingsHelper = (Binding<SyncSettingsHelper>) linker.requestBinding("com.amazon.venezia.guide.syncsettings.SyncSettingsHelper", BlockedSettingFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(syncSettingsHelper);
  }

  @Override
  public BlockedSettingFragment get() {
    // Calls the fragment's no-argument constructor, then injects it, so a returned fragment
    // already has both fields set.
    BlockedSettingFragment result = new BlockedSettingFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BlockedSettingFragment object) {
    object.resourceCache = resourceCache.get();
    object.syncSettingsHelper = syncSettingsHelper.get();
  }
}

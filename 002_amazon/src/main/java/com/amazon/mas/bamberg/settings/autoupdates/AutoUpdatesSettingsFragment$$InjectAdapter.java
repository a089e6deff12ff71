/*
 * Dependency-injection binding that supplies the two injected fields of
 * AutoUpdatesSettingsFragment. attach looks up the ResourceCache and AutoUpdatesSettings bindings,
 * getDependencies lists both as members-injection dependencies, and injectMembers assigns each
 * field from its binding. get constructs the fragment and then injects it. attach has to run
 * before get or injectMembers.
 */
package com.amazon.mas.bamberg.settings.autoupdates;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AutoUpdatesSettingsFragment$$InjectAdapter extends Binding<AutoUpdatesSettingsFragment> implements MembersInjector<AutoUpdatesSettingsFragment>, Provider<AutoUpdatesSettingsFragment> {
    private Binding<ResourceCache> resourceCache;
    private Binding<AutoUpdatesSettings> settings;

    public AutoUpdatesSettingsFragment$$InjectAdapter() {
        super("com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsFragment", "members/com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsFragment", false, AutoUpdatesSettingsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", AutoUpdatesSettingsFragment.class, getClass().getClassLoader());
        // AutoUpdatesSettings is resolved through its own binding, whose get fills its
        // UserPreferences field before the object is handed over.
        settings = (Binding<AutoUpdatesSettings>) linker.requestBinding("com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettings", AutoUpdatesSettingsFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(resourceCache);
        injectMembersBindings.add(settings);
    }

    @Override
    public AutoUpdatesSettingsFragment get() {
        // The fragment's constructor also calls DaggerAndroid.inject(this), so that call runs
        // before injectMembers assigns the fields here.
        AutoUpdatesSettingsFragment result = new AutoUpdatesSettingsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AutoUpdatesSettingsFragment object) {
        object.resourceCache = resourceCache.get();
        object.settings = settings.get();
    }
}

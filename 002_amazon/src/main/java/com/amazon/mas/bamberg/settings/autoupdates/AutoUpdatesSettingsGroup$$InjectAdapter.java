/*
 * Dependency-injection binding for AutoUpdatesSettingsGroup, which uses constructor injection.
 * attach resolves the three constructor arguments plus the members binding of BasicSettingsGroup.
 * getDependencies lists the arguments as get dependencies and the supertype as a members-injection
 * dependency. get passes the three resolved values to the constructor and then calls
 * injectMembers, which hands the object to the supertype binding so that any fields
 * BasicSettingsGroup injects are filled. attach must run before get or injectMembers.
 */
package com.amazon.mas.bamberg.settings.autoupdates;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AutoUpdatesSettingsGroup$$InjectAdapter extends Binding<AutoUpdatesSettingsGroup> implements MembersInjector<AutoUpdatesSettingsGroup>, Provider<AutoUpdatesSettingsGroup> {
    private Binding<SoftwareEvaluator> softwareEvaluator;
    private Binding<ResourceCache> resourceCache;
    private Binding<UserPreferences> userPreferences;
    private Binding<BasicSettingsGroup> supertype;

    public AutoUpdatesSettingsGroup$$InjectAdapter() {
        super("com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsGroup", "members/com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsGroup", false, AutoUpdatesSettingsGroup.class);
    }

    @Override
    public void attach(Linker linker) {
        softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", AutoUpdatesSettingsGroup.class, getClass().getClassLoader());
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", AutoUpdatesSettingsGroup.class, getClass().getClassLoader());
        userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", AutoUpdatesSettingsGroup.class, getClass().getClassLoader());
        // The members/ key asks for the BasicSettingsGroup members injector, not a provider. The
        // trailing false and true are the mustHaveInjections and library flags, so linking still
        // succeeds when the superclass has no injected fields.
        supertype = (Binding<BasicSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.BasicSettingsGroup", AutoUpdatesSettingsGroup.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The constructor arguments are needed to create the object, so they go in getBindings;
        // the supertype is needed only to inject it.
        getBindings.add(softwareEvaluator);
        getBindings.add(resourceCache);
        getBindings.add(userPreferences);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AutoUpdatesSettingsGroup get() {
        AutoUpdatesSettingsGroup result = new AutoUpdatesSettingsGroup(softwareEvaluator.get(), resourceCache.get(), userPreferences.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AutoUpdatesSettingsGroup object) {
        // This adapter injects no fields of its own, so members injection is delegated wholly to
        // the superclass binding.
        supertype.injectMembers(object);
    }
}

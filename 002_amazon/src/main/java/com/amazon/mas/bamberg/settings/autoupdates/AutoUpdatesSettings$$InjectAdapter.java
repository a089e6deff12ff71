/*
 * Dependency-injection binding for AutoUpdatesSettings, which uses field injection. attach
 * resolves the UserPreferences binding through the linker, and getDependencies reports it as a
 * members-injection dependency. get builds the object with its no-argument constructor and then
 * fills its field through injectMembers. attach must run before get or injectMembers, because both
 * read the binding it stores.
 */
package com.amazon.mas.bamberg.settings.autoupdates;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AutoUpdatesSettings$$InjectAdapter extends Binding<AutoUpdatesSettings> implements MembersInjector<AutoUpdatesSettings>, Provider<AutoUpdatesSettings> {
    private Binding<UserPreferences> userPreferences;

    public AutoUpdatesSettings$$InjectAdapter() {
        // The first key names the provided type and the second the members-injection key; false
        // marks the binding as not a singleton, so each get builds a new object.
        super("com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettings", "members/com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettings", false, AutoUpdatesSettings.class);
    }

    @Override
    public void attach(Linker linker) {
        userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", AutoUpdatesSettings.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(userPreferences);
    }

    @Override
    public AutoUpdatesSettings get() {
        AutoUpdatesSettings result = new AutoUpdatesSettings();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AutoUpdatesSettings object) {
        object.userPreferences = userPreferences.get();
    }
}

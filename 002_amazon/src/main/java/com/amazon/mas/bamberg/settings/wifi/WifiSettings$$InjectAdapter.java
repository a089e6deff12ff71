/*
 * Supplies WifiSettings to Dagger. get() calls the no-argument constructor, and injectMembers()
 * sets the one UserPreferences field from the binding that attach() resolved through the Linker.
 * getDependencies() lists that binding under members injection, because WifiSettings takes nothing
 * through its constructor.
 */
package com.amazon.mas.bamberg.settings.wifi;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for
 * {@link WifiSettings}.
 */
public final class WifiSettings$$InjectAdapter
        extends Binding<WifiSettings> implements MembersInjector<WifiSettings>, Provider<WifiSettings> {
    private Binding<UserPreferences> userPreferences;

    public WifiSettings$$InjectAdapter() {
        // The false flag makes the binding non-singleton, so each get() returns a fresh
        // WifiSettings.
        super("com.amazon.mas.bamberg.settings.wifi.WifiSettings", "members/com.amazon.mas.bamberg.settings.wifi.WifiSettings", false, WifiSettings.class);
    }

    /**
     * {@inheritDoc}
     *
     * @throws RuntimeException if the bindings for a field's or injectable type's dependencies
     *                          are not also returned by
     *                          {@link Binding#getDependencies getDependencies}.
     */
    @Override
    public void attach(Linker linker) {
        userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", WifiSettings.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(userPreferences);
    }

    @Override
    public WifiSettings get() {
        WifiSettings result = new WifiSettings();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(WifiSettings object) {
        // userPreferences stays null until attach() has run, so injecting before linking fails
        // with a NullPointerException.
        object.userPreferences = userPreferences.get();
    }

}

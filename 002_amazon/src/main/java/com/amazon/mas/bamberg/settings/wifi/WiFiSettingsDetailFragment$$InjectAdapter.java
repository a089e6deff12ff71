/*
 * Builds WiFiSettingsDetailFragment instances for Dagger and fills the fragment's two injected
 * fields. attach() looks up the ResourceCache and UserPreferences bindings through the Linker, and
 * getDependencies() reports both as members-injection dependencies. get() creates the fragment
 * with its no-argument constructor and hands it to injectMembers(), which copies each provided
 * value into the fragment's package-private fields. attach() has to run before get() or
 * injectMembers(), because both binding fields stay null until then.
 */
package com.amazon.mas.bamberg.settings.wifi;

import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for
 * {@link WiFiSettingsDetailFragment}.
 */
public final class WiFiSettingsDetailFragment$$InjectAdapter
        extends Binding<WiFiSettingsDetailFragment> implements MembersInjector<WiFiSettingsDetailFragment>, Provider<WiFiSettingsDetailFragment> {
    private Binding<ResourceCache> resourceCache;
    private Binding<UserPreferences> userPreferences;

    public WiFiSettingsDetailFragment$$InjectAdapter() {
        // The keys are the fragment's provide key and its members key. The false flag marks the
        // binding as not a singleton, so each get() yields a new fragment.
        super("com.amazon.mas.bamberg.settings.wifi.WiFiSettingsDetailFragment", "members/com.amazon.mas.bamberg.settings.wifi.WiFiSettingsDetailFragment", false, WiFiSettingsDetailFragment.class);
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
        // Bindings are requested by key string, with the fragment class passed as requiredBy so
        // that a missing binding is reported against this type.
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", WiFiSettingsDetailFragment.class, getClass().getClassLoader());
        userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", WiFiSettingsDetailFragment.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(resourceCache);
        injectMembersBindings.add(userPreferences);
    }

    @Override
    public WiFiSettingsDetailFragment get() {
        WiFiSettingsDetailFragment result = new WiFiSettingsDetailFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(WiFiSettingsDetailFragment object) {
        object.resourceCache = resourceCache.get();
        object.userPreferences = userPreferences.get();
    }

}

/*
 * Dagger provider binding for LockerSyncConfig. attach() looks up the FeatureConfigLocator
 * binding, and getDependencies() lists it as a get-time dependency. Each get() call builds a new
 * LockerSyncConfig from the locator, because the binding is not a singleton.
 */
package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code LockerSyncConfig}.
 */
public final class LockerSyncConfig$$InjectAdapter extends Binding<LockerSyncConfig> implements Provider<LockerSyncConfig> {

    private Binding<com.amazon.mas.client.featureconfig.FeatureConfigLocator> locator;

    public LockerSyncConfig$$InjectAdapter() {
        super("com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig",
                "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig",
                false,
                LockerSyncConfig.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        locator = (Binding<com.amazon.mas.client.featureconfig.FeatureConfigLocator>) linker.requestBinding(
                "com.amazon.mas.client.featureconfig.FeatureConfigLocator", LockerSyncConfig.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // This goes in getBindings rather than injectMembersBindings because the locator is passed
        // to the constructor, not set on a field.
        getBindings.add(locator);
    }

    @Override
    public LockerSyncConfig get() {
        LockerSyncConfig result = new LockerSyncConfig(locator.get());
        return result;
    }

}

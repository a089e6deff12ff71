package com.amazon.mas.bamberg.settings.util;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to the constructor of a type that either uses Constructor
 * Injection or has no dependencies.
 *
 * @generated
 */
public final class FeatureEnablement$$InjectAdapter extends Binding<FeatureEnablement> implements Provider<FeatureEnablement> {
    private Binding<FeatureConfigLocator> featureConfigLocator;

    public FeatureEnablement$$InjectAdapter() {
        super("com.amazon.mas.bamberg.settings.util.FeatureEnablement", "members/com.amazon.mas.bamberg.settings.util.FeatureEnablement", false, FeatureEnablement.class);
    }

    /** @generated */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", FeatureEnablement.class, getClass().getClassLoader());
    }

    /** @generated */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(featureConfigLocator);
    }

    /** @generated */
    @Override
    public FeatureEnablement get() {
        FeatureEnablement result = new FeatureEnablement(featureConfigLocator.get());
        return result;
    }
}

/*
 * Dagger binding that builds IapConfig by constructor injection. attach resolves the
 * FeatureConfigLocator binding through the linker, getDependencies reports it as a get dependency,
 * and get passes its value into the constructor, so attach must run before get.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link dagger.internal.Binding} implementation for {@link com.amazon.mas.client.iap.util.IapConfig}.
 */
public final class IapConfig$$InjectAdapter extends Binding<IapConfig> implements Provider<IapConfig> {
    private Binding<FeatureConfigLocator> featureConfigLocator;

    public IapConfig$$InjectAdapter() {
        super("com.amazon.mas.client.iap.util.IapConfig", "members/com.amazon.mas.client.iap.util.IapConfig", false, IapConfig.class);
    }

    @Override
    public void attach(Linker linker) {
        // The key string must match the key the FeatureConfigLocator provider is bound under.
        featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", IapConfig.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(featureConfigLocator);
    }

    @Override
    public IapConfig get() {
        // The false passed to super marks this binding as not a singleton, so each call builds a
        // new IapConfig.
        IapConfig result = new IapConfig(featureConfigLocator.get());
        return result;
    }
}

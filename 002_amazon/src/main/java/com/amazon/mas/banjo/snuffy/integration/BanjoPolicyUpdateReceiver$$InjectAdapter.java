/*
 * Dagger binding that creates BanjoPolicyUpdateReceiver objects and sets their featureEnablement
 * field from a linked FeatureEnablement binding. Calls must run in the order attach, then
 * getDependencies, then get or injectMembers, since the field binding stays null until attach
 * resolves it.
 */
package com.amazon.mas.banjo.snuffy.integration;

import com.amazon.mas.bamberg.settings.util.FeatureEnablement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.banjo.snuffy.integration.BanjoPolicyUpdateReceiver}.
 * <p>
 * The following dependencies are also added to the object graph.
 * <ul>
 * <li>{@link com.amazon.mas.bamberg.settings.util.FeatureEnablement} is injected into the featureEnablement field
 * </ul>
 */
public final class BanjoPolicyUpdateReceiver$$InjectAdapter extends Binding<BanjoPolicyUpdateReceiver>
        implements MembersInjector<BanjoPolicyUpdateReceiver>, Provider<BanjoPolicyUpdateReceiver> {

    /**
     * Resolved by attach and null before that, so injectMembers throws a NullPointerException if
     * it is called earlier.
     */
    private Binding<FeatureEnablement> featureEnablement;

    public BanjoPolicyUpdateReceiver$$InjectAdapter() {
        super("com.amazon.mas.banjo.snuffy.integration.BanjoPolicyUpdateReceiver", "members/com.amazon.mas.banjo.snuffy.integration.BanjoPolicyUpdateReceiver", false, BanjoPolicyUpdateReceiver.class);
    }

    @Override
    public void attach(Linker linker) {
        // The receiver class is passed as the requester, and this adapter's class loader is used
        // to load the requested binding.
        featureEnablement = (Binding<FeatureEnablement>) linker.requestBinding(
                "com.amazon.mas.bamberg.settings.util.FeatureEnablement", BanjoPolicyUpdateReceiver.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(featureEnablement);
    }

    @Override
    public BanjoPolicyUpdateReceiver get() {
        // A fresh receiver on each call, since the binding was built as non-singleton.
        BanjoPolicyUpdateReceiver result = new BanjoPolicyUpdateReceiver();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BanjoPolicyUpdateReceiver object) {
        object.featureEnablement = featureEnablement.get();
    }
}

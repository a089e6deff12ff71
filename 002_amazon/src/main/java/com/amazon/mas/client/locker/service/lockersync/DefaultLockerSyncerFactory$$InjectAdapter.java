package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.MetadataLockerSyncer;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.client.locker.service.lockersync.DefaultLockerSyncerFactory}
 */
public final class DefaultLockerSyncerFactory$$InjectAdapter
        extends Binding<DefaultLockerSyncerFactory> implements MembersInjector<DefaultLockerSyncerFactory>, Provider<DefaultLockerSyncerFactory> {
    private Binding<Lazy<FullLockerSyncer>> fullSyncerLazy;
    private Binding<Lazy<IncrementalLockerSyncer>> incrementalSyncerLazy;
    private Binding<Lazy<MetadataLockerSyncer>> metadataSyncerLazy;

    public DefaultLockerSyncerFactory$$InjectAdapter() {
        // Passing false leaves the binding unscoped, so every get() builds a new factory instance.
        super("com.amazon.mas.client.locker.service.lockersync.DefaultLockerSyncerFactory", "members/com.amazon.mas.client.locker.service.lockersync.DefaultLockerSyncerFactory", false, DefaultLockerSyncerFactory.class);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method links all dependencies of the binding.
     */
    @Override
    public void attach(Linker linker) {
        // Each key string must name exactly the Lazy type of the matching injected field.
        fullSyncerLazy = (Binding<Lazy<FullLockerSyncer>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer>", DefaultLockerSyncerFactory.class, getClass().getClassLoader());
        incrementalSyncerLazy = (Binding<Lazy<IncrementalLockerSyncer>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer>", DefaultLockerSyncerFactory.class, getClass().getClassLoader());
        metadataSyncerLazy = (Binding<Lazy<MetadataLockerSyncer>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.syncer.MetadataLockerSyncer>", DefaultLockerSyncerFactory.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method returns the direct dependencies of the provided binding.
     *
     * @param getBindings the getBindings required to construct instances. This set must not be
     *     modified.
     * @param injectMembersBindings the members bindings requested by this binding and its
     *     dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three dependencies are field injections, so they go into injectMembersBindings.
        // getBindings gets nothing because the constructor takes no arguments.
        injectMembersBindings.add(fullSyncerLazy);
        injectMembersBindings.add(incrementalSyncerLazy);
        injectMembersBindings.add(metadataSyncerLazy);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method provides instances of the provided binding.
     */
    @Override
    public DefaultLockerSyncerFactory get() {
        // Only the Lazy wrappers are set here; no syncer is built until a Lazy is first read.
        DefaultLockerSyncerFactory result = new DefaultLockerSyncerFactory();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method injects dependencies into the fields of {@code object}.
     */
    @Override
    public void injectMembers(DefaultLockerSyncerFactory object) {
        // attach must have run first, or these bindings are still null.
        object.fullSyncerLazy = fullSyncerLazy.get();
        object.incrementalSyncerLazy = incrementalSyncerLazy.get();
        object.metadataSyncerLazy = metadataSyncerLazy.get();
    }
}

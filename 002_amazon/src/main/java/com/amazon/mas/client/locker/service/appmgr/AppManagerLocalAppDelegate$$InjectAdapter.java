/*
 * Dagger binding for AppManagerLocalAppDelegate, whose only dependency is SecureBroadcastManager.
 * attach resolves that binding by its key string, getDependencies reports it to the graph, and get
 * constructs a delegate from its current value. get needs attach to have run first. The delegate's
 * constructor is package-private, and the adapter can call it because both classes are in the same
 * package.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.client.locker.service.appmgr.AppManagerLocalAppDelegate}.
 *
 */
public final class AppManagerLocalAppDelegate$$InjectAdapter extends
        Binding<AppManagerLocalAppDelegate> implements Provider<AppManagerLocalAppDelegate> {
    /**
     * Null until attach assigns it.
     */
    private Binding<SecureBroadcastManager> secureBroadcastManager;

    public AppManagerLocalAppDelegate$$InjectAdapter() {
        super(
                "com.amazon.mas.client.locker.service.appmgr.AppManagerLocalAppDelegate",
                "members/com.amazon.mas.client.locker.service.appmgr.AppManagerLocalAppDelegate",
                false, AppManagerLocalAppDelegate.class);
    }

    /**
     * {@inheritDoc}
     *
     * @see dagger.internal.Binding#attach(dagger.internal.Linker)
     */
    @Override
    public void attach(final Linker linker) {
        // The key string must name the type the unchecked cast assumes.
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding(
                        "com.amazon.mas.client.security.broadcast.SecureBroadcastManager",
                        AppManagerLocalAppDelegate.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     *
     * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
     */
    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        getBindings.add(secureBroadcastManager);
    }

    /**
     * {@inheritDoc}
     *
     * @see javax.inject.Provider#get()
     */
    @Override
    public AppManagerLocalAppDelegate get() {
        // Nothing is cached, so each call returns a new delegate.
        final AppManagerLocalAppDelegate result =
                new AppManagerLocalAppDelegate(secureBroadcastManager.get());
        return result;
    }

}

/*
 * Dagger binding that constructs AppManagerDeregistrationDelegate from two injected dependencies,
 * LockerSharedPreferences and LockerPolicyProvider. attach looks up both bindings through the
 * linker by their key strings. getDependencies reports both to the graph. get passes their current
 * values to the constructor and returns a new delegate on each call, so attach must have run
 * before get.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for
 * {@link com.amazon.mas.client.locker.service.appmgr.AppManagerDeregistrationDelegate} .
 * <p>
 */
public final class AppManagerDeregistrationDelegate$$InjectAdapter extends
        Binding<AppManagerDeregistrationDelegate> implements
        Provider<AppManagerDeregistrationDelegate> {
    /**
     * This field and the next stay null until attach assigns them.
     */
    private Binding<LockerSharedPreferences> lockerSharedPrefs;
    private Binding<LockerPolicyProvider> lockerPolicyProvider;

    public AppManagerDeregistrationDelegate$$InjectAdapter() {
        // Provides key and members key for the delegate; false marks the binding as not a
        // singleton.
        super(
                "com.amazon.mas.client.locker.service.appmgr.AppManagerDeregistrationDelegate",
                "members/com.amazon.mas.client.locker.service.appmgr.AppManagerDeregistrationDelegate",
                false, AppManagerDeregistrationDelegate.class);
    }

    /**
     * {@inheritDoc}
     *
     * @see dagger.internal.Binding#attach(dagger.internal.Linker)
     */
    @Override
    public void attach(Linker linker) {
        // Each requestBinding names the delegate class as the requiring object, and each cast
        // relies on its key string naming the cast type.
        lockerSharedPrefs = (Binding<LockerSharedPreferences>) linker.requestBinding("com.amazon.mas.client.locker.LockerSharedPreferences",
                        AppManagerDeregistrationDelegate.class, getClass().getClassLoader());
        lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding(
                        "com.amazon.mas.client.locker.service.LockerPolicyProvider",
                        AppManagerDeregistrationDelegate.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     *
     * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // Both bindings are added, so the graph sees every dependency that get later calls.
        getBindings.add(lockerSharedPrefs);
        getBindings.add(lockerPolicyProvider);
    }

    /**
     * {@inheritDoc}
     *
     * @see javax.inject.Provider#get()
     */
    @Override
    public AppManagerDeregistrationDelegate get() {
        // The argument order must match the constructor: shared preferences first, policy provider
        // second.
        AppManagerDeregistrationDelegate result =
                new AppManagerDeregistrationDelegate(lockerSharedPrefs.get(),
                        lockerPolicyProvider.get());
        return result;
    }

}

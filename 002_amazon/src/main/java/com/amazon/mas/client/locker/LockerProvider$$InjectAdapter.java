/*
 * Acts as the dependency-injection binding for LockerProvider, both creating new instances and
 * filling the injected fields of existing ones. The linker first calls attach, which looks up the
 * bindings for the two injected types and for the superclass's members, and getDependencies then
 * reports them. After that, get or injectMembers use those bindings. Neither works before attach
 * has run, because the binding fields start out null.
 */
package com.amazon.mas.client.locker;

import com.amazon.android.dagger.application.DaggerContentProvider;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding and injection adapter for LockerProvider.
 */
public final class LockerProvider$$InjectAdapter extends Binding<LockerProvider>
    implements MembersInjector<LockerProvider>, Provider<LockerProvider> {
    private Binding<SecureBroadcastManager> secureBroadcastManager;
    private Binding<LockerPolicyProvider> lockerPolicyProvider;
    /**
     * Members-only binding of the superclass, so the fields that DaggerContentProvider injects
     * itself are filled in as well.
     */
    private Binding<DaggerContentProvider> supertype;

    public LockerProvider$$InjectAdapter() {
        // The first key provides the type and the second, prefixed with members/, injects an
        // existing instance; both name LockerProvider.
        super("com.amazon.mas.client.locker.LockerProvider", "members/com.amazon.mas.client.locker.LockerProvider", false,
            LockerProvider.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding(
            "com.amazon.mas.client.security.broadcast.SecureBroadcastManager", LockerProvider.class,
            getClass().getClassLoader());
        lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding(
            "com.amazon.mas.client.locker.service.LockerPolicyProvider", LockerProvider.class, getClass().getClassLoader());
        supertype = (Binding<DaggerContentProvider>) linker.requestBinding("members/com.amazon.android.dagger.application.DaggerContentProvider",
            LockerProvider.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are listed only as member-injection dependencies, because construction needs
        // no arguments and every dependency is a field.
        injectMembersBindings.add(secureBroadcastManager);
        injectMembersBindings.add(lockerPolicyProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public LockerProvider get() {
        LockerProvider result = new LockerProvider();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LockerProvider object) {
        object.secureBroadcastManager = secureBroadcastManager.get();
        object.lockerPolicyProvider = lockerPolicyProvider.get();
        // The subclass fields are set first, then the superclass's own injection runs on the same
        // object.
        supertype.injectMembers(object);
    }
}

/*
 * Builds IncrementalLockerSyncer for a Dagger 1 object graph by passing six resolved dependencies
 * to its constructor. attach asks the Linker for each dependency binding by its type key.
 * getDependencies reports those bindings to the graph. get resolves each binding and calls the
 * constructor. attach must run before get, or the binding fields are still null.
 */
package com.amazon.mas.client.locker.service.lockersync.syncer;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Injector for IncrementalLockerSyncer.
 */
public final class IncrementalLockerSyncer$$InjectAdapter extends Binding<IncrementalLockerSyncer>
        implements Provider<IncrementalLockerSyncer> {
    /**
     * Each field is filled by attach and stays null until the Linker has attached this adapter.
     */
    private Binding<SecureBroadcastManager> secureBroadcastManager;
    private Binding<MasDsClient> masDsClient;
    private Binding<LockerSharedPreferences> lockerSharedPrefs;
    private Binding<ServiceConfigLocator> serviceConfigLocator;
    private Binding<LockerPolicyProvider> lockerPolicyProvider;
    private Binding<AccountSummaryProvider> accountProvider;

    public IncrementalLockerSyncer$$InjectAdapter() {
        // Passes the provide key, the members key, a false singleton flag and the requiring class
        // to Binding. The graph therefore does not cache the result as a singleton.
        super("com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer",
                "members/com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer",
                false, IncrementalLockerSyncer.class);
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each request passes IncrementalLockerSyncer.class as the object requiring the binding,
        // and this adapter's class loader to load the key's class.
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding(
                "com.amazon.mas.client.security.broadcast.SecureBroadcastManager", IncrementalLockerSyncer.class,
                getClass().getClassLoader());
        masDsClient = (Binding<MasDsClient>) linker.requestBinding(
                "com.amazon.mas.client.deviceservice.MasDsClient", IncrementalLockerSyncer.class,
                getClass().getClassLoader());
        lockerSharedPrefs = (Binding<LockerSharedPreferences>) linker.requestBinding(
                "com.amazon.mas.client.locker.LockerSharedPreferences", IncrementalLockerSyncer.class,
                getClass().getClassLoader());
        serviceConfigLocator = (Binding<ServiceConfigLocator>) linker.requestBinding(
                "com.amazon.mas.client.serviceconfig.ServiceConfigLocator",
                IncrementalLockerSyncer.class, getClass().getClassLoader());
        lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding(
                "com.amazon.mas.client.locker.service.LockerPolicyProvider", IncrementalLockerSyncer.class,
                getClass().getClassLoader());
        accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding(
                "com.amazon.mas.client.account.summary.AccountSummaryProvider", IncrementalLockerSyncer.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All six bindings go into getBindings because they are constructor arguments. No members
        // are injected, so injectMembersBindings stays empty.
        getBindings.add(secureBroadcastManager);
        getBindings.add(masDsClient);
        getBindings.add(lockerSharedPrefs);
        getBindings.add(serviceConfigLocator);
        getBindings.add(lockerPolicyProvider);
        getBindings.add(accountProvider);
    }

    @Override
    public IncrementalLockerSyncer get() {
        // Arguments must follow the constructor's parameter order, since several bindings could
        // not be told apart by position alone.
        final IncrementalLockerSyncer result = new IncrementalLockerSyncer(
                secureBroadcastManager.get(),
                masDsClient.get(),
                lockerSharedPrefs.get(),
                serviceConfigLocator.get(),
                lockerPolicyProvider.get(),
                accountProvider.get()
        );
        return result;
    }
}

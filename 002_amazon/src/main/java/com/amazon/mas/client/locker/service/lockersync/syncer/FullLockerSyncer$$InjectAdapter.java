/*
 * Builds FullLockerSyncer instances for Dagger's linker. attach looks up a binding for each of the
 * six constructor dependencies, getDependencies reports them so the graph can be checked and
 * linked, and get reads each binding and passes the results to the constructor. attach must run
 * before get, because the binding fields stay null until then.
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
 * Dependency injection adapter for FullLockerSyncer.
 */
public final class FullLockerSyncer$$InjectAdapter extends Binding<FullLockerSyncer> implements Provider<FullLockerSyncer> {
    /**
     * Each field holds the binding for one constructor argument. All six are filled by attach and
     * then read by getDependencies and get.
     */
    private Binding<AccountSummaryProvider> accountProvider;
    private Binding<LockerPolicyProvider> lockerPolicyProvider;
    private Binding<LockerSharedPreferences> lockerSharedPrefs;
    private Binding<MasDsClient> masDsClient;
    private Binding<SecureBroadcastManager> secureBroadcastManager;
    private Binding<ServiceConfigLocator> serviceConfigLocator;

    public FullLockerSyncer$$InjectAdapter() {
        // The false flag marks this binding as not a singleton, and get builds a new
        // FullLockerSyncer on every call. A members key is given even though this adapter injects
        // only through the constructor.
        super("com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer", "members/com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer", false, FullLockerSyncer.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        // Each binding is requested by its fully qualified type key. FullLockerSyncer is named as
        // the requirer, and this adapter's class loader resolves the key.
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", FullLockerSyncer.class, getClass().getClassLoader());
        masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", FullLockerSyncer.class, getClass().getClassLoader());
        lockerSharedPrefs = (Binding<LockerSharedPreferences>) linker.requestBinding("com.amazon.mas.client.locker.LockerSharedPreferences", FullLockerSyncer.class, getClass().getClassLoader());
        serviceConfigLocator = (Binding<ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", FullLockerSyncer.class, getClass().getClassLoader());
        lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", FullLockerSyncer.class, getClass().getClassLoader());
        accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", FullLockerSyncer.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All six bindings go into getBindings only. injectMembersBindings is left untouched
        // because no field or method injection happens here.
        getBindings.add(secureBroadcastManager);
        getBindings.add(masDsClient);
        getBindings.add(lockerSharedPrefs);
        getBindings.add(serviceConfigLocator);
        getBindings.add(lockerPolicyProvider);
        getBindings.add(accountProvider);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FullLockerSyncer get() {
        // Arguments are fetched in the constructor's parameter order, which is not the field
        // declaration order.
        FullLockerSyncer result = new FullLockerSyncer(secureBroadcastManager.get(), masDsClient.get(), lockerSharedPrefs.get(), serviceConfigLocator.get(), lockerPolicyProvider.get(), accountProvider.get());
        return result;
    }
}

/*
 * Dagger binding that builds MetadataLockerSyncer instances for the object graph. The constructor
 * registers the provide key and members key for MetadataLockerSyncer, with the singleton flag set
 * to false. attach() asks the Linker for six collaborator bindings and keeps them in fields.
 * getDependencies() reports those bindings to Dagger. get() then reads each binding and passes the
 * values to the constructor. Because the binding is not a singleton, every get() call builds a new
 * syncer.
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
 * Dagger Injection adapter to resolve/create the object graph for MetadataLockerSyncer.
 */
public final class MetadataLockerSyncer$$InjectAdapter
    extends Binding<MetadataLockerSyncer>
    implements Provider<MetadataLockerSyncer> {
    /**
     * Each field is null until attach() runs, so get() must not be called before linking.
     */
    private Binding<SecureBroadcastManager> secureBroadcastManager;
    private Binding<MasDsClient> masDsClient;
    private Binding<LockerSharedPreferences> lockerSharedPrefs;
    private Binding<ServiceConfigLocator> serviceConfigLocator;
    private Binding<LockerPolicyProvider> lockerPolicyProvider;
    private Binding<AccountSummaryProvider> accountProvider;

    public MetadataLockerSyncer$$InjectAdapter() {
        super("com.amazon.mas.client.locker.service.lockersync.syncer.MetadataLockerSyncer",
                "members/com.amazon.mas.client.locker.service.lockersync.syncer.MetadataLockerSyncer",
                false, MetadataLockerSyncer.class);
    }

    @Override
    public void attach(final Linker linker) {
        // Each key is the fully qualified type name, and MetadataLockerSyncer.class is given as
        // the requiring class so that linker errors name it; these keys must match the bindings
        // the graph provides.
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding(
                "com.amazon.mas.client.security.broadcast.SecureBroadcastManager", MetadataLockerSyncer.class,
                getClass().getClassLoader());
        masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient",
                MetadataLockerSyncer.class, getClass().getClassLoader());
        lockerSharedPrefs = (Binding<LockerSharedPreferences>) linker.requestBinding("com.amazon.mas.client.locker.LockerSharedPreferences",
                MetadataLockerSyncer.class, getClass().getClassLoader());
        serviceConfigLocator = (Binding<ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator",
                MetadataLockerSyncer.class, getClass().getClassLoader());
        lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider",
                MetadataLockerSyncer.class, getClass().getClassLoader());
        accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding(
                "com.amazon.mas.client.account.summary.AccountSummaryProvider",
                MetadataLockerSyncer.class, getClass().getClassLoader());
    }

    /**
     * Only the provision set gets entries, because the syncer takes everything through its
     * constructor and has no field injection; injectMembersBindings is left untouched.
     */
    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        getBindings.add(secureBroadcastManager);
        getBindings.add(masDsClient);
        getBindings.add(lockerSharedPrefs);
        getBindings.add(serviceConfigLocator);
        getBindings.add(lockerPolicyProvider);
        getBindings.add(accountProvider);
    }

    @Override
    public MetadataLockerSyncer get() {
        // Arguments follow the order of the @Inject constructor's parameters, so reordering that
        // constructor means reordering this call.
        final MetadataLockerSyncer result = new MetadataLockerSyncer(
                secureBroadcastManager.get(), masDsClient.get(), lockerSharedPrefs.get(),
                serviceConfigLocator.get(), lockerPolicyProvider.get(), accountProvider.get());
        return result;
    }
}

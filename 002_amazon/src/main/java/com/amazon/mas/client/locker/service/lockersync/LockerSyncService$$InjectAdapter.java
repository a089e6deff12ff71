package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.android.service.WifiLockIntentService;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LockerSyncService>} of type {@link javax.inject.Inject} annotated members adapter that implements {@code MembersInjector<LockerSyncService>} as a convenience, and {@code Provider<LockerSyncService>} should use cases require direct access to instances of this type.
 */
public final class LockerSyncService$$InjectAdapter extends Binding<LockerSyncService> implements MembersInjector<LockerSyncService>, Provider<LockerSyncService> {
    private Binding<Lazy<LockerSyncDecisionDelegate>> lockerSyncDecisionDelegateLazy;
    private Binding<Lazy<LockerSyncDelegate>> lockerSyncDelegateLazy;
    private Binding<Lazy<LockerSyncNetworkListenerEnabledSettingDelegate>> lockerSyncNetworkListenerEnabledSettingDelegateLazy;
    private Binding<WifiLockIntentService> supertype;

    public LockerSyncService$$InjectAdapter() {
        // The first key is what this binding provides and the second is its members-injection key;
        // false means it is not a singleton, so each get() builds a new instance.
        super("com.amazon.mas.client.locker.service.lockersync.LockerSyncService", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncService", false, com.amazon.mas.client.locker.service.lockersync.LockerSyncService.class);
    }


    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each key must match the field's generic type exactly. Asking for Lazy keys means the
        // delegates are created on first use, not when the service is injected.
        lockerSyncDelegateLazy = (Binding<Lazy<LockerSyncDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.LockerSyncDelegate>", com.amazon.mas.client.locker.service.lockersync.LockerSyncService.class, getClass().getClassLoader());
        lockerSyncDecisionDelegateLazy = (Binding<Lazy<LockerSyncDecisionDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.LockerSyncDecisionDelegate>", com.amazon.mas.client.locker.service.lockersync.LockerSyncService.class, getClass().getClassLoader());
        lockerSyncNetworkListenerEnabledSettingDelegateLazy = (Binding<Lazy<LockerSyncNetworkListenerEnabledSettingDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.LockerSyncNetworkListenerEnabledSettingDelegate>", com.amazon.mas.client.locker.service.lockersync.LockerSyncService.class, getClass().getClassLoader());
        // The "members/" key asks only for field injection of the superclass, never for
        // constructing one.
        supertype = (Binding<WifiLockIntentService>) linker.requestBinding("members/com.amazon.android.service.WifiLockIntentService", com.amazon.mas.client.locker.service.lockersync.LockerSyncService.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to retrieve dependencies of direct dependencies of
     * the requested binding, which is ignored in this case.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Everything goes into injectMembersBindings and nothing into getBindings, because the
        // service is filled only through fields and takes no constructor arguments.
        injectMembersBindings.add(lockerSyncDelegateLazy);
        injectMembersBindings.add(lockerSyncDecisionDelegateLazy);
        injectMembersBindings.add(lockerSyncNetworkListenerEnabledSettingDelegateLazy);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully constructed instance with all injectable members
     * assigned.
     */
    @Override
    public LockerSyncService get() {
        // Fields are set only after the constructor returns, so the constructor cannot use them.
        LockerSyncService result = new LockerSyncService();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@link javax.inject.Inject} annotated fields in the
     * specified instance.
     */
    @Override
    public void injectMembers(LockerSyncService object) {
        // attach() must run before this method, or these bindings are still null.
        object.lockerSyncDelegateLazy = lockerSyncDelegateLazy.get();
        object.lockerSyncDecisionDelegateLazy = lockerSyncDecisionDelegateLazy.get();
        object.lockerSyncNetworkListenerEnabledSettingDelegateLazy = lockerSyncNetworkListenerEnabledSettingDelegateLazy.get();
        // Fills the WifiLockIntentService fields on the same object once this class's own fields
        // are set.
        supertype.injectMembers(object);
    }

}

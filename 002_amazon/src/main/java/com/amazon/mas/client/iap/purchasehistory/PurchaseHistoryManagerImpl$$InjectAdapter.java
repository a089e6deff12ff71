/*
 * Builds PurchaseHistoryManagerImpl for Dagger through its constructor. attach requests one
 * binding for each of the seven constructor parameters, keyed by the fully qualified type name.
 * getDependencies reports them as get-time dependencies, because the object gets everything
 * through its constructor and not through fields. get resolves each binding and passes the results
 * to the constructor in parameter order. The adapter is only a Provider: it has no members
 * injector and no supertype binding. attach must run before get.
 */
package com.amazon.mas.client.iap.purchasehistory;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Provides direct Dagger compile-time binding for {@link PurchaseHistoryManagerImpl}.
 * 
 * You should not instantiate or invoke methods directly on this class.
 */
public final class PurchaseHistoryManagerImpl$$InjectAdapter
        extends Binding<PurchaseHistoryManagerImpl>
        implements Provider<PurchaseHistoryManagerImpl> {
    /**
     * There is one binding per constructor parameter, and each one stays null until attach runs.
     */
    private Binding<IapConfig> config;
    private Binding<EntitlementManager> entitlements;
    private Binding<SubscriptionsManager> subs;
    private Binding<ConsumableManager> consumables;
    private Binding<TransactionStore> transactions;
    private Binding<DeviceInspector> deviceInspector;
    private Binding<IAPDataStore> dataStore;
    
    public PurchaseHistoryManagerImpl$$InjectAdapter() {
        // The false flag means this is not a singleton binding, so each call to get creates a new
        // manager.
        super(
                "com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManagerImpl",
                "members/com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManagerImpl",
                false,
                PurchaseHistoryManagerImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key is a type name, and the object graph must supply a binding for it. The
        // two-argument form of requestBinding is used here, with no members-injection flags.
        config = (Binding<IapConfig>) linker.requestBinding(
                "com.amazon.mas.client.iap.util.IapConfig", PurchaseHistoryManagerImpl.class,
                getClass().getClassLoader());
        entitlements = (Binding<EntitlementManager>) linker.requestBinding(
                "com.amazon.mas.client.iap.entitlement.EntitlementManager", PurchaseHistoryManagerImpl.class,
                getClass().getClassLoader());
        subs = (Binding<SubscriptionsManager>) linker.requestBinding(
                "com.amazon.mas.client.iap.subscription.SubscriptionsManager", PurchaseHistoryManagerImpl.class,
                getClass().getClassLoader());
        consumables = (Binding<ConsumableManager>) linker.requestBinding(
                "com.amazon.mas.client.iap.consumable.ConsumableManager", PurchaseHistoryManagerImpl.class,
                getClass().getClassLoader());
        transactions = (Binding<TransactionStore>) linker.requestBinding(
                "com.amazon.mas.client.iap.transaction.TransactionStore", PurchaseHistoryManagerImpl.class,
                getClass().getClassLoader());
        deviceInspector = (Binding<DeviceInspector>) linker.requestBinding(
                "com.amazon.mas.client.device.DeviceInspector", PurchaseHistoryManagerImpl.class,
                getClass().getClassLoader());
        dataStore = (Binding<IAPDataStore>) linker.requestBinding(
                "com.amazon.mas.client.iap.datastore.IAPDataStore", PurchaseHistoryManagerImpl.class,
                getClass().getClassLoader());
    }

    /**
     * injectMembersBindings stays empty, since this class has no field injection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(config);
        getBindings.add(entitlements);
        getBindings.add(subs);
        getBindings.add(consumables);
        getBindings.add(transactions);
        getBindings.add(deviceInspector);
        getBindings.add(dataStore);
    }

    @Override
    public PurchaseHistoryManagerImpl get() {
        // Arguments are passed in the constructor's order: config, entitlements, subs,
        // consumables, transactions, deviceInspector, dataStore. The seven types are all
        // different, so a change in this order fails to compile.
        PurchaseHistoryManagerImpl result = new PurchaseHistoryManagerImpl(
                config.get(),
                entitlements.get(),
                subs.get(),
                consumables.get(),
                transactions.get(),
                deviceInspector.get(),
                dataStore.get());
        return result;
    }

}

/*
 * Supplies PhysicalReceiptManagerImpl instances to a Dagger object graph by filling their three
 * injected fields from bindings looked up by type key. attach must run first to resolve the
 * bindings. getDependencies then reports them to the linker, and get or injectMembers copy their
 * current values into the target's fields.
 */
package com.amazon.mas.client.iap.physical.receipt;

import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManagerImpl}'s
 * constructor and fields.
 */
public final class PhysicalReceiptManagerImpl$$InjectAdapter extends Binding<PhysicalReceiptManagerImpl>
        implements Provider<PhysicalReceiptManagerImpl>, MembersInjector<PhysicalReceiptManagerImpl> {
    private Binding<IAPDataStore> dataStore;
    private Binding<PhysicalOrderServiceManager> client;
    private Binding<IapPhysicalConfiguration> config;

    /**
     * Constructs a new instance.
     */
    public PhysicalReceiptManagerImpl$$InjectAdapter() {
        // The adapter registers under both the plain type key and the members/ key. false marks it
        // as not a singleton, so each get call builds a new instance.
        super("com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManagerImpl",
             "members/com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManagerImpl",
             false, PhysicalReceiptManagerImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key is the full class name of the field's type. The cast is unchecked, so it
        // depends on the linker returning a binding of that type.
        dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore",
                PhysicalReceiptManagerImpl.class, getClass().getClassLoader());
        client = (Binding<PhysicalOrderServiceManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager",
                PhysicalReceiptManagerImpl.class, getClass().getClassLoader());
        config = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration",
                PhysicalReceiptManagerImpl.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three bindings go into the members set and none into getBindings, because the object
        // is made with a no-argument constructor and only its fields need values.
        injectMembersBindings.add(dataStore);
        injectMembersBindings.add(client);
        injectMembersBindings.add(config);
    }

    @Override
    public PhysicalReceiptManagerImpl get() {
        PhysicalReceiptManagerImpl result = new PhysicalReceiptManagerImpl();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PhysicalReceiptManagerImpl object) {
        object.dataStore = dataStore.get();
        object.client = client.get();
        object.config = config.get();
    }

}

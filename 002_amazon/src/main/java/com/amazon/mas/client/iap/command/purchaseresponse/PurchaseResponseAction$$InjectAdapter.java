/*
 * Wires PurchaseResponseAction into the Dagger object graph. attach asks the Linker for the three
 * bindings the constructor needs, plus the members binding of IapCommandAction. getDependencies
 * reports those bindings, and get builds an instance and then fills in the inherited injected
 * members. attach must run before get or injectMembers, because every binding field stays null
 * until it does.
 */
package com.amazon.mas.client.iap.command.purchaseresponse;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dependency and member injection for {@link PurchaseResponseAction}.
 * 
 */
public final class PurchaseResponseAction$$InjectAdapter extends Binding<PurchaseResponseAction> implements
        MembersInjector<PurchaseResponseAction>, Provider<PurchaseResponseAction> {
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<IAPDataStore> dataStore;
    private Binding<SyncReceiptsManager> syncReceiptsManager;
    private Binding<IapCommandAction> supertype;

    /**
     * The first key serves requests for a whole instance, and the "members/" key serves
     * member-only injection. false marks the binding as not a singleton, so each get call builds a
     * new action.
     */
    public PurchaseResponseAction$$InjectAdapter() {
        super("com.amazon.mas.client.iap.command.purchaseresponse.PurchaseResponseAction",
                "members/com.amazon.mas.client.iap.command.purchaseresponse.PurchaseResponseAction", false,
                PurchaseResponseAction.class);
    }

    public void attach(Linker linker) {
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider",
                PurchaseResponseAction.class, getClass().getClassLoader());
        dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore",
                PurchaseResponseAction.class, getClass().getClassLoader());
        syncReceiptsManager = (Binding<SyncReceiptsManager>) linker.requestBinding("com.amazon.mas.client.iap.receipt.SyncReceiptsManager",
                PurchaseResponseAction.class, getClass().getClassLoader());
        // Requested under the superclass's members key, so this binding only injects the fields
        // declared on IapCommandAction and never constructs an object.
        supertype = (Binding<IapCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.command.IapCommandAction",
                PurchaseResponseAction.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Constructor dependencies go into the first set and the superclass members binding goes into
     * the second, matching how get and injectMembers use them.
     */
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(accountSummaryProvider);
        getBindings.add(dataStore);
        getBindings.add(syncReceiptsManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public PurchaseResponseAction get() {
        PurchaseResponseAction result = new PurchaseResponseAction(accountSummaryProvider.get(), dataStore.get(),
                syncReceiptsManager.get());
        // Construction alone leaves the superclass's injected fields unset; this call fills them
        // before the action is handed out.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PurchaseResponseAction object) {
        supertype.injectMembers(object);
    }
}

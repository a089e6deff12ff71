/*
 * Lets Dagger build ResponseReceivedAction. attach() looks up bindings for the data store, the
 * receipts sync manager and the members of the IapCommandAction supertype, and getDependencies()
 * reports them to the object graph. get() then calls the injectable constructor with the resolved
 * instances and injects the supertype's fields. attach() must run before get() or injectMembers(),
 * because until then the three binding fields are null.
 */
package com.amazon.mas.client.iap.command.responsereceived;

import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ResponseReceivedAction>} implementation which satisfies
 * Dagger's
 * infrastructure requirements including:
 * <ul>
 * <li>Creating new instances via the {@code @Inject} constructor.</li>
 * <li>Resolving the dependencies of the constructor.</li>
 * <li>Injecting the fields of the injectable supertypes.</li>
 * </ul>
 */
public final class ResponseReceivedAction$$InjectAdapter extends Binding<ResponseReceivedAction>
        implements
        MembersInjector<ResponseReceivedAction>, Provider<ResponseReceivedAction> {
    private Binding<IAPDataStore> dataStore;
    private Binding<SyncReceiptsManager> syncReceiptManager;
    private Binding<IapCommandAction> supertype;

    public ResponseReceivedAction$$InjectAdapter() {
        // The first key is used when providing instances and the "members/" key when injecting
        // members. The false flag marks the binding as not a singleton, so each get() builds a new
        // action.
        super(
                "com.amazon.mas.client.iap.command.responsereceived.ResponseReceivedAction",
                "members/com.amazon.mas.client.iap.command.responsereceived.ResponseReceivedAction",
                false, ResponseReceivedAction.class);
    }

    @Override
    public void attach(final Linker linker) {
        dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore",
                ResponseReceivedAction.class, getClass().getClassLoader());
        syncReceiptManager = (Binding<SyncReceiptsManager>) linker.requestBinding("com.amazon.mas.client.iap.receipt."
                        + "SyncReceiptsManager", ResponseReceivedAction.class, getClass()
                        .getClassLoader());
        // The "members/" key requests only injection of the supertype's fields, not a constructed
        // instance, which is why injectMembers() delegates to it.
        supertype = (Binding<IapCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.command."
                + "IapCommandAction", ResponseReceivedAction.class, getClass().getClassLoader(),
                false, true);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // The constructor's dependencies go into getBindings, while the supertype goes into
        // injectMembersBindings. This matches how get() and injectMembers() use each binding.
        getBindings.add(dataStore);
        getBindings.add(syncReceiptManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ResponseReceivedAction get() {
        // Dependencies are resolved on every call, and each call returns a new action whose
        // supertype members are filled in before it is returned.
        final ResponseReceivedAction result = new ResponseReceivedAction(dataStore.get(),
                syncReceiptManager.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(final ResponseReceivedAction object) {
        supertype.injectMembers(object);
    }

}

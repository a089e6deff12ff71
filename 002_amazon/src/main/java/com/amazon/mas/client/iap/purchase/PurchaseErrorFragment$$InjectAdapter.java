/*
 * Dagger binding that both creates and injects PurchaseErrorFragment. Unlike the purchase dialog's
 * adapter, it has a provide key and implements Provider, so get() builds the fragment with its
 * no-argument constructor and then calls injectMembers. Only resources and resourceCache are
 * assigned; there is no superclass binding. attach must run before get or injectMembers, because
 * both binding fields start out null.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * The dagger generated class to inject dependencies for {@link PurchaseErrorFragment}
 */
public final class PurchaseErrorFragment$$InjectAdapter
        extends Binding<PurchaseErrorFragment>
        implements MembersInjector<PurchaseErrorFragment>, Provider<PurchaseErrorFragment> {
    private Binding<PurchaseFragmentResources> resources;
    private Binding<ResourceCache> resourceCache;

    public PurchaseErrorFragment$$InjectAdapter() {
        super("com.amazon.mas.client.iap.purchase.PurchaseErrorFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseErrorFragment", NOT_SINGLETON, PurchaseErrorFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        resources = (Binding<PurchaseFragmentResources>) linker.requestBinding("com.amazon.mas.client.iap.purchase.PurchaseFragmentResources", PurchaseErrorFragment.class, getClass()
                .getClassLoader());
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PurchaseErrorFragment.class, getClass()
                .getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are members bindings, since they are only assigned to fields after construction.
        injectMembersBindings.add(resources);
        injectMembersBindings.add(resourceCache);
    }

    @Override
    public PurchaseErrorFragment get() {
        // Builds a new fragment on every call and injects it before returning it.
        PurchaseErrorFragment result = new PurchaseErrorFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PurchaseErrorFragment object) {
        object.resources = resources.get();
        object.resourceCache = resourceCache.get();
    }
}

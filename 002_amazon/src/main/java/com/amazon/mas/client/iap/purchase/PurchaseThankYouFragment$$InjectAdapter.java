/*
 * Supplies PurchaseThankYouFragment instances and fills their two injected fields,
 * PurchaseFragmentResources and ResourceCache. attach must run first, because it asks the linker
 * for both bindings. getDependencies then reports them as members-injection dependencies. get
 * builds a fragment with the no-argument constructor and calls injectMembers, which copies each
 * binding's value into the fragment.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PurchaseThankYouFragment$$InjectAdapter extends Binding<PurchaseThankYouFragment> implements Provider<PurchaseThankYouFragment>, MembersInjector<PurchaseThankYouFragment> {
    private Binding<PurchaseFragmentResources> resources;
    private Binding<ResourceCache> resourceCache;
    
    public PurchaseThankYouFragment$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each get returns a new
        // fragment.
        super("com.amazon.mas.client.iap.purchase.PurchaseThankYouFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseThankYouFragment", false, PurchaseThankYouFragment.class);
    }
    
    @Override
    public void attach(final Linker linker) {
        this.resources = (Binding<PurchaseFragmentResources>)linker.requestBinding("com.amazon.mas.client.iap.purchase.PurchaseFragmentResources", PurchaseThankYouFragment.class, ((Object)this).getClass().getClassLoader());
        this.resourceCache = (Binding<ResourceCache>)linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PurchaseThankYouFragment.class, ((Object)this).getClass().getClassLoader());
    }
    
    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // Both go into the members set and none into getBindings, because construction itself
        // needs no dependencies.
        injectMembersBindings.add(this.resources);
        injectMembersBindings.add(this.resourceCache);
    }
    
    @Override
    public PurchaseThankYouFragment get() {
        final PurchaseThankYouFragment purchaseThankYouFragment = new PurchaseThankYouFragment();
        this.injectMembers(purchaseThankYouFragment);
        return purchaseThankYouFragment;
    }
    
    @Override
    public void injectMembers(final PurchaseThankYouFragment purchaseThankYouFragment) {
        purchaseThankYouFragment.resources = (PurchaseFragmentResources)this.resources.get();
        purchaseThankYouFragment.resourceCache = (ResourceCache)this.resourceCache.get();
    }
}

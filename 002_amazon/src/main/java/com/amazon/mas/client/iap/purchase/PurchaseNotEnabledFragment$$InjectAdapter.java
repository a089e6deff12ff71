/*
 * Supplies PurchaseNotEnabledFragment instances to the dependency graph and fills their
 * ResourceCache field. The linker first calls attach to resolve the ResourceCache binding, and
 * getDependencies then reports it. Only after that may get or injectMembers run, since both read
 * the resolved binding.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PurchaseNotEnabledFragment$$InjectAdapter extends Binding<PurchaseNotEnabledFragment> implements Provider<PurchaseNotEnabledFragment>, MembersInjector<PurchaseNotEnabledFragment> {
    private Binding<ResourceCache> resourceCache;
    
    public PurchaseNotEnabledFragment$$InjectAdapter() {
        // The provision key is the class name and the members key adds the members/ prefix; false
        // marks the binding as not a singleton, so every get builds a new fragment.
        super("com.amazon.mas.client.iap.purchase.PurchaseNotEnabledFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseNotEnabledFragment", false, PurchaseNotEnabledFragment.class);
    }
    
    @Override
    public void attach(final Linker linker) {
        this.resourceCache = (Binding<ResourceCache>)linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PurchaseNotEnabledFragment.class, ((Object)this).getClass().getClassLoader());
    }
    
    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // It goes only into the members-injection set, because the fragment's no-argument
        // constructor needs nothing.
        injectMembersBindings.add(this.resourceCache);
    }
    
    @Override
    public PurchaseNotEnabledFragment get() {
        final PurchaseNotEnabledFragment purchaseNotEnabledFragment = new PurchaseNotEnabledFragment();
        this.injectMembers(purchaseNotEnabledFragment);
        return purchaseNotEnabledFragment;
    }
    
    @Override
    public void injectMembers(final PurchaseNotEnabledFragment purchaseNotEnabledFragment) {
        purchaseNotEnabledFragment.resourceCache = (ResourceCache)this.resourceCache.get();
    }
}

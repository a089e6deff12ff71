/*
 * Dagger members-injection binding that fills the injected fields of PurchaseDialogFragment.
 * attach resolves one binding per dependency through the Linker. getDependencies reports those
 * bindings so the graph can link and validate them. injectMembers copies each binding's instance
 * into the fragment's package-visible fields and then hands the object to the DialogFragment
 * members binding for the superclass fields. It implements no Provider and passes no provide key,
 * so it only injects fragments built elsewhere, such as by the fragment's own constructor. attach
 * must run before injectMembers, because every binding field is null until then.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.RegionalUtils;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * The dagger generated class to inject dependencies for {@link PurchaseDialogFragment}
 */
public final class PurchaseDialogFragment$$InjectAdapter
        extends Binding<PurchaseDialogFragment>
        implements MembersInjector<PurchaseDialogFragment> {
    private Binding<RegionalUtils> regionalUtils;
    private Binding<PurchaseFragmentResources> resources;
    private Binding<ResourceCache> resourceCache;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<IAPClientPreferences> iapPrefs;
    private Binding<IapConfig> iapConfig;
    private Binding<DialogFragment> supertype;

    public PurchaseDialogFragment$$InjectAdapter() {
        // The null first argument means no provide key, so this binding can only be looked up by
        // the members key given second; NOT_SINGLETON tells Dagger not to cache anything under
        // this binding.
        super(null, "members/com.amazon.mas.client.iap.purchase.PurchaseDialogFragment", NOT_SINGLETON, PurchaseDialogFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each key is the dependency's fully qualified type name, and PurchaseDialogFragment.class
        // is passed as the requester so that a linking failure names this fragment.
        regionalUtils = (Binding<RegionalUtils>) linker.requestBinding("com.amazon.mas.client.iap.util.RegionalUtils", PurchaseDialogFragment.class, getClass().getClassLoader());
        resources = (Binding<PurchaseFragmentResources>) linker.requestBinding("com.amazon.mas.client.iap.purchase.PurchaseFragmentResources", PurchaseDialogFragment.class, getClass().getClassLoader());
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PurchaseDialogFragment.class, getClass().getClassLoader());
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PurchaseDialogFragment.class,
                getClass().getClassLoader());
        iapPrefs = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences",PurchaseDialogFragment.class, getClass().getClassLoader());
        iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig",PurchaseDialogFragment.class, getClass().getClassLoader());
        // The "members/" prefix asks for the superclass's members injector rather than a provider;
        // false allows DialogFragment to have no injectable fields of its own.
        supertype = (Binding<DialogFragment>) linker.requestBinding("members/com.amazon.mas.client.iap.purchase.DialogFragment", PurchaseDialogFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * All seven bindings are members bindings and getBindings stays empty, because this adapter
     * never constructs the fragment and only assigns fields on an existing one.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(regionalUtils);
        injectMembersBindings.add(resources);
        injectMembersBindings.add(resourceCache);
        injectMembersBindings.add(accountSummaryProvider);
        injectMembersBindings.add(iapPrefs);
        injectMembersBindings.add(iapConfig);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(PurchaseDialogFragment object) {
        // Each field is taken from its binding's get() at injection time, so whether instances are
        // shared depends on how those bindings are scoped, not on this adapter.
        object.regionalUtils = regionalUtils.get();
        object.resources = resources.get();
        object.resourceCache = resourceCache.get();
        object.accountSummaryProvider = accountSummaryProvider.get();
        object.iapPrefs = iapPrefs.get();
        object.iapConfig = iapConfig.get();
        // Superclass fields are injected after this class's own, by delegating to the
        // DialogFragment binding requested in attach.
        supertype.injectMembers(object);
    }
}

/*
 * Injects the fields of a PurchaseSubscriptionDelegate through Dagger 1's binding model. attach
 * looks up one binding per injected field, plus the members binding of the PurchaseDelegate
 * superclass, by key from the Linker. getDependencies reports all of them as members-injection
 * dependencies. injectMembers then copies each binding's value into the target's package-visible
 * field and finally lets the superclass binding fill the inherited fields. The binding fields stay
 * null until attach has run, so the linker must attach this adapter before injectMembers is
 * called.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.iap.IAP;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for injecting members from {@link PurchaseSubscriptionDelegate}
 */
public final class PurchaseSubscriptionDelegate$$InjectAdapter extends Binding<PurchaseSubscriptionDelegate> implements MembersInjector<PurchaseSubscriptionDelegate>
{
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<SubscriptionsManager> subscriptionsManager;
    private Binding<SoftwareEvaluator> softwareEvaluator;
    private Binding<IAPDataStore> dataStore;
    private Binding<CatalogManager> catalogManager;
    private Binding<IAP> iap;
    private Binding<IapPaymentInstrumentManager> iapPaymentInstrumentManager;
    private Binding<PurchaseDelegate> supertype;

    public PurchaseSubscriptionDelegate$$InjectAdapter()
    {
        // The provide key is null and only a "members/" key is given, so this binding can inject
        // an existing instance but never construct one. The false flag marks it as not a
        // singleton.
        super(null, "members/com.amazon.mas.client.iap.service.PurchaseSubscriptionDelegate", false, PurchaseSubscriptionDelegate.class);
    }

    @Override
    public void attach(Linker linker)
    {
        // Each lookup names PurchaseSubscriptionDelegate as the class that requires the binding
        // and uses this adapter's class loader to resolve the type key.
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding(
                "com.amazon.mas.client.account.summary.AccountSummaryProvider", PurchaseSubscriptionDelegate.class,
                this.getClass().getClassLoader());
        catalogManager = (Binding<CatalogManager>) linker.requestBinding("com.amazon.mas.client.iap.catalog.CatalogManager",
                PurchaseSubscriptionDelegate.class, this.getClass().getClassLoader());
        iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", PurchaseSubscriptionDelegate.class,
                this.getClass().getClassLoader());
        dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore",
                PurchaseSubscriptionDelegate.class, this.getClass().getClassLoader());
        softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator",
                PurchaseSubscriptionDelegate.class, this.getClass().getClassLoader());
        subscriptionsManager = (Binding<SubscriptionsManager>) linker.requestBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager",
                PurchaseSubscriptionDelegate.class, this.getClass().getClassLoader());
        iapPaymentInstrumentManager = (Binding<IapPaymentInstrumentManager>) linker.requestBinding(
                "com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager", PurchaseSubscriptionDelegate.class,
                this.getClass().getClassLoader());
        // This asks for the members-injection binding of PurchaseDelegate, so fields inherited
        // from the superclass are injected too. The trailing flags allow that superclass to have
        // no injectable members and mark the lookup as a library binding.
        supertype = (Binding<PurchaseDelegate>) linker.requestBinding("members/com.amazon.mas.client.iap.service.PurchaseDelegate",
                PurchaseSubscriptionDelegate.class, this.getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Every binding goes into injectMembersBindings and none into getBindings, because this
        // adapter only fills fields and never provides a PurchaseSubscriptionDelegate.
        injectMembersBindings.add(accountSummaryProvider);
        injectMembersBindings.add(catalogManager);
        injectMembersBindings.add(iap);
        injectMembersBindings.add(dataStore);
        injectMembersBindings.add(softwareEvaluator);
        injectMembersBindings.add(subscriptionsManager);
        injectMembersBindings.add(iapPaymentInstrumentManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(PurchaseSubscriptionDelegate object) {
        object.accountSummaryProvider = accountSummaryProvider.get();
        object.catalogManager = catalogManager.get();
        object.iap = iap.get();
        object.dataStore = dataStore.get();
        object.softwareEvaluator = softwareEvaluator.get();
        object.subscriptionsManager = subscriptionsManager.get();
        object.iapPaymentInstrumentManager = iapPaymentInstrumentManager.get();
        // The subclass fields are assigned first, and then the superclass binding injects the
        // inherited fields into the same object.
        supertype.injectMembers(object);
    }
}

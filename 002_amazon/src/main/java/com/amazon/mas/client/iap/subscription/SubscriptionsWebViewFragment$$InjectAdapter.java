/*
 * Lets the Dagger graph build and fill a SubscriptionsWebViewFragment. attach must run first,
 * because get and injectMembers read the fields it sets: one binding for each injected field, plus
 * a members binding for AbstractSubscriptionsWebViewFragment. get constructs the fragment with its
 * no-argument constructor and passes it to injectMembers. injectMembers sets the five fields and
 * then lets the superclass binding fill the rest.
 */
package com.amazon.mas.client.iap.subscription;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.web.IapWebViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SubscriptionsWebViewFragment>} implementation which injects the given dependencies.
 */
public final class SubscriptionsWebViewFragment$$InjectAdapter extends Binding<SubscriptionsWebViewFragment>
        implements MembersInjector<SubscriptionsWebViewFragment>, Provider<SubscriptionsWebViewFragment> {
    /**
     * Each binding's get supplies the value for the fragment field of the same name.
     */
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<MAPAccountManager> mapAccountManager;
    private Binding<TokenManagement> tokenManagement;
    private Binding<IapConfig> config;
    private Binding<IapWebViewFactory> iapWebViewFactory;
    /**
     * This binding uses a members-only key, so it injects the superclass's fields into an existing
     * object and never constructs one.
     */
    private Binding<AbstractSubscriptionsWebViewFragment> supertype;

    /**
     * Creates a new {@code Binding<SubscriptionsWebViewFragment>} which injects the given
     * dependencies.
     */
    public SubscriptionsWebViewFragment$$InjectAdapter() {
        // The first key serves requests for the fragment itself, and the second serves member
        // injection of an existing instance. The false means the binding is not a singleton, so
        // each get returns a new fragment.
        super("com.amazon.mas.client.iap.subscription.SubscriptionsWebViewFragment", "members/com.amazon.mas.client.iap.subscription.SubscriptionsWebViewFragment", false, SubscriptionsWebViewFragment.class);
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", SubscriptionsWebViewFragment.class, getClass().getClassLoader());
        mapAccountManager = (Binding<MAPAccountManager>) linker.requestBinding("com.amazon.identity.auth.device.api.MAPAccountManager", SubscriptionsWebViewFragment.class, getClass().getClassLoader());
        tokenManagement = (Binding<TokenManagement>) linker.requestBinding("com.amazon.identity.auth.device.api.TokenManagement", SubscriptionsWebViewFragment.class, getClass().getClassLoader());
        config = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", SubscriptionsWebViewFragment.class, getClass().getClassLoader());
        iapWebViewFactory = (Binding<IapWebViewFactory>) linker.requestBinding("com.amazon.mas.client.iap.web.IapWebViewFactory", SubscriptionsWebViewFragment.class, getClass().getClassLoader());
        // The final false lets the lookup succeed even if the superclass has no injectable
        // members, and true marks it as a library binding.
        supertype = (Binding<AbstractSubscriptionsWebViewFragment>) linker.requestBinding("members/com.amazon.mas.client.iap.subscription.AbstractSubscriptionsWebViewFragment", SubscriptionsWebViewFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All six are member-injection dependencies, since only injectMembers reads them; get
        // reaches them through its call to injectMembers.
        injectMembersBindings.add(accountSummaryProvider);
        injectMembersBindings.add(mapAccountManager);
        injectMembersBindings.add(tokenManagement);
        injectMembersBindings.add(config);
        injectMembersBindings.add(iapWebViewFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SubscriptionsWebViewFragment get() {
        SubscriptionsWebViewFragment result = new SubscriptionsWebViewFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SubscriptionsWebViewFragment object) {
        object.accountSummaryProvider = accountSummaryProvider.get();
        object.mapAccountManager = mapAccountManager.get();
        object.tokenManagement = tokenManagement.get();
        object.config = config.get();
        object.iapWebViewFactory = iapWebViewFactory.get();
        // This runs last, so the superclass's injected fields are filled on the same object after
        // the subclass's.
        supertype.injectMembers(object);
    }

}

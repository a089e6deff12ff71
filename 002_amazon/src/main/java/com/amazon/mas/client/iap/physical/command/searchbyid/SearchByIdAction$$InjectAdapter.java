/*
 * Dagger binding that creates and injects SearchByIdAction. attach looks up bindings by key for
 * the four constructor arguments and for the superclass's members, getDependencies reports them to
 * the graph, and get builds the action and then fills superclass fields through injectMembers.
 * attach has to run before get or injectMembers, since the binding fields stay null until then.
 */
package com.amazon.mas.client.iap.physical.command.searchbyid;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link Binding} for {@link SearchByIdAction}.
 */
public final class SearchByIdAction$$InjectAdapter extends Binding<SearchByIdAction> implements MembersInjector<SearchByIdAction>, Provider<SearchByIdAction> {
    /**
     * Each field is filled in attach and gives one constructor argument in get.
     */
    private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
    private Binding<PhysicalCatalogManager> catalogManager;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<IapMetricRecorder> metricLogger;
    /**
     * A members-injection binding for IapPhysicalCommandAction rather than a provider, used to set
     * the superclass's injected fields.
     */
    private Binding<IapPhysicalCommandAction> supertype;

    public SearchByIdAction$$InjectAdapter() {
        // Gives the provide key, the "members/" key, false for a non-singleton binding, and the
        // class that requires it, so every get builds a new action.
        super(
            "com.amazon.mas.client.iap.physical.command.searchbyid.SearchByIdAction",
            "members/com.amazon.mas.client.iap.physical.command.searchbyid.SearchByIdAction",
            false,
            SearchByIdAction.class);
    }

    @Override
    public void attach(Linker linker) {
        iapPhysicalConfig =
        (Binding<IapPhysicalConfiguration>) linker.requestBinding(
            "com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration",
            SearchByIdAction.class,
            getClass().getClassLoader());
        catalogManager =
        (Binding<PhysicalCatalogManager>) linker.requestBinding(
            "com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager",
            SearchByIdAction.class,
            getClass().getClassLoader());
        accountSummaryProvider =
        (Binding<AccountSummaryProvider>) linker.requestBinding(
            "com.amazon.mas.client.account.summary.AccountSummaryProvider",
            SearchByIdAction.class,
            getClass().getClassLoader());
        metricLogger =
        (Binding<IapMetricRecorder>) linker.requestBinding(
            "com.amazon.mas.client.iap.metric.IapMetricRecorder",
            SearchByIdAction.class,
            getClass().getClassLoader());
        // The "members/" prefix asks for the supertype's field injector instead of a way to build
        // an IapPhysicalCommandAction.
        supertype =
        (Binding<IapPhysicalCommandAction>) linker.requestBinding(
            "members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction",
            SearchByIdAction.class,
            getClass().getClassLoader(),
            false, true);
    }

    /**
     * Splits the dependencies: the four constructor bindings go into getBindings, the supertype
     * injector into injectMembersBindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(iapPhysicalConfig);
        getBindings.add(catalogManager);
        getBindings.add(accountSummaryProvider);
        getBindings.add(metricLogger);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SearchByIdAction get() {
        // The argument order has to match the SearchByIdAction constructor: configuration, catalog
        // manager, account summary provider, metric recorder.
        SearchByIdAction result = new SearchByIdAction(
            iapPhysicalConfig.get(),
            catalogManager.get(),
            accountSummaryProvider.get(),
            metricLogger.get());
        // Runs after construction so that inherited @Inject fields are set before the action is
        // returned.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SearchByIdAction object) {
        supertype.injectMembers(object);
    }
}

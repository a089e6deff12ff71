/*
 * Lets Dagger build and inject GetStoreStatusAction with three constructor dependencies. attach
 * resolves their bindings and the superclass members binding, getDependencies reports them, and
 * get constructs the action and then injects its members. attach has to run first, because the
 * binding fields are null until it does.
 */
package com.amazon.mas.client.iap.physical.command.getstorestatus;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger Adapter
 */
public final class GetStoreStatusAction$$InjectAdapter extends Binding<GetStoreStatusAction> implements MembersInjector<GetStoreStatusAction>, Provider<GetStoreStatusAction> {
    private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<IapMetricRecorder> metricLogger;
    private Binding<IapPhysicalCommandAction> supertype;

    public GetStoreStatusAction$$InjectAdapter() {
        // Not a singleton, so every get call yields a separate action.
        super("com.amazon.mas.client.iap.physical.command.getstorestatus.GetStoreStatusAction", "members/com.amazon.mas.client.iap.physical.command.getstorestatus.GetStoreStatusAction", false, GetStoreStatusAction.class);
    }

    @Override
    public void attach(Linker linker) {
        iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", GetStoreStatusAction.class, getClass().getClassLoader());
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", GetStoreStatusAction.class, getClass().getClassLoader());
        metricLogger = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", GetStoreStatusAction.class, getClass().getClassLoader());
        // Looked up by members key, since only the superclass's field injection is needed.
        supertype = (Binding<IapPhysicalCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction", GetStoreStatusAction.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(iapPhysicalConfig);
        getBindings.add(accountSummaryProvider);
        getBindings.add(metricLogger);
        // Listed separately because only injectMembers uses it.
        injectMembersBindings.add(supertype);
    }

    @Override
    public GetStoreStatusAction get() {
        // Arguments follow constructor order: config, account summary, metric recorder.
        GetStoreStatusAction result = new GetStoreStatusAction(iapPhysicalConfig.get(), accountSummaryProvider.get(), metricLogger.get());
        // Sets the inherited fields before returning the action.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(GetStoreStatusAction object) {
        supertype.injectMembers(object);
    }
}

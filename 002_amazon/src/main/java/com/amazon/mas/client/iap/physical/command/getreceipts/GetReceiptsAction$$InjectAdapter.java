/*
 * Lets Dagger build and inject GetReceiptsAction. attach looks up bindings for the four
 * constructor dependencies and for the members of IapPhysicalCommandAction, getDependencies
 * reports them for graph checking, and get constructs the action and then runs member injection.
 * The linker must call attach before get or injectMembers, because every binding field stays null
 * until then.
 */
package com.amazon.mas.client.iap.physical.command.getreceipts;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger Adapter
 */
public final class GetReceiptsAction$$InjectAdapter extends Binding<GetReceiptsAction> implements MembersInjector<GetReceiptsAction>, Provider<GetReceiptsAction> {
    /**
     * Bindings for the constructor arguments, filled by attach and read in get in the order the
     * constructor takes them.
     */
    private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
    private Binding<PhysicalReceiptManager> physicalReceiptManager;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<IapMetricRecorder> metricLogger;
    /**
     * Members binding of the superclass, used so that fields injected in IapPhysicalCommandAction
     * are set on each new action.
     */
    private Binding<IapPhysicalCommandAction> supertype;

    public GetReceiptsAction$$InjectAdapter() {
        // Registers under the class name as provide key and under the members key, and as not a
        // singleton, so each get call returns a new action.
        super("com.amazon.mas.client.iap.physical.command.getreceipts.GetReceiptsAction", "members/com.amazon.mas.client.iap.physical.command.getreceipts.GetReceiptsAction", false, GetReceiptsAction.class);
    }

    @Override
    public void attach(Linker linker) {
        iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", GetReceiptsAction.class, getClass().getClassLoader());
        physicalReceiptManager = (Binding<PhysicalReceiptManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManager", GetReceiptsAction.class, getClass().getClassLoader());
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", GetReceiptsAction.class, getClass().getClassLoader());
        metricLogger = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", GetReceiptsAction.class, getClass().getClassLoader());
        // Requested by members key rather than provide key, because only the superclass's field
        // injection is needed, not a separate IapPhysicalCommandAction instance.
        supertype = (Binding<IapPhysicalCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction", GetReceiptsAction.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(iapPhysicalConfig);
        getBindings.add(physicalReceiptManager);
        getBindings.add(accountSummaryProvider);
        getBindings.add(metricLogger);
        // Kept apart from the get bindings because it only supplies member injection, not a
        // constructor argument.
        injectMembersBindings.add(supertype);
    }

    @Override
    public GetReceiptsAction get() {
        GetReceiptsAction result = new GetReceiptsAction(iapPhysicalConfig.get(), physicalReceiptManager.get(), accountSummaryProvider.get(), metricLogger.get());
        // Runs after construction so the superclass members are set before the caller receives the
        // action.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(GetReceiptsAction object) {
        supertype.injectMembers(object);
    }
}

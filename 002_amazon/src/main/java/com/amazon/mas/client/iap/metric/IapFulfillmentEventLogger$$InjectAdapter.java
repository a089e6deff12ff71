/*
 * Dagger binding that builds IapFulfillmentEventLogger through its four-argument constructor.
 * attach looks up the four dependency bindings by key through the Linker, and getDependencies
 * reports them so the graph links them. get then asks each one for an instance and passes them in
 * constructor order. attach must run before get, because the binding fields stay null until then.
 */
package com.amazon.mas.client.iap.metric;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.metrics.MASLogger;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for IapFulfillmentEventLogger.
 */
public final class IapFulfillmentEventLogger$$InjectAdapter extends Binding<IapFulfillmentEventLogger>
        implements Provider<IapFulfillmentEventLogger> {
    private Binding<Context> context;
    private Binding<MASLogger> logger;
    private Binding<DeviceInspector> deviceInspector;
    private Binding<AccountSummaryProvider> accountSummaryProvider;

    public IapFulfillmentEventLogger$$InjectAdapter() {
        // The first two arguments are the provider key and the members key, both built from the
        // fully qualified class name. false marks the binding as not a singleton, so each get()
        // builds a new logger.
        super("com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger",
                "members/com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger", false,
                IapFulfillmentEventLogger.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified type name of a constructor parameter, and the logger
        // class is passed as the type that needs it.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", IapFulfillmentEventLogger.class,
                getClass().getClassLoader());
        logger = (Binding<MASLogger>) linker.requestBinding("com.amazon.mas.client.metrics.MASLogger",
                IapFulfillmentEventLogger.class, getClass().getClassLoader());
        deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector",
                IapFulfillmentEventLogger.class, getClass().getClassLoader());
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker
                .requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider",
                        IapFulfillmentEventLogger.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only the get-bindings set is filled, because the logger takes everything through its
        // constructor and has no injected fields.
        getBindings.add(context);
        getBindings.add(logger);
        getBindings.add(deviceInspector);
        getBindings.add(accountSummaryProvider);
    }

    @Override
    public IapFulfillmentEventLogger get() {
        // The argument order must match the constructor: context, logger, deviceInspector,
        // accountSummaryProvider.
        IapFulfillmentEventLogger tmp= new IapFulfillmentEventLogger(context.get(), logger.get(),
                deviceInspector.get(), accountSummaryProvider.get());

        return tmp;
    }
}

/*
 * Supplies GroverContentProvider instances and fills their injected fields. attach resolves a
 * binding for each of the provider's three @Inject fields and for the DaggerContentProvider
 * members. getDependencies reports those four as members-injection dependencies, and get or
 * injectMembers then copies each binding's value into the matching field. attach has to run first,
 * since until then every binding field is null.
 */
package com.amazon.mas.client.grovercp;

import com.amazon.android.dagger.application.DaggerContentProvider;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a {@link GroverContentProvider}.
 */
public final class GroverContentProvider$$InjectAdapter
        extends Binding<GroverContentProvider>
        implements MembersInjector<GroverContentProvider>, Provider<GroverContentProvider> {
    private Binding<MasDsClient> masDsClient;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<Lazy<DeviceInspector>> deviceInspectorLazy;

    private Binding<DaggerContentProvider> supertype;

    public GroverContentProvider$$InjectAdapter() {
        // The two keys passed here, the plain class name and the "members/" form, are the strings
        // other bindings use to find this adapter; the members key is the one listed in the module
        // adapter's INJECTS.
        super("com.amazon.mas.client.grovercp.GroverContentProvider", "members/com.amazon.mas.client.grovercp.GroverContentProvider",
                false, GroverContentProvider.class);
    }

    @Override
    public void attach(final Linker linker) {
        masDsClient = (Binding<MasDsClient>) linker.requestBinding(
                "com.amazon.mas.client.deviceservice.MasDsClient",
                GroverContentProvider.class, getClass().getClassLoader());
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding(
                "com.amazon.mas.client.account.summary.AccountSummaryProvider",
                GroverContentProvider.class,
                getClass().getClassLoader());
        // The key names dagger.Lazy of DeviceInspector, so the field receives a Lazy wrapper, and
        // the provider calls get() on it only when building an unauthenticated featured request.
        deviceInspectorLazy = (Binding<Lazy<DeviceInspector>>) linker.requestBinding(
                "dagger.Lazy<com.amazon.mas.client.device.DeviceInspector>",
                GroverContentProvider.class,
                getClass().getClassLoader());
        supertype = (Binding<DaggerContentProvider>) linker.requestBinding(
                "members/com.amazon.android.dagger.application.DaggerContentProvider",
                GroverContentProvider.class,
                getClass().getClassLoader(),
                false,
                true);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // All four go into the members set and none into getBindings, because construction uses
        // the no-argument constructor and needs no bindings.
        injectMembersBindings.add(masDsClient);
        injectMembersBindings.add(accountSummaryProvider);
        injectMembersBindings.add(deviceInspectorLazy);
        injectMembersBindings.add(supertype);
    }

    @Override
    public GroverContentProvider get() {
        final GroverContentProvider result = new GroverContentProvider();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(final GroverContentProvider object) {
        object.masDsClient = masDsClient.get();
        object.accountSummaryProvider = accountSummaryProvider.get();
        object.deviceInspectorLazy = deviceInspectorLazy.get();
        supertype.injectMembers(object);
    }

}

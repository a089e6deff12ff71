/*
 * Creates and field-injects OrderStatusService instances for Dagger's runtime object graph. The
 * constructor registers the adapter under both the provision key and the members-injection key.
 * attach must run before get or injectMembers, because it resolves the five Lazy bindings that
 * injectMembers later reads. getDependencies reports those bindings as members-injection needs
 * only, since construction uses the no-argument constructor. get builds a plain instance and then
 * copies each Lazy into the matching package-private field of the service.
 */
package com.amazon.mas.client.pdiservice.purchase;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} implementation that can inject the
 * members and construct instances of that object.
 */
public final class OrderStatusService$$InjectAdapter extends Binding<OrderStatusService> implements Provider<OrderStatusService>, MembersInjector<OrderStatusService> {
    /**
     * Each of these binding fields stays null until attach runs; each holds a binding for a Lazy
     * wrapper, so the real dependency is only built when the service calls get() on that Lazy.
     */
    private Binding<Lazy<FeatureConfigLocator>> lazyFeatureConfigLocator;
    private Binding<Lazy<AccountSummaryProvider>> lazyAccountSummaryProvider;
    private Binding<Lazy<MasDsClient>> lazyDsClient;
    private Binding<Lazy<SecureBroadcastManager>> lazySecureBroadcastManager;
    private Binding<Lazy<FetchDownloadUrlDelegate>> lazyFetchDownloadUrlDelegate;

    /**
     * Creates the binding for {@link OrderStatusService}.
     */
    public OrderStatusService$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so every call to get() produces
        // a new service instance.
        super("com.amazon.mas.client.pdiservice.purchase.OrderStatusService",
                "members/com.amazon.mas.client.pdiservice.purchase.OrderStatusService",
                false, OrderStatusService.class);
    }

    /**
     * Links this binding with its dependencies.
     *
     * @param linker is used to request dependencies when this binding's provided
     *     type and members are injected.
     */
    
    public void attach(final Linker linker) {
        // Each key string must match the injected field's generic type exactly, or the linker
        // looks up a different binding; the class loader is passed so adapters for the requested
        // types can be loaded.
        lazyFeatureConfigLocator = (Binding<Lazy<FeatureConfigLocator>>) linker.requestBinding(
                "dagger.Lazy<com.amazon.mas.client.featureconfig.FeatureConfigLocator>",
                OrderStatusService.class, OrderStatusService$$InjectAdapter.class.getClassLoader());
        lazyAccountSummaryProvider = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding(
                "dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>",
                OrderStatusService.class, OrderStatusService$$InjectAdapter.class.getClassLoader());
        lazyDsClient = (Binding<Lazy<MasDsClient>>) linker.requestBinding(
                "dagger.Lazy<com.amazon.mas.client.deviceservice.MasDsClient>",
                OrderStatusService.class, OrderStatusService$$InjectAdapter.class.getClassLoader());
        lazySecureBroadcastManager = (Binding<Lazy<SecureBroadcastManager>>) linker.requestBinding(
                "dagger.Lazy<com.amazon.mas.client.security.broadcast.SecureBroadcastManager>",
                OrderStatusService.class, OrderStatusService$$InjectAdapter.class.getClassLoader());
        lazyFetchDownloadUrlDelegate = (Binding<Lazy<FetchDownloadUrlDelegate>>) linker.requestBinding(
                "dagger.Lazy<com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate>",
                OrderStatusService.class, OrderStatusService$$InjectAdapter.class.getClassLoader());
    }

    /**
     * Adds the bindings needed to inject members into the given set.
     */
    
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // getBindings is left untouched because the constructor takes no injected arguments; every
        // dependency goes only to the members set.
        injectMembersBindings.add(lazyFeatureConfigLocator);
        injectMembersBindings.add(lazyAccountSummaryProvider);
        injectMembersBindings.add(lazyDsClient);
        injectMembersBindings.add(lazySecureBroadcastManager);
        injectMembersBindings.add(lazyFetchDownloadUrlDelegate);
    }

    /**
     * Returns a fully-constructed instance of {@code T}.
     */
    @Override
    
    public OrderStatusService get() {
        // The fields are assigned only after the constructor returns, so they are still null
        // inside the service's constructor.
        final OrderStatusService result = new OrderStatusService();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     *
     * @param object An object to inject fields in.
     */
    @Override
    public void injectMembers(final OrderStatusService object) {
        // Only the Lazy wrappers are handed over here; none of the wrapped objects is created
        // until the service first asks for it.
        object.lazyFeatureConfigLocator = lazyFeatureConfigLocator.get();
        object.lazyAccountSummaryProvider = lazyAccountSummaryProvider.get();
        object.lazyDsClient = lazyDsClient.get();
        object.lazySecureBroadcastManager = lazySecureBroadcastManager.get();
        object.lazyFetchDownloadUrlDelegate = lazyFetchDownloadUrlDelegate.get();
    }

}

/*
 * Dagger binding that builds AppManagerCloudDeleteDelegate for the object graph. The linker first
 * calls attach, which resolves the AccountSummaryProvider binding by its key string.
 * getDependencies then reports that binding to the graph. get builds a delegate from the
 * provider's current value and depends on attach having run first.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.client.locker.service.appmgr.AppManagerCloudDeleteDelegate}
 * .
 * <p>
 */
public final class AppManagerCloudDeleteDelegate$$InjectAdapter extends
        Binding<AppManagerCloudDeleteDelegate> implements Provider<AppManagerCloudDeleteDelegate> {
    /**
     * Stays null until attach runs, and get dereferences it.
     */
    private Binding<AccountSummaryProvider> accountProvider;

    public AppManagerCloudDeleteDelegate$$InjectAdapter() {
        // Passes the provides key and the members key, and false marks this binding as not a
        // singleton.
        super(
                "com.amazon.mas.client.locker.service.appmgr.AppManagerCloudDeleteDelegate",
                "members/com.amazon.mas.client.locker.service.appmgr.AppManagerCloudDeleteDelegate",
                false, AppManagerCloudDeleteDelegate.class);
    }

    /**
     * {@inheritDoc}
     * 
     * @see dagger.internal.Binding#attach(dagger.internal.Linker)
     */
    @Override
    public void attach(Linker linker) {
        // The unchecked cast holds only because the key string names AccountSummaryProvider; the
        // delegate class is passed as the object that requires the binding.
        accountProvider = (Binding<AccountSummaryProvider>) linker
                .requestBinding(
                        "com.amazon.mas.client.account.summary.AccountSummaryProvider",
                        AppManagerCloudDeleteDelegate.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     * 
     * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        getBindings.add(accountProvider);
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.inject.Provider#get()
     */
    @Override
    public AppManagerCloudDeleteDelegate get() {
        // Nothing is cached, so each call returns a new delegate.
        AppManagerCloudDeleteDelegate result =
                new AppManagerCloudDeleteDelegate(accountProvider.get());
        return result;
    }

}

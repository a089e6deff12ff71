/*
 * Dagger binding that creates AppManagerShareAppDelegate from an account summary provider and a
 * secure broadcast manager passed to its constructor, then sets its verify-and-insert delegate
 * field. attach resolves the three bindings and must run first, because get and injectMembers
 * dereference them. getDependencies splits them by use: the two constructor arguments go into the
 * get set and the field dependency into the members set.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is used by Dagger to provide instances of AppManagerShareAppDelegate at runtime.
 */
public final class AppManagerShareAppDelegate$$InjectAdapter
        extends Binding<AppManagerShareAppDelegate>
        implements MembersInjector<AppManagerShareAppDelegate>, Provider<AppManagerShareAppDelegate> {

    private Binding<AccountSummaryProvider> accountProviderBinding;
    private Binding<SecureBroadcastManager> secureBroadcastManagerBinding;
    private Binding<AppManagerVerifyAndInsertDelegate> appManagerVerifyAndInsertDelegateBinding;

    public AppManagerShareAppDelegate$$InjectAdapter() {
        // Not a singleton: every get call constructs and injects a fresh delegate, so the instance
        // fields are not shared between results.
        super("com.amazon.mas.client.locker.service.appmgr.AppManagerShareAppDelegate",
                "members/com.amazon.mas.client.locker.service.appmgr.AppManagerShareAppDelegate",
                false, AppManagerShareAppDelegate.class);
    }

    @Override
    public void attach(Linker linker) {
        accountProviderBinding = (Binding<AccountSummaryProvider>) linker.requestBinding(
                "com.amazon.mas.client.account.summary.AccountSummaryProvider",
                AppManagerShareAppDelegate.class, getClass().getClassLoader());
        secureBroadcastManagerBinding = (Binding<SecureBroadcastManager>) linker.requestBinding(
                "com.amazon.mas.client.security.broadcast.SecureBroadcastManager",
                AppManagerShareAppDelegate.class, getClass().getClassLoader());
        appManagerVerifyAndInsertDelegateBinding = (Binding<AppManagerVerifyAndInsertDelegate>) linker.requestBinding(
                "com.amazon.mas.client.locker.service.appmgr.AppManagerVerifyAndInsertDelegate",
                AppManagerShareAppDelegate.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Constructor arguments are needed only by get, so they are listed as get dependencies
        // rather than member dependencies.
        getBindings.add(accountProviderBinding);
        getBindings.add(secureBroadcastManagerBinding);
        injectMembersBindings.add(appManagerVerifyAndInsertDelegateBinding);
    }

    @Override
    public AppManagerShareAppDelegate get() {
        // Members are injected after construction, so the field is null inside the constructor and
        // available only once get returns.
        AppManagerShareAppDelegate result = new AppManagerShareAppDelegate(accountProviderBinding.get(),
                secureBroadcastManagerBinding.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppManagerShareAppDelegate object) {
        // Only the one field is set; the constructor arguments are not touched when an existing
        // instance is injected.
        object.appManagerVerifyAndInsertDelegate = appManagerVerifyAndInsertDelegateBinding.get();
    }
}

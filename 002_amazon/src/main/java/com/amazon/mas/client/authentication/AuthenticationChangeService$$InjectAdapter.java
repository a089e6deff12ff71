/*
 * Connects the three injected fields of AuthenticationChangeService to Dagger's object graph.
 * attach asks the linker for one binding per field by its key string. getDependencies reports
 * those bindings as members-injection dependencies. injectMembers copies each binding's value into
 * the matching field, and get builds a new service and then runs injectMembers on it. attach must
 * run before get or injectMembers, because the binding fields start out null.
 */
package com.amazon.mas.client.authentication;

import android.content.SharedPreferences;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Auto-generated Dagger Adapter
 */

public final class AuthenticationChangeService$$InjectAdapter
    extends Binding<AuthenticationChangeService>
    implements MembersInjector<AuthenticationChangeService>, Provider<AuthenticationChangeService>
{
    private Binding<Provider<SharedPreferences>> providedSharedPreferences;
    private Binding<Lazy<AccountSummaryProvider>> provider;
    private Binding<SecureBroadcastManager> secureBroadcastManager;

    public AuthenticationChangeService$$InjectAdapter()
    {
        // The first key is used when the service is provided and the second when only its fields
        // are injected; false marks the binding as not a singleton.
        super("com.amazon.mas.client.authentication.AuthenticationChangeService", "members/com.amazon.mas.client.authentication.AuthenticationChangeService", false, AuthenticationChangeService.class);
    }
    
    public void attach( Linker linker )
    {
        // The key includes the encrypted qualifier, so it must match the @Named annotation on the
        // field exactly.
        providedSharedPreferences = (Binding<Provider<SharedPreferences>>) linker.requestBinding("@javax.inject.Named(value=encrypted)/javax.inject.Provider<android.content.SharedPreferences>", AuthenticationChangeService.class, getClass().getClassLoader());
        provider = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>", AuthenticationChangeService.class, getClass().getClassLoader());
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AuthenticationChangeService.class, getClass().getClassLoader());
    }
    
    public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
    {
        // Every binding goes into injectMembersBindings and none into getBindings, since the
        // service is built with its no-argument constructor and gets its dependencies only through
        // fields.
        injectMembersBindings.add(providedSharedPreferences);
        injectMembersBindings.add(provider);
        injectMembersBindings.add(secureBroadcastManager);
    }
    
    @Override
    public AuthenticationChangeService get()
    {
        AuthenticationChangeService result = new AuthenticationChangeService();
        injectMembers(result);
        return result;
    }
    
    @Override
    public void injectMembers( AuthenticationChangeService object )
    {
        // The Provider and Lazy values are wrappers, so the preferences and the summary provider
        // are only obtained when the service calls get on them.
        object.providedSharedPreferences = providedSharedPreferences.get();
        object.provider = provider.get();
        object.secureBroadcastManager = secureBroadcastManager.get();
    }
}

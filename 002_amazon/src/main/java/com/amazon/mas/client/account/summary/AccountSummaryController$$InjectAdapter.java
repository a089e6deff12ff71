package com.amazon.mas.client.account.summary;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<AccountSummaryController>} implementation which satisfies
 * Dagger's infrastructure requirements by injecting the annotated constructor
 * {@link AccountSummaryController#AccountSummaryController(SharedPreferences, Context, AccountSummaryProvider)}.
 */
public final class AccountSummaryController$$InjectAdapter extends Binding<AccountSummaryController> implements Provider<AccountSummaryController> {
    private Binding<SharedPreferences> sharedPreferences;
    private Binding<Context> aContext;
    private Binding<AccountSummaryProvider> aProvider;

    public AccountSummaryController$$InjectAdapter() {
        // The true flag marks this binding as a singleton to match @Singleton, so one controller
        // is shared.
        super("com.amazon.mas.client.account.summary.AccountSummaryController", "members/com.amazon.mas.client.account.summary.AccountSummaryController",
                true, AccountSummaryController.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The key carries the @Named("encrypted") qualifier, so only that SharedPreferences
        // binding satisfies it. The controller then casts it to EncryptedPreferences.
        sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding(
                "@javax.inject.Named(value=encrypted)/android.content.SharedPreferences", AccountSummaryController.class, getClass().getClassLoader());
        aContext = (Binding<Context>) linker.requestBinding("android.content.Context", AccountSummaryController.class, getClass().getClassLoader());
        aProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider",
                AccountSummaryController.class, getClass().getClassLoader());
    }

    /**
     * Used internally retrieve a fully "linked" implementation instance of  AccountSummaryController.
     */
    public AccountSummaryController get() {
        // Arguments follow the constructor order: preferences, context, provider. attach must have
        // run first, or these bindings are null.
        AccountSummaryController result = new AccountSummaryController(sharedPreferences.get(), aContext.get(), aProvider.get());
        return result;
    }

    /**
     * Used internally to obtain dependencies for  AccountSummaryController.
     */
    @SuppressWarnings("unchecked")
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are constructor dependencies. No members are injected, so
        // injectMembersBindings stays untouched.
        getBindings.add(sharedPreferences);
        getBindings.add(aContext);
        getBindings.add(aProvider);
    }
}

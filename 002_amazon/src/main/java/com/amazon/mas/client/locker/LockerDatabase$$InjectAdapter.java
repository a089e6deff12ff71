/*
 * Dagger binding that fills LockerDatabase's package-private accountSummaryProvider field. The
 * linker calls attach first to resolve the provider binding, and getDependencies reports that
 * binding as a members dependency. injectMembers then copies the provider into the target object,
 * so it only works after attach has run.
 */
package com.amazon.mas.client.locker;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for {@link LockerDatabase}.
 */
public final class LockerDatabase$$InjectAdapter extends Binding<LockerDatabase>
        implements MembersInjector<LockerDatabase> {
    private Binding<AccountSummaryProvider> accountSummaryProvider;

    public LockerDatabase$$InjectAdapter() {
        super(null, "members/com.amazon.mas.client.locker.LockerDatabase", false, LockerDatabase.class);
    }

    /**
     * Requests the binding by its type key, with LockerDatabase as the requiring class for error
     * messages; the stored field stays null until this runs.
     */
    @Override public void attach(Linker linker) {
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding(
                "com.amazon.mas.client.account.summary.AccountSummaryProvider",
                LockerDatabase.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(accountSummaryProvider);
    }

    @Override public void injectMembers(LockerDatabase object) {
        // Assigns directly to the field, which is possible because the adapter lives in the same
        // package as the non-private field.
        object.accountSummaryProvider = accountSummaryProvider.get();
    }
}

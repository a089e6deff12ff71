/*
 * Dagger members-injection binding for NoLicenseNegativeChoice, shaped like the other adapters
 * here. attach resolves the ResourceCache binding and the members binding of the superclass
 * Choice.Stub; injectMembers fills the cache field and then injects inherited members.
 */
package com.amazon.mas.client.licensing.command;

import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.Choice;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for members injections
 */
public final class NoLicenseNegativeChoice$$InjectAdapter extends Binding<NoLicenseNegativeChoice>
        implements MembersInjector<NoLicenseNegativeChoice> {
    private Binding<ResourceCache> cache;
    private Binding<Choice.Stub> supertype;

    public NoLicenseNegativeChoice$$InjectAdapter() {
        super(null, "members/com.amazon.mas.client.licensing.command.NoLicenseNegativeChoice", false,
                NoLicenseNegativeChoice.class);
    }

    @Override
    public void attach(Linker linker) {
        cache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", NoLicenseNegativeChoice.class,
                getClass().getClassLoader());
        // Asks for members injection of the superclass rather than a provided instance, so fields
        // declared in Choice.Stub are injected too.
        supertype = (Binding<Choice.Stub>) linker.requestBinding("members/com.amazon.venezia.command.Choice$Stub",
                NoLicenseNegativeChoice.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(cache);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(NoLicenseNegativeChoice object) {
        // Calling this before attach would dereference a null binding.
        object.cache = cache.get();
        supertype.injectMembers(object);
    }
}

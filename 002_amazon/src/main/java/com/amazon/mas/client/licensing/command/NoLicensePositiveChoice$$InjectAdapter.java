/*
 * Dagger members-injection binding for NoLicensePositiveChoice, whose superclass here is
 * ChoiceStub rather than Choice.Stub. The linker first calls attach to look up the ResourceCache
 * binding and the superclass members binding. injectMembers then assigns the cache field and
 * delegates to the superclass binding.
 */
package com.amazon.mas.client.licensing.command;

import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.ChoiceStub;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for members injections
 */
public final class NoLicensePositiveChoice$$InjectAdapter extends Binding<NoLicensePositiveChoice> implements MembersInjector<NoLicensePositiveChoice>
{
    private Binding<ResourceCache> cache;
    private Binding<ChoiceStub> supertype;

    public NoLicensePositiveChoice$$InjectAdapter()
    {
        // With a null provide key and a false singleton flag, the binding is registered only under
        // its members key.
        super(null,
              "members/com.amazon.mas.client.licensing.command.NoLicensePositiveChoice",
              false,
              NoLicensePositiveChoice.class);
    }


    @Override
    public void attach(Linker linker)
    {
        cache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache",
                                      NoLicensePositiveChoice.class,
                                      getClass().getClassLoader());
        // The key names ChoiceStub, the class this choice extends, so that class's own binding
        // handles inherited injected fields.
        supertype = (Binding<ChoiceStub>) linker.requestBinding("members/com.amazon.venezia.command.ChoiceStub",
                                          NoLicensePositiveChoice.class,
                                          getClass().getClassLoader(),
                                          false,
                                          true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(cache);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(NoLicensePositiveChoice object)
    {
        // The own field is set first, then the superclass members.
        object.cache = cache.get();
        supertype.injectMembers(object);
    }
}

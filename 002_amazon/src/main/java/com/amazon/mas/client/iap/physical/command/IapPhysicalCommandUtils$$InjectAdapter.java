/*
 * Dagger binding that fills the injected configuration field of IapPhysicalCommandUtils: attach
 * looks up the configuration binding through the linker, getDependencies reports it as a member
 * dependency, and injectMembers copies its current value into the target object.
 */
package com.amazon.mas.client.iap.physical.command;

import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class IapPhysicalCommandUtils$$InjectAdapter extends Binding<IapPhysicalCommandUtils> implements MembersInjector<IapPhysicalCommandUtils>
{
    private Binding<IapPhysicalConfiguration> config;

    public IapPhysicalCommandUtils$$InjectAdapter()
    {
        // Registered only under the members/ key, so it injects fields into existing instances
        // rather than providing new ones.
        super(null, "members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandUtils", false, IapPhysicalCommandUtils.class);
    }

    @Override
    public void attach(Linker linker)
    {
        config = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", IapPhysicalCommandUtils.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(config);
    }

    @Override
    public void injectMembers(IapPhysicalCommandUtils object)
    {
        // attach must have run first, because config stays null until the linker has resolved it.
        object.config = config.get();
    }

}

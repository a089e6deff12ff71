/*
 * Dagger members-injection binding for ConsumableManagerImpl. attach asks the linker for the
 * IapConfig binding, getDependencies reports it as a members dependency, and injectMembers copies
 * its current value into the target's package-visible config field. attach must run before
 * injectMembers, because config stays null until the linker supplies it.
 */
package com.amazon.mas.client.iap.consumable;

import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members injector binding that injects the dependencies of ConsumableManagerImpl.
 */
public final class ConsumableManagerImpl$$InjectAdapter extends Binding<ConsumableManagerImpl> implements MembersInjector<ConsumableManagerImpl> {
    private Binding<IapConfig> config;

    public ConsumableManagerImpl$$InjectAdapter() {
        // No provide key is passed, only the members key, so this binding fills in fields of an
        // existing instance rather than constructing one.
        super(null, "members/com.amazon.mas.client.iap.consumable.ConsumableManagerImpl", false,
                com.amazon.mas.client.iap.consumable.ConsumableManagerImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        this.config = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig",
                com.amazon.mas.client.iap.consumable.ConsumableManagerImpl.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.config);
    }

    @Override
    public void injectMembers(com.amazon.mas.client.iap.consumable.ConsumableManagerImpl object) {
        object.config = this.config.get();
    }
}

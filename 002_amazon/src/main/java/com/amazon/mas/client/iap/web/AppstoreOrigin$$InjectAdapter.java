/*
 * Dagger members-injection binding for AppstoreOrigin. attach asks the linker for a
 * ServiceConfigLocator binding, getDependencies reports that binding as a members-injection
 * dependency, and injectMembers copies its current instance into the object's field.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binder for {@link AppstoreOrigin}.
 *
 */
public final class AppstoreOrigin$$InjectAdapter extends Binding<AppstoreOrigin>
        implements
            MembersInjector<AppstoreOrigin> {
    private Binding<ServiceConfigLocator> serviceConfigLocator;

    public AppstoreOrigin$$InjectAdapter() {
        // The null provide key means this binding only injects fields into an instance built
        // elsewhere, under the members/ key; false marks it as not a singleton.
        super(null, "members/com.amazon.mas.client.iap.web.AppstoreOrigin", false,
                AppstoreOrigin.class);
    }

    @Override
    public void attach(final Linker linker) {
        serviceConfigLocator = (Binding<ServiceConfigLocator>) linker.requestBinding(
                "com.amazon.mas.client.serviceconfig.ServiceConfigLocator", AppstoreOrigin.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(serviceConfigLocator);
    }

    @Override
    public void injectMembers(final AppstoreOrigin object) {
        // Works only after attach, because serviceConfigLocator stays null until the linker
        // resolves it.
        object.serviceConfigLocator = serviceConfigLocator.get();
    }
}

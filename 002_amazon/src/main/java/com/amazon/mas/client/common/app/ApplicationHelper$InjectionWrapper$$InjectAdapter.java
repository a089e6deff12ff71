/*
 * Binds ApplicationHelper.InjectionWrapper into Dagger's object graph so that its
 * applicationVersionProvider field can be filled. attach must run before get or injectMembers,
 * because it looks up the ApplicationVersionProvider binding through the linker. getDependencies
 * then reports that binding as a members-injection dependency. get builds a fresh wrapper and
 * fills it, while injectMembers fills an instance that already exists.
 */
package com.amazon.mas.client.common.app;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper}.
 *
 */
public final class ApplicationHelper$InjectionWrapper$$InjectAdapter extends Binding<ApplicationHelper.InjectionWrapper> implements MembersInjector<ApplicationHelper.InjectionWrapper>, Provider<ApplicationHelper.InjectionWrapper> {

    private Binding<ApplicationVersionProvider> applicationVersionProvider;

    public ApplicationHelper$InjectionWrapper$$InjectAdapter() {
        // The first key is the provider key and the second the members-injection key; false marks
        // the binding as not a singleton, so each get returns a new wrapper.
        super("com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper", "members/com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper", false, com.amazon.mas.client.common.app.ApplicationHelper.InjectionWrapper.class);
    }
    
    @Override
    public void attach(Linker linker) {
        // Until this runs the field stays null, and injectMembers would throw a
        // NullPointerException.
        applicationVersionProvider = (Binding<ApplicationVersionProvider>) linker.requestBinding("com.amazon.mas.client.common.app.ApplicationVersionProvider", com.amazon.mas.client.common.app.ApplicationHelper.InjectionWrapper.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // It is listed under members-injection dependencies because the provider is set on a field
        // rather than passed to a constructor.
        injectMembersBindings.add(applicationVersionProvider);
    }
    
    @Override
    public ApplicationHelper.InjectionWrapper get() {
        ApplicationHelper.InjectionWrapper result = new ApplicationHelper.InjectionWrapper();
        injectMembers(result);
        return result;
    }
    
    @Override
    public void injectMembers(ApplicationHelper.InjectionWrapper object) {
        // Each call asks the binding for an instance; whether that instance is shared depends on
        // the binding's scope.
        object.applicationVersionProvider = applicationVersionProvider.get();
    }

}

/*
 * Builds AppManagerStateDelegate objects for Dagger. get calls the no-argument constructor and
 * then injectMembers, which fills the lazy missing-app delegate field from the binding that attach
 * resolved. attach must therefore run before get or injectMembers are used.
 */
package com.amazon.mas.client.locker.service.appmgr;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates and injects {@link AppManagerStateDelegate}.
 */
public final class AppManagerStateDelegate$$InjectAdapter extends Binding<AppManagerStateDelegate>
        implements MembersInjector<AppManagerStateDelegate>, Provider<AppManagerStateDelegate> {
    private Binding<Lazy<AppManagerMissingAppDelegate>> appManagerMissingAppDelegateLazy;

    public AppManagerStateDelegate$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get call yields a new
        // delegate.
        super("com.amazon.mas.client.locker.service.appmgr.AppManagerStateDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerStateDelegate", false, AppManagerStateDelegate.class);
    }


    public void attach(Linker linker) {
        appManagerMissingAppDelegateLazy = (Binding<Lazy<AppManagerMissingAppDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerMissingAppDelegate>", AppManagerStateDelegate.class, getClass().getClassLoader());
    }


    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed as a members-injection dependency because the value goes into a field, not a
        // constructor argument.
        injectMembersBindings.add(appManagerMissingAppDelegateLazy);
    }


    @Override
    public AppManagerStateDelegate get() {
        AppManagerStateDelegate result = new AppManagerStateDelegate();
        injectMembers(result);
        return result;
    }


    @Override
    public void injectMembers(AppManagerStateDelegate object) {
        // Stores the Lazy handle itself; the missing-app delegate is only built when that handle
        // is first read.
        object.appManagerMissingAppDelegateLazy = appManagerMissingAppDelegateLazy.get();
    }
}

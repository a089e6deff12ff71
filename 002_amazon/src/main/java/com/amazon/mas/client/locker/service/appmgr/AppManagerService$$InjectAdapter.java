/*
 * Dagger binding that builds AppManagerService through its no-argument constructor, then fills its
 * injected map field and the members declared by its IntentTimeoutService superclass. attach must
 * run before get or injectMembers, because both read the bindings it resolves. getDependencies
 * lists both as member-injection dependencies, since construction needs none.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.android.service.IntentTimeoutService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * This class is used by Dagger to provide instances of AppManagerService
 * at runtime.
 */
public final class AppManagerService$$InjectAdapter extends Binding<AppManagerService>
        implements MembersInjector<AppManagerService>, Provider<AppManagerService> {
    private Binding<Map> appManagerServiceLazyMap;
    private Binding<IntentTimeoutService> supertype;

    /**
     * The false flag marks the binding as not a singleton, so each get call yields a new instance.
     */
    public AppManagerService$$InjectAdapter() {
        super(
                "com.amazon.mas.client.locker.service.appmgr.AppManagerService",
                "members/com.amazon.mas.client.locker.service.appmgr.AppManagerService",
                false,
                AppManagerService.class);
    }

    @Override
    public void attach(Linker linker) {
        appManagerServiceLazyMap = (Binding<Map>) linker.requestBinding(
                "@javax.inject.Named(value=appManagerServiceLazyMap)/java.util.Map",
                AppManagerService.class, getClass().getClassLoader());
        // This requests the superclass's members key, so the inherited fields are filled by that
        // binding rather than by this adapter.
        supertype = (Binding<IntentTimeoutService>)linker.requestBinding("members/com.amazon.android.service.IntentTimeoutService",
                AppManagerService.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(appManagerServiceLazyMap);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AppManagerService get() {
        AppManagerService result = new AppManagerService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppManagerService object) {
        object.appManagerServiceLazyMap = appManagerServiceLazyMap.get();
        // Runs after the map is set and hands the same object to the superclass binding for its
        // inherited fields.
        supertype.injectMembers(object);
    }
}

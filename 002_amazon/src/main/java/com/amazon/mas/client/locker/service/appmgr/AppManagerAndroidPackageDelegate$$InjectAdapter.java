/*
 * Dagger binding that builds AppManagerAndroidPackageDelegate through its constructor. The linker
 * first calls attach to resolve the SecureBroadcastManager binding, then getDependencies reports
 * that binding as a get dependency. Finally get passes the binding's current instance to the
 * constructor, so get must not run before attach.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppManagerAndroidPackageDelegate$$InjectAdapter extends
        Binding<AppManagerAndroidPackageDelegate> implements
        Provider<AppManagerAndroidPackageDelegate> {
    private Binding<SecureBroadcastManager> secureBroadcastManager;

    public AppManagerAndroidPackageDelegate$$InjectAdapter() {
        // The first key serves provision and the second members injection; false marks the binding
        // as not a singleton.
        super("com.amazon.mas.client.locker.service.appmgr.AppManagerAndroidPackageDelegate",
                "members/com.amazon.mas.client.locker.service.appmgr.AppManagerAndroidPackageDelegate",
                false, AppManagerAndroidPackageDelegate.class);
    }

    @Override
    public void attach(Linker linker) {
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding(
                "com.amazon.mas.client.security.broadcast.SecureBroadcastManager",
                AppManagerAndroidPackageDelegate.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(secureBroadcastManager);
    }

    @Override
    public AppManagerAndroidPackageDelegate get() {
        // Each call builds a new delegate.
        AppManagerAndroidPackageDelegate result = new AppManagerAndroidPackageDelegate(
                secureBroadcastManager.get());
        return result;
    }

}

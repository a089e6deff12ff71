/*
 * Dagger binding that fills the three injected fields of a BaseInstaller after it is constructed;
 * it never provides instances itself. The linker first calls attach to resolve each dependency
 * binding, then collects them through getDependencies as members-injection dependencies, and only
 * after that can injectMembers copy one value from each binding into the target's fields.
 */
package com.amazon.mas.client.install;

import android.content.Context;

import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A creator for Dagger Adapters for the {@link BaseInstaller} class.
 */
public final class BaseInstaller$$InjectAdapter extends Binding<BaseInstaller> implements MembersInjector<BaseInstaller> {
    private Binding<InstallPolicy> policy;
    private Binding<Context> context;
    private Binding<SecureBroadcastManager> secureBroadcastManager;

    public BaseInstaller$$InjectAdapter() {
        // The null provide key and the members-prefixed key register this purely as a members
        // injector, not as a provider of BaseInstaller; the false flag marks it as not a
        // singleton.
        super(null, "members/com.amazon.mas.client.install.BaseInstaller", false, BaseInstaller.class);
    }

    @Override
    public void attach(Linker linker) {
        policy = (Binding<InstallPolicy>) linker.requestBinding("com.amazon.mas.client.install.policy.InstallPolicy", BaseInstaller.class, getClass().getClassLoader());
        context = (Binding<Context>) linker.requestBinding("android.content.Context", BaseInstaller.class, getClass().getClassLoader());
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", BaseInstaller.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(policy);
        injectMembersBindings.add(context);
        injectMembersBindings.add(secureBroadcastManager);
    }

    @Override
    public void injectMembers(BaseInstaller object) {
        object.policy = policy.get();
        object.context = context.get();
        object.secureBroadcastManager = secureBroadcastManager.get();
    }
}

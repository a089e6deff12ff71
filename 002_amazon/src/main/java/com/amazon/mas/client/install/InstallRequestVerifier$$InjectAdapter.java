/*
 * Dagger binding that builds InstallRequestVerifier objects through its injectable constructor.
 * attach resolves the Context and PackageManager bindings, getDependencies lists them as needed by
 * get, and each get call creates a new verifier from their current values.
 */
package com.amazon.mas.client.install;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A creator for Dagger Adapters for the {@link InstallRequestVerifier} class.
 */
public final class InstallRequestVerifier$$InjectAdapter extends Binding<InstallRequestVerifier> implements Provider<InstallRequestVerifier> {
    private Binding<Context> context;
    private Binding<PackageManager> packageManager;

    public InstallRequestVerifier$$InjectAdapter() {
        // Unlike a members-only adapter this one has a provide key, so the verifier can itself be
        // requested as a dependency; false marks it as not a singleton.
        super("com.amazon.mas.client.install.InstallRequestVerifier", "members/com.amazon.mas.client.install.InstallRequestVerifier", false, InstallRequestVerifier.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", InstallRequestVerifier.class, getClass().getClassLoader());
        packageManager = (Binding<PackageManager>) linker.requestBinding("android.content.pm.PackageManager", InstallRequestVerifier.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
        getBindings.add(packageManager);
    }

    @Override
    public InstallRequestVerifier get() {
        InstallRequestVerifier result = new InstallRequestVerifier(context.get(), packageManager.get());
        return result;
    }
}

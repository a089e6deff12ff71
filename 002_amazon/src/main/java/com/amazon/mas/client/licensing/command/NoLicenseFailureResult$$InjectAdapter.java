/*
 * Dagger members-injection binding for NoLicenseFailureResult. It sets the injected ResourceCache
 * field, then hands the object to the binding for its superclass, FailureResult.Stub. The linker
 * calls attach to resolve both bindings, getDependencies reports them, and injectMembers uses
 * them, so attach must run before any injection.
 */
package com.amazon.mas.client.licensing.command;

import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.FailureResult;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for members injections
 */
public final class NoLicenseFailureResult$$InjectAdapter extends Binding<NoLicenseFailureResult>
        implements MembersInjector<NoLicenseFailureResult> {
    private Binding<ResourceCache> cache;
    private Binding<FailureResult.Stub> supertype;

    public NoLicenseFailureResult$$InjectAdapter() {
        // The provide key is null, so this binding only injects members of objects built elsewhere
        // and never constructs one.
        super(null, "members/com.amazon.mas.client.licensing.command.NoLicenseFailureResult", false,
                NoLicenseFailureResult.class);
    }

    @Override
    public void attach(Linker linker) {
        cache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", NoLicenseFailureResult.class,
                getClass().getClassLoader());
        supertype = (Binding<FailureResult.Stub>) linker.requestBinding("members/com.amazon.venezia.command.FailureResult$Stub",
                NoLicenseFailureResult.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are reported as members-injection dependencies, none as get dependencies.
        injectMembersBindings.add(cache);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(NoLicenseFailureResult object) {
        object.cache = cache.get();
        supertype.injectMembers(object);
    }
}

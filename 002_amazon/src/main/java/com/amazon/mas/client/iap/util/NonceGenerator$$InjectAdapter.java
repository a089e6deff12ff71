/*
 * Dagger binding that builds NonceGenerator by field injection. get calls the no-argument
 * constructor, then injectMembers sets the context field from the Context binding that attach
 * resolved. Context is reported as a members-injection dependency, not a get dependency, so the
 * same adapter can also inject instances created elsewhere.
 */
package com.amazon.mas.client.iap.util;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link dagger.internal.Binding} implementation for {@link com.amazon.mas.client.iap.util.NonceGenerator}.
 */
public final class NonceGenerator$$InjectAdapter extends Binding<NonceGenerator> implements MembersInjector<NonceGenerator>, Provider<NonceGenerator> {
    private Binding<Context> context;

    public NonceGenerator$$InjectAdapter() {
        super("com.amazon.mas.client.iap.util.NonceGenerator", "members/com.amazon.mas.client.iap.util.NonceGenerator", false, NonceGenerator.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", NonceGenerator.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(context);
    }

    @Override
    public NonceGenerator get() {
        NonceGenerator result = new NonceGenerator();
        // Injection happens after construction, so context has not yet been injected while the
        // NonceGenerator constructor runs.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NonceGenerator object) {
        object.context = context.get();
    }
}

/*
 * Acts as Dagger's members-injection binding for TestClients. attach looks up the binding for the
 * named caching WebHttpClient by its key string. injectMembers then copies that binding's instance
 * into the public field, so attach must have run before injectMembers.
 */
package com.amazon.mas.client;

import com.amazon.mas.client.http.WebHttpClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Inject adapter of TestClients, written by hand in the style of the generated ones (the
 * reflective fallback spells qualifier keys differently on newer JVMs).
 */
public final class TestClients$$InjectAdapter extends Binding<TestClients> implements MembersInjector<TestClients> {
    private Binding<WebHttpClient> cachingClient;

    public TestClients$$InjectAdapter() {
        // This binding has no provide key, only the members key, and it is not a singleton. The
        // key matches the "members/" entry in TestInjectsModule's injects list.
        super(null, "members/com.amazon.mas.client.TestClients", false, TestClients.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // The key spells the Named qualifier with value= before the type. It must match the key
        // under which the graph binds the caching client, or linking fails.
        cachingClient = (Binding<WebHttpClient>) linker.requestBinding(
                "@javax.inject.Named(value=notToBeUsedDirectlyCaching)/com.amazon.mas.client.http.WebHttpClient",
                TestClients.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Reporting the client as a members-injection dependency makes the graph link it before
        // any injection.
        injectMembersBindings.add(cachingClient);
    }

    @Override
    public void injectMembers(TestClients object) {
        object.cachingClient = cachingClient.get();
    }
}

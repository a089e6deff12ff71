package com.amazon.mas.client.ui.myapps;

import com.amazon.mcc.resources.ResourceCache;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class StuckReasonParser$$InjectAdapter extends Binding<StuckReasonParser> implements Provider<StuckReasonParser> {
    private Binding<ResourceCache> resourceCache;


    public StuckReasonParser$$InjectAdapter() {
        // Arguments are the provide key, the members key, false for not a singleton (each get()
        // builds a new parser), and the requiring class.
        super("com.amazon.mas.client.ui.myapps.StuckReasonParser",
                "members/com.amazon.mas.client.ui.myapps.StuckReasonParser", false, StuckReasonParser.class);
    }

    /**
     * Requests the bindings this binding depends on.
     */
    public void attach(final Linker linker) {
        // The key must match the string under which ResourceCache is bound. attach has to run
        // before get(), or resourceCache is still null.
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", StuckReasonParser.class, getClass().getClassLoader());
    }

    /**
     * Adds transitive dependencies to {@code getBindings}.
     *
     * @param getBindings set of bindings
     * @param injectMembersBindings set of members injection bindings
     */
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // The constructor argument is the only dependency; nothing goes into
        // injectMembersBindings.
        getBindings.add(resourceCache);
    }

    /**
     * Returns a fully-injected instance of the target type.
     */
    @Override
    public StuckReasonParser get() {
        // Always a new instance, built through the @Inject constructor.
        final StuckReasonParser result = new StuckReasonParser((com.amazon.mcc.resources.ResourceCache)resourceCache.get());

        return result;
    }

}

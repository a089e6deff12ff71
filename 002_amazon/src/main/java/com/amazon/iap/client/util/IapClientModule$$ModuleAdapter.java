/*
 * Registers IapClientModule's two provider methods with Dagger's object graph at runtime.
 * getBindings gives the graph one binding per provided key. Each binding asks the linker for its
 * single input in attach, reports that input through getDependencies, and in get calls the
 * matching module method with the resolved value. The graph must link a binding before calling
 * get, since the input field stays null until attach runs.
 */
package com.amazon.iap.client.util;

import android.content.Context;

import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpClientModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger module adapter for {@link IapClientModule}, contributing its
 * {@code @Provides} bindings.
 */
public final class IapClientModule$$ModuleAdapter extends ModuleAdapter<IapClientModule> {
    /**
     * Keys of the types this module may inject; the "members/" prefix names a members-injection
     * key for Web rather than a provision key.
     */
    private static final String[] INJECTS = {
            "members/com.amazon.iap.client.util.Web",
    };

    private static final Class<?>[] STATIC_INJECTIONS = {
    };

    /**
     * Modules pulled into the graph along with this one; the adapters below request a Context and
     * the authenticatedNonSingleton client, and no binding in this module supplies either.
     */
    private static final Class<?>[] INCLUDES = {
            WebHttpClientModule.class,
            DeviceInformationModule.class,
    };

    public IapClientModule$$ModuleAdapter() {
        // Arguments in order: module class, injectable keys, static injections, overrides off,
        // includes, complete on so every dependency must resolve within the graph, library off.
        super(IapClientModule.class, INJECTS, (Class<?>[]) STATIC_INJECTIONS, false,
                (Class<?>[]) INCLUDES, true, false);
    }

    @Override
    public IapClientModule newModule() {
        return new IapClientModule();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getBindings(BindingsGroup map, IapClientModule module) {
        // Keys are the strings Dagger matches on: an optional @Named qualifier prefix plus the
        // type name. Web's adapter requests these same two strings, so they must stay identical on
        // both sides.
        map.contributeProvidesBinding("@javax.inject.Named(value=iapAuthenticated)/com.amazon.mas.client.http.WebHttpClient", new ProvideAuthenticatedWebHttpClientProvidesAdapter(module));
        map.contributeProvidesBinding("com.amazon.iap.client.util.WebRequestConfiguration", new ProvideWebRequestConfigurationProvidesAdapter(module));
    }

    /**
     * A {@code Binding<WebRequestConfiguration>} implementation which satisfies
     * dependencies of methods annotated with {@code @Provides}.
     */
    public static final class ProvideWebRequestConfigurationProvidesAdapter extends ProvidesBinding<WebRequestConfiguration> implements Provider<WebRequestConfiguration> {
        private final IapClientModule module;


        /**
         * Resolved Context binding; null until attach runs.
         */
        private Binding<Context> context;

        public ProvideWebRequestConfigurationProvidesAdapter(IapClientModule module) {
            // The false flag makes this binding non-singleton, so each get builds a new
            // WebRequestConfiguration from the current Context.
            super("com.amazon.iap.client.util.WebRequestConfiguration", false, "com.amazon.iap.client.util.IapClientModule", "provideWebRequestConfiguration");
            this.module = module;
            setLibrary(false);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", IapClientModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }

        @Override
        public WebRequestConfiguration get() {
            return module.provideWebRequestConfiguration(context.get());
        }
    }


    /**
     * A {@code Binding<WebHttpClient>} implementation which satisfies
     * dependencies of methods annotated with {@code @Provides}.
     */
    public static final class ProvideAuthenticatedWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements Provider<WebHttpClient> {
        private final IapClientModule module;


        private Binding<WebHttpClient> client;

        public ProvideAuthenticatedWebHttpClientProvidesAdapter(IapClientModule module) {
            // The true flag marks this binding as a singleton, matching @Singleton on the module
            // method, so the graph keeps the first client returned even though its input binding
            // is not a singleton.
            super("@javax.inject.Named(value=iapAuthenticated)/com.amazon.mas.client.http.WebHttpClient", true, "com.amazon.iap.client.util.IapClientModule", "provideAuthenticatedWebHttpClient");
            this.module = module;

            setLibrary(false);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            // The only input is the client qualified as authenticatedNonSingleton; get hands it to
            // the module method, which returns it under the iapAuthenticated key.
            client = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=authenticatedNonSingleton)/com.amazon.mas.client.http.WebHttpClient", IapClientModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(client);
        }

        @Override
        public WebHttpClient get() {
            return module.provideAuthenticatedWebHttpClient(client.get());
        }
    }

}

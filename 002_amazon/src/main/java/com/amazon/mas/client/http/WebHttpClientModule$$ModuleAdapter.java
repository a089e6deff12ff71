/*
 * Exposes the provider methods of WebHttpClientModule to Dagger's object graph through plain Java
 * calls. getBindings registers fifteen string keys, each paired with a nested adapter that
 * forwards to one module method. While the graph is linked, an adapter's attach looks up the
 * bindings for the values it needs, and getDependencies reports them so the graph can be
 * validated. Later, get pulls those values and passes them to the module. The default and
 * nonconsuming clients wrap the notToBeUsedDirectly client, which in turn draws on a client
 * factory, a request factory and a cache. All adapters from one getBindings call share the single
 * module instance passed in.
 */
package com.amazon.mas.client.http;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class WebHttpClientModule$$ModuleAdapter extends ModuleAdapter<WebHttpClientModule> {

    /**
     * Classes whose fields graphs built with this module may inject. The members/ prefix marks a
     * members-injection key rather than a provided type. The list mirrors the injects attribute on
     * the module's annotation.
     */
    private static final String[] INJECTS = {
        "members/com.amazon.mas.client.http.AuthenticatedWebRequest",
        "members/com.amazon.mas.client.http.cache.DiskCacheCleanService",
    };

    /**
     * Nothing gets static field injection from this module, so the array is empty.
     */
    private static final Class<?>[] STATIC_INJECTIONS = {
    };

    /**
     * ContextModule is added to any graph that uses this module. Nothing in this file binds
     * android.content.Context, which the disk cache adapter requests, so that key has to resolve
     * through the rest of the graph.
     */
    private static final Class<?>[] INCLUDES = {
        ContextModule.class,
    };

    public WebHttpClientModule$$ModuleAdapter() {
        // The false says the module overrides no other bindings. The two trailing true flags mark
        // it complete and library: every dependency must resolve, and bindings nobody injects are
        // not reported.
        super(com.amazon.mas.client.http.WebHttpClientModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    /**
     * The module has no constructor arguments and no fields, so a plain new gives a usable
     * instance when the graph is built without one.
     */
    @Override public WebHttpClientModule newModule() {
        return new WebHttpClientModule();
    }

    @Override public void getBindings(BindingsGroup map,
                                      WebHttpClientModule module) {
        // The unqualified client and the nonconsuming one below both take their object from the
        // notToBeUsedDirectly binding.
        map.contributeProvidesBinding("com.amazon.mas.client.http.WebHttpClient",
                new ProvideWebHttpClientProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=nonconsuming)/com.amazon.mas.client.http.WebHttpClient",
                new ProvideNonConsumingWebHttpClientProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebHttpClient",
                new ProvideSingletonAuthenticatedWebHttpClientProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=authenticatedRootCAsPinned)/com.amazon.mas.client.http.WebHttpClient",
                new ProvideSingletonAuthenticatedRootCAsPinnedWebHttpClientProvidesAdapter(module));
        // The key says authenticatedNonSingleton but the adapter is named after
        // provideAuthenticatedWebHttpClient. The authenticated key above maps to the
        // Singleton-named adapter instead.
        map.contributeProvidesBinding("@javax.inject.Named(value=authenticatedNonSingleton)/com.amazon.mas.client.http.WebHttpClient",
                new ProvideAuthenticatedWebHttpClientProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=notToBeUsedDirectly)/com.amazon.mas.client.http.WebHttpClient",
                new ProvideInternalUseWebHttpClientProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=notToBeUsedDirectlyCaching)/com.amazon.mas.client.http.WebHttpClient",
                new ProvideInternalUseCachingWebHttpClientProvidesAdapter(module));
        map.contributeProvidesBinding("com.amazon.mas.client.http.DefaultHttpClientFactory",
                new ProvideHttpClientFactoryProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.DefaultHttpClientFactory",
                new ProvideAuthenticatedHttpClientFactoryProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=authenticatedRootCAsPinned)/com.amazon.mas.client.http.DefaultHttpClientFactory",
                new ProvideAuthenticatedRootCAsPinnedHttpClientFactoryProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=rootCAsPinned)/com.amazon.mas.client.http.DefaultHttpClientFactory",
                new ProvideRootCAsPinnedHttpClientFactoryProvidesAdapter(module));
        map.contributeProvidesBinding("com.amazon.mas.client.http.WebRequestFactory",
                new ProvideWebRequestFactoryProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebRequestFactory",
                new ProvideAuthenticatedWebRequestFactoryProvidesAdapter(module));
        // The qualifier value is the word null as text, not a missing qualifier.
        map.contributeProvidesBinding("@javax.inject.Named(value=null)/com.amazon.mas.client.http.HttpRequestCache",
                new ProvideNullCacheProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=disk)/com.amazon.mas.client.http.HttpRequestCache",
                new ProvideDiskCacheProvidesAdapter(module));
    }

    /**
     * Supplies the disk-backed cache. It is the only adapter here whose input, the Context, comes
     * from outside this module.
     */
    public static final class ProvideDiskCacheProvidesAdapter extends ProvidesBinding<HttpRequestCache> implements
            Provider<HttpRequestCache> {
        /**
         * Module instance handed in by getBindings; get calls through it.
         */
        private final WebHttpClientModule module;
        /**
         * Null until attach runs, so get must not be called before the linker has attached and
         * linked this binding.
         */
        private Binding<Context> context;

        public ProvideDiskCacheProvidesAdapter(WebHttpClientModule module) {
            // True marks the binding as singleton. The linker keeps the first BasicDiskCache, and
            // every caching client from this graph receives that same object.
            super("@javax.inject.Named(value=disk)/com.amazon.mas.client.http.HttpRequestCache", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideDiskCache");
            this.module = module;
            // Library mode stops the graph from flagging this binding when nothing injects it.
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // WebHttpClientModule.class is passed as the requester so that a failed lookup names
            // this module. The class loader is the one used to load the binding for the key.
            context = (Binding<Context>) linker.requestBinding("android.content.Context", WebHttpClientModule.class, getClass().getClassLoader());
        }

        /**
         * Reporting the Context binding lets graph validation check that it resolves and look for
         * cycles through it.
         */
        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }

        @Override public HttpRequestCache get() {
            // The Context is fetched only now, at provision time, not during linking.
            return module.provideDiskCache(context.get());
        }
    }


    /**
     * Has no inputs, so it overrides neither attach nor getDependencies.
     */
    public static final class ProvideNullCacheProvidesAdapter extends ProvidesBinding<HttpRequestCache> implements
            Provider<HttpRequestCache> {
        private final WebHttpClientModule module;

        public ProvideNullCacheProvidesAdapter(WebHttpClientModule module) {
            // Singleton, so the four client adapters that request the null key all receive one
            // shared NullCache.
            super("@javax.inject.Named(value=null)/com.amazon.mas.client.http.HttpRequestCache", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideNullCache");
            this.module = module;
            setLibrary(true);
        }

        @Override public HttpRequestCache get() {
            return module.provideNullCache();
        }
    }

    /**
     * Authenticated request factory, shared as a singleton by the three authenticated client
     * adapters.
     */
    public static final class ProvideAuthenticatedWebRequestFactoryProvidesAdapter extends ProvidesBinding<WebRequestFactory> implements
            Provider<WebRequestFactory> {
        private final WebHttpClientModule module;

        public ProvideAuthenticatedWebRequestFactoryProvidesAdapter(WebHttpClientModule module) {
            super("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebRequestFactory", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideAuthenticatedWebRequestFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override public WebRequestFactory get() {
            return module.provideAuthenticatedWebRequestFactory();
        }
    }

    /**
     * Unqualified request factory, requested by the two internal-use client adapters.
     */
    public static final class ProvideWebRequestFactoryProvidesAdapter extends ProvidesBinding<WebRequestFactory> implements
            Provider<WebRequestFactory> {
        private final WebHttpClientModule module;

        public ProvideWebRequestFactoryProvidesAdapter(WebHttpClientModule module) {
            super("com.amazon.mas.client.http.WebRequestFactory", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideWebRequestFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override public WebRequestFactory get() {
            return module.provideWebRequestFactory();
        }
    }

    /**
     * Singleton factory built from the pinned root set; injections of this key all get the same
     * object.
     */
    public static final class ProvideRootCAsPinnedHttpClientFactoryProvidesAdapter extends ProvidesBinding<DefaultHttpClientFactory> implements
            Provider<DefaultHttpClientFactory> {
        private final WebHttpClientModule module;

        public ProvideRootCAsPinnedHttpClientFactoryProvidesAdapter(WebHttpClientModule module) {
            super("@javax.inject.Named(value=rootCAsPinned)/com.amazon.mas.client.http.DefaultHttpClientFactory", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideRootCAsPinnedHttpClientFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override public DefaultHttpClientFactory get() {
            return module.provideRootCAsPinnedHttpClientFactory();
        }
    }

    /**
     * Within this file, only the authenticatedRootCAsPinned client adapter requests this factory.
     */
    public static final class ProvideAuthenticatedRootCAsPinnedHttpClientFactoryProvidesAdapter extends ProvidesBinding<DefaultHttpClientFactory> implements
            Provider<DefaultHttpClientFactory> {
        private final WebHttpClientModule module;

        public ProvideAuthenticatedRootCAsPinnedHttpClientFactoryProvidesAdapter(WebHttpClientModule module) {
            super("@javax.inject.Named(value=authenticatedRootCAsPinned)/com.amazon.mas.client.http.DefaultHttpClientFactory", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideAuthenticatedRootCAsPinnedHttpClientFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override public DefaultHttpClientFactory get() {
            return module.provideAuthenticatedRootCAsPinnedHttpClientFactory();
        }
    }

    /**
     * Requested by both the authenticated and authenticatedNonSingleton client adapters, which
     * therefore share one factory.
     */
    public static final class ProvideAuthenticatedHttpClientFactoryProvidesAdapter extends ProvidesBinding<DefaultHttpClientFactory> implements
            Provider<DefaultHttpClientFactory> {
        private final WebHttpClientModule module;

        public ProvideAuthenticatedHttpClientFactoryProvidesAdapter(WebHttpClientModule module) {
            super("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.DefaultHttpClientFactory", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideAuthenticatedHttpClientFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override public DefaultHttpClientFactory get() {
            return module.provideAuthenticatedHttpClientFactory();
        }
    }

    /**
     * Plain client factory, requested by the two internal-use client adapters.
     */
    public static final class ProvideHttpClientFactoryProvidesAdapter extends ProvidesBinding<DefaultHttpClientFactory> implements
            Provider<DefaultHttpClientFactory> {
        private final WebHttpClientModule module;

        public ProvideHttpClientFactoryProvidesAdapter(WebHttpClientModule module) {
            super("com.amazon.mas.client.http.DefaultHttpClientFactory", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideHttpClientFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override public DefaultHttpClientFactory get() {
            return module.provideHttpClientFactory();
        }
    }

    /**
     * Same inputs as the plain internal client except that the cache key is disk instead of null.
     */
    public static final class ProvideInternalUseCachingWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements
            Provider<WebHttpClient> {
        private final WebHttpClientModule module;
        /**
         * The three bindings are set in attach and read in getDependencies and get, so both rely
         * on attach having run first.
         */
        private Binding<DefaultHttpClientFactory> factory;
        private Binding<WebRequestFactory> requestFactory;
        private Binding<HttpRequestCache> cache;

        public ProvideInternalUseCachingWebHttpClientProvidesAdapter(WebHttpClientModule module) {
            // False: every get builds a new BasicHttpClient, although the factories and disk cache
            // it receives are singletons.
            super("@javax.inject.Named(value=notToBeUsedDirectlyCaching)/com.amazon.mas.client.http.WebHttpClient", false, "com.amazon.mas.client.http.WebHttpClientModule", "provideInternalUseCachingWebHttpClient");
            this.module = module;
            setLibrary(true);
        }

        /**
         * The three lookups are independent, so their order does not matter.
         */
        @Override public void attach(Linker linker) {
            factory = (Binding<DefaultHttpClientFactory>) linker.requestBinding("com.amazon.mas.client.http.DefaultHttpClientFactory", WebHttpClientModule.class, getClass().getClassLoader());
            requestFactory = (Binding<WebRequestFactory>) linker.requestBinding("com.amazon.mas.client.http.WebRequestFactory", WebHttpClientModule.class, getClass().getClassLoader());
            cache = (Binding<HttpRequestCache>) linker.requestBinding("@javax.inject.Named(value=disk)/com.amazon.mas.client.http.HttpRequestCache", WebHttpClientModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(factory);
            getBindings.add(requestFactory);
            getBindings.add(cache);
        }

        @Override public WebHttpClient get() {
            // The three inputs are singletons, so repeated calls return the same objects; only the
            // client around them is new.
            return module.provideInternalUseCachingWebHttpClient(factory.get(), requestFactory.get(), cache.get());
        }
    }

    /**
     * Base client behind the unqualified and nonconsuming keys.
     */
    public static final class ProvideInternalUseWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements
            Provider<WebHttpClient> {
        private final WebHttpClientModule module;
        private Binding<DefaultHttpClientFactory> factory;
        private Binding<WebRequestFactory> requestFactory;
        private Binding<HttpRequestCache> cache;

        public ProvideInternalUseWebHttpClientProvidesAdapter(WebHttpClientModule module) {
            // Not singleton, so each of the two wrapper adapters gets its own BasicHttpClient. If
            // this were singleton, both wrappers would hold one object, and whichever setConsuming
            // ran later would decide the flag for both.
            super("@javax.inject.Named(value=notToBeUsedDirectly)/com.amazon.mas.client.http.WebHttpClient", false, "com.amazon.mas.client.http.WebHttpClientModule", "provideInternalUseWebHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            factory = (Binding<DefaultHttpClientFactory>) linker.requestBinding("com.amazon.mas.client.http.DefaultHttpClientFactory", WebHttpClientModule.class, getClass().getClassLoader());
            requestFactory = (Binding<WebRequestFactory>) linker.requestBinding("com.amazon.mas.client.http.WebRequestFactory", WebHttpClientModule.class, getClass().getClassLoader());
            // Uses the null cache, unlike the caching variant above.
            cache = (Binding<HttpRequestCache>) linker.requestBinding("@javax.inject.Named(value=null)/com.amazon.mas.client.http.HttpRequestCache", WebHttpClientModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(factory);
            getBindings.add(requestFactory);
            getBindings.add(cache);
        }

        @Override public WebHttpClient get() {
            return module.provideInternalUseWebHttpClient(factory.get(), requestFactory.get(), cache.get());
        }
    }

    /**
     * Fresh authenticated client on every injection, built from the same singleton inputs as the
     * authenticated singleton.
     */
    public static final class ProvideAuthenticatedWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements
            Provider<WebHttpClient> {
        private final WebHttpClientModule module;
        private Binding<DefaultHttpClientFactory> factory;
        private Binding<WebRequestFactory> requestFactory;
        private Binding<HttpRequestCache> cache;

        public ProvideAuthenticatedWebHttpClientProvidesAdapter(WebHttpClientModule module) {
            // False is the only difference from the authenticated singleton adapter: no instance
            // is cached, so each get reaches the module.
            super("@javax.inject.Named(value=authenticatedNonSingleton)/com.amazon.mas.client.http.WebHttpClient", false, "com.amazon.mas.client.http.WebHttpClientModule", "provideAuthenticatedWebHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // Same three keys as the authenticated singleton adapter.
            factory = (Binding<DefaultHttpClientFactory>) linker.requestBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.DefaultHttpClientFactory", WebHttpClientModule.class, getClass().getClassLoader());
            requestFactory = (Binding<WebRequestFactory>) linker.requestBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebRequestFactory", WebHttpClientModule.class, getClass().getClassLoader());
            cache = (Binding<HttpRequestCache>) linker.requestBinding("@javax.inject.Named(value=null)/com.amazon.mas.client.http.HttpRequestCache", WebHttpClientModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(factory);
            getBindings.add(requestFactory);
            getBindings.add(cache);
        }

        @Override public WebHttpClient get() {
            return module.provideAuthenticatedWebHttpClient(factory.get(), requestFactory.get(), cache.get());
        }
    }

    /**
     * Authenticated client whose connections come from the factory that uses the pinned root set.
     */
    public static final class ProvideSingletonAuthenticatedRootCAsPinnedWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements
            Provider<WebHttpClient> {
        private final WebHttpClientModule module;
        private Binding<DefaultHttpClientFactory> factory;
        private Binding<WebRequestFactory> requestFactory;
        private Binding<HttpRequestCache> cache;

        public ProvideSingletonAuthenticatedRootCAsPinnedWebHttpClientProvidesAdapter(WebHttpClientModule module) {
            // Singleton: the first get builds the client and later injections reuse it.
            super("@javax.inject.Named(value=authenticatedRootCAsPinned)/com.amazon.mas.client.http.WebHttpClient", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideSingletonAuthenticatedRootCAsPinnedWebHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // Pinned authenticated client factory, but the plain authenticated request factory; no
            // pinned request factory is bound in this file.
            factory = (Binding<DefaultHttpClientFactory>) linker.requestBinding("@javax.inject.Named(value=authenticatedRootCAsPinned)/com.amazon.mas.client.http.DefaultHttpClientFactory", WebHttpClientModule.class, getClass().getClassLoader());
            requestFactory = (Binding<WebRequestFactory>) linker.requestBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebRequestFactory", WebHttpClientModule.class, getClass().getClassLoader());
            cache = (Binding<HttpRequestCache>) linker.requestBinding("@javax.inject.Named(value=null)/com.amazon.mas.client.http.HttpRequestCache", WebHttpClientModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(factory);
            getBindings.add(requestFactory);
            getBindings.add(cache);
        }

        @Override public WebHttpClient get() {
            return module.provideSingletonAuthenticatedRootCAsPinnedWebHttpClient(factory.get(), requestFactory.get(), cache.get());
        }
    }

    /**
     * Singleton authenticated client, registered under the authenticated key.
     */
    public static final class ProvideSingletonAuthenticatedWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements
            Provider<WebHttpClient> {
        private final WebHttpClientModule module;
        private Binding<DefaultHttpClientFactory> factory;
        private Binding<WebRequestFactory> requestFactory;
        private Binding<HttpRequestCache> cache;

        public ProvideSingletonAuthenticatedWebHttpClientProvidesAdapter(WebHttpClientModule module) {
            super("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebHttpClient", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideSingletonAuthenticatedWebHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // Authenticated client factory and request factory paired with the null cache.
            factory = (Binding<DefaultHttpClientFactory>) linker.requestBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.DefaultHttpClientFactory", WebHttpClientModule.class, getClass().getClassLoader());
            requestFactory = (Binding<WebRequestFactory>) linker.requestBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebRequestFactory", WebHttpClientModule.class, getClass().getClassLoader());
            cache = (Binding<HttpRequestCache>) linker.requestBinding("@javax.inject.Named(value=null)/com.amazon.mas.client.http.HttpRequestCache", WebHttpClientModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(factory);
            getBindings.add(requestFactory);
            getBindings.add(cache);
        }

        @Override public WebHttpClient get() {
            return module.provideSingletonAuthenticatedWebHttpClient(factory.get(), requestFactory.get(), cache.get());
        }
    }

    /**
     * Wraps the internal client, like the unqualified adapter below, but the module marks it as
     * non-consuming.
     */
    public static final class ProvideNonConsumingWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements
            Provider<WebHttpClient> {
        private final WebHttpClientModule module;
        private Binding<WebHttpClient> client;

        public ProvideNonConsumingWebHttpClientProvidesAdapter(WebHttpClientModule module) {
            // Singleton, so the module's setConsuming(false) runs once per graph, on the first
            // get.
            super("@javax.inject.Named(value=nonconsuming)/com.amazon.mas.client.http.WebHttpClient", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideNonConsumingWebHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // Depends only on the internal client key; factories and cache reach it through that
            // binding.
            client = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=notToBeUsedDirectly)/com.amazon.mas.client.http.WebHttpClient", WebHttpClientModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(client);
        }

        @Override public WebHttpClient get() {
            return module.provideNonConsumingWebHttpClient(client.get());
        }
    }

    public static final class ProvideWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements
            Provider<WebHttpClient> {
        private final WebHttpClientModule module;
        private Binding<WebHttpClient> client;

        public ProvideWebHttpClientProvidesAdapter(WebHttpClientModule module) {
            // Singleton: later injections of the unqualified client reuse the first result.
            super("com.amazon.mas.client.http.WebHttpClient", true, "com.amazon.mas.client.http.WebHttpClientModule", "provideWebHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // Shares its source key with the nonconsuming adapter. Each still gets a distinct
            // object because that source is not singleton.
            client = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=notToBeUsedDirectly)/com.amazon.mas.client.http.WebHttpClient", WebHttpClientModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(client);
        }

        @Override public WebHttpClient get() {
            // Example: the first injection of WebHttpClient runs this get, which calls the
            // internal adapter's get. That builds a BasicHttpClient from the default client
            // factory, the default request factory and the null cache, and provideWebHttpClient
            // then sets it consuming. A second injection returns the cached client without
            // reaching the internal adapter again.
            return module.provideWebHttpClient(client.get());
        }
    }
}

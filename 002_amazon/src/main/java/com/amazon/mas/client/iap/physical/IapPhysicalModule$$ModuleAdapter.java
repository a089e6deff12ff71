/*
 * Tells Dagger 1's object graph how to build each object that IapPhysicalModule provides, through
 * direct calls rather than reflection. The constructor hands the module class, its
 * members-injection keys, its static-injection classes and its included modules to ModuleAdapter.
 * newModule creates the module instance, and getBindings registers one ProvidesBinding per
 * @Provides method, under a string key made of an optional qualifier and the type. Each binding
 * has the same life cycle: the Linker calls attach so the binding can look up its dependencies by
 * key, getDependencies reports them for graph checks, and get calls the module method with each
 * dependency's current value. Bindings reach each other only through these keys; for example, the
 * cookie manager and the order service manager both request the key for the database_cache
 * CacheManager.
 */
package com.amazon.mas.client.iap.physical;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.iap.client.util.WebRequestConfiguration;
import com.amazon.iap.physical.IAPPhysicalClient;
import com.amazon.iap.physical.IapPhysicalClientModule;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPDataStoreModule;
import com.amazon.mas.client.iap.physical.cache.CacheManager;
import com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule;
import com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager;
import com.amazon.mas.client.iap.physical.purchase.IapEventProcessor;
import com.amazon.mas.client.iap.physical.purchase.PhysicalPurchaseManager;
import com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper;
import com.amazon.mas.client.identity.CookieManager;
import com.amazon.mas.client.identity.MAPCookieRetriever;
import com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager;
import com.amazon.mas.client.metrics.inject.helpers.MetricsModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link IapPhysicalModule}.
 */
@SuppressWarnings("ALL")
public final class IapPhysicalModule$$ModuleAdapter extends ModuleAdapter<IapPhysicalModule> {
  private static final String[] INJECTS = {
      "members/com.amazon.mas.client.iap.physical.command.IapPhysicalCommandUtils", 
      "members/com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", 
      "members/com.amazon.mas.client.iap.physical.purchase.IapPhysicalPurchaseActivity", 
      "members/com.amazon.mas.client.iap.physical.purchase.IapPhysicalPurchaseFragment", 
      "members/com.amazon.mas.client.identity.MAPCookieRetriever", 
      "members/com.amazon.mas.client.iap.physical.purchase.PhysicalPurchaseManagerImpl", 
      "members/com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManagerImpl", 
      "members/com.amazon.iap.client.interceptor.ServiceEndpointInterceptor", 
      "members/com.amazon.iap.client.util.Web", 
      };

  /**
   * Classes whose static fields the graph fills when static injection runs, mirroring
   * staticInjections on the module annotation.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
      PhysicalPurchaseMetricHelper.class
  };

  private static final Class<?>[] INCLUDES = {
      AuthenticationModule.class, 
      ContextModule.class, 
      DeviceInformationModule.class, 
      DynamicResourceModule.class, 
      IapCommonModule.class, 
      IAPDataStoreModule.class, 
      IapPhysicalClientModule.class, 
      IapPhysicalCommandModule.class, 
      MetricsModule.class, 
      ServiceConfigModule.class, 
      };

  public IapPhysicalModule$$ModuleAdapter() {
    // The flags mark the module as not overriding other bindings, as complete, so every dependency
    // must resolve within it and its includes, and as not a library, so provides methods that
    // nothing uses may be reported.
    super(IapPhysicalModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public IapPhysicalModule newModule() {
    // The graph calls this when no module instance is passed in; every adapter below then calls
    // its @Provides method on that one instance.
    return new IapPhysicalModule();
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getBindings(BindingsGroup map, IapPhysicalModule module) {
    // Keys take the form "qualifier/type" or just "type". The two interceptor lists differ only by
    // their @Named value, so each key must match the name used at injection points exactly; a
    // request for a plain List<Interceptor> matches neither.
    map.contributeProvidesBinding("@javax.inject.Named(value=iap_physical_order_service_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", new GetOrderServiceInterceptorsProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=iap_physical_discovery_service_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", new GetDiscoveryServiceInterceptorsProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager", new GetPhysicalOrderServiceManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager", new GetPhysicalCatalogManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.physical.purchase.PhysicalPurchaseManager", new GetPurchaseManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManager", new GetReceiptManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.identity.CookieManager", new GetCookieManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.physical.purchase.IapEventProcessor", new GetIapEventProcessorProvidesAdapter(module));
    // The qualifier here has the value of IapPhysicalModule.DATABASE_CACHE, and it is the same key
    // the cookie and order service adapters request, so they share this one cache binding.
    map.contributeProvidesBinding("@javax.inject.Named(value=database_cache)/com.amazon.mas.client.iap.physical.cache.CacheManager", new GetDatabaseCacheProvidesAdapter(module));
  }

  /**
   * Binding for {@link IapPhysicalModule#getDatabaseCache}.
   */
  public static final class GetDatabaseCacheProvidesAdapter extends ProvidesBinding<CacheManager>
      implements Provider<CacheManager> {
    private final IapPhysicalModule module;
    /**
     * Stays null until attach runs, so get can be called only on a linked binding; the same holds
     * for every dependency field in the adapters below.
     */
    private Binding<IAPDataStore> dataStore;

    public GetDatabaseCacheProvidesAdapter(IapPhysicalModule module) {
      // The arguments are the key, the singleton flag (true, matching @Singleton, so the graph
      // keeps the first instance), and the module class and method names that the graph uses to
      // describe this binding.
      super("@javax.inject.Named(value=database_cache)/com.amazon.mas.client.iap.physical.cache.CacheManager", true, "com.amazon.mas.client.iap.physical.IapPhysicalModule", "getDatabaseCache");
      this.module = module;
      // Not a library binding, so if no other binding or injection point uses it, graph analysis
      // may flag it as unused.
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Looks up the binding by key; IapPhysicalModule.class names who needs it when the key
      // cannot be resolved, and this class's loader is used to load the key's type.
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapPhysicalModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listed as a get dependency because its value is passed into the provides method; nothing
      // is injected by field, so injectMembersBindings stays empty.
      getBindings.add(dataStore);
    }

    @Override
    public CacheManager get() {
      // Because the binding is a singleton, the graph reuses the result, so this normally
      // constructs one DatabaseCache per graph.
      return module.getDatabaseCache(dataStore.get());
    }
  }

  /**
   * Binding for {@link IapPhysicalModule#getIapEventProcessor}.
   */
  public static final class GetIapEventProcessorProvidesAdapter extends ProvidesBinding<IapEventProcessor>
      implements Provider<IapEventProcessor> {
    private final IapPhysicalModule module;
    private Binding<IAPDataStore> dataStore;
    private Binding<Context> context;

    public GetIapEventProcessorProvidesAdapter(IapPhysicalModule module) {
      super("com.amazon.mas.client.iap.physical.purchase.IapEventProcessor", true, "com.amazon.mas.client.iap.physical.IapPhysicalModule", "getIapEventProcessor");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapPhysicalModule.class, getClass().getClassLoader());
      // The Context key is plain, with no qualifier, so it must resolve through an included
      // module, presumably ContextModule.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapPhysicalModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataStore);
      getBindings.add(context);
    }

    @Override
    public IapEventProcessor get() {
      // Arguments go in the order of getIapEventProcessor(IAPDataStore, Context); a change to that
      // signature must be matched here and in attach and getDependencies.
      return module.getIapEventProcessor(dataStore.get(), context.get());
    }
  }

  /**
   * Binding for {@link IapPhysicalModule#getCookieManager}.
   */
  public static final class GetCookieManagerProvidesAdapter extends ProvidesBinding<CookieManager>
      implements Provider<CookieManager> {
    /**
     * Holds five dependency bindings, the most of any adapter here; each one must be attached
     * before get.
     */
    private final IapPhysicalModule module;
    private Binding<CacheManager> cacheManager;
    private Binding<DeviceInspector> deviceInspector;
    private Binding<IapPhysicalConfiguration> physicalConfig;
    private Binding<Obfuscator> obfuscator;
    private Binding<MAPCookieRetriever> cookieRetriever;

    public GetCookieManagerProvidesAdapter(IapPhysicalModule module) {
      super("com.amazon.mas.client.identity.CookieManager", true, "com.amazon.mas.client.iap.physical.IapPhysicalModule", "getCookieManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The same named key GetDatabaseCacheProvidesAdapter registers, so the cookie service and
      // the order service manager receive the same cache instance.
      cacheManager = (Binding<CacheManager>) linker.requestBinding("@javax.inject.Named(value=database_cache)/com.amazon.mas.client.iap.physical.cache.CacheManager", IapPhysicalModule.class, getClass().getClassLoader());
      deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", IapPhysicalModule.class, getClass().getClassLoader());
      physicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", IapPhysicalModule.class, getClass().getClassLoader());
      obfuscator = (Binding<Obfuscator>) linker.requestBinding("@javax.inject.Named(value=IAPObfuscator)/com.amazon.mas.client.util.encryption.Obfuscator", IapPhysicalModule.class, getClass().getClassLoader());
      // MAPCookieRetriever is also in INJECTS, so the graph can build it and fill its fields.
      cookieRetriever = (Binding<MAPCookieRetriever>) linker.requestBinding("com.amazon.mas.client.identity.MAPCookieRetriever", IapPhysicalModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(cacheManager);
      getBindings.add(deviceInspector);
      getBindings.add(physicalConfig);
      getBindings.add(obfuscator);
      getBindings.add(cookieRetriever);
    }

    @Override
    public CookieManager get() {
      return module.getCookieManager(cacheManager.get(), deviceInspector.get(), physicalConfig.get(), obfuscator.get(), cookieRetriever.get());
    }
  }

  /**
   * Binding for {@link IapPhysicalModule#getReceiptManager}.
   */
  public static final class GetReceiptManagerProvidesAdapter extends ProvidesBinding<PhysicalReceiptManager>
      implements Provider<PhysicalReceiptManager> {
    /**
     * getReceiptManager takes no parameters, so this adapter keeps the base class's attach and
     * getDependencies and holds no dependency bindings.
     */
    private final IapPhysicalModule module;

    public GetReceiptManagerProvidesAdapter(IapPhysicalModule module) {
      super("com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManager", true, "com.amazon.mas.client.iap.physical.IapPhysicalModule", "getReceiptManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public PhysicalReceiptManager get() {
      // No dependencies are resolved first; the singleton flag still makes the graph keep a single
      // PhysicalReceiptManagerImpl.
      return module.getReceiptManager();
    }
  }

  /**
   * Binding for {@link IapPhysicalModule#getPurchaseManager}.
   */
  public static final class GetPurchaseManagerProvidesAdapter extends ProvidesBinding<PhysicalPurchaseManager>
      implements Provider<PhysicalPurchaseManager> {
    private final IapPhysicalModule module;
    private Binding<Context> context;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<BuildDetector> detector;
    private Binding<IapEventProcessor> iapEventProcessor;
    private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
    private Binding<PhysicalOrderServiceManager> physicalOrderServiceManager;

    public GetPurchaseManagerProvidesAdapter(IapPhysicalModule module) {
      super("com.amazon.mas.client.iap.physical.purchase.PhysicalPurchaseManager", true, "com.amazon.mas.client.iap.physical.IapPhysicalModule", "getPurchaseManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapPhysicalModule.class, getClass().getClassLoader());
      accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapPhysicalModule.class, getClass().getClassLoader());
      detector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", IapPhysicalModule.class, getClass().getClassLoader());
      // Both IapEventProcessor and PhysicalOrderServiceManager are provided by this module, so
      // linking the purchase manager also links those bindings and, through the order manager, the
      // database cache.
      iapEventProcessor = (Binding<IapEventProcessor>) linker.requestBinding("com.amazon.mas.client.iap.physical.purchase.IapEventProcessor", IapPhysicalModule.class, getClass().getClassLoader());
      iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", IapPhysicalModule.class, getClass().getClassLoader());
      physicalOrderServiceManager = (Binding<PhysicalOrderServiceManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager", IapPhysicalModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(accountSummaryProvider);
      getBindings.add(detector);
      getBindings.add(iapEventProcessor);
      getBindings.add(iapPhysicalConfig);
      getBindings.add(physicalOrderServiceManager);
    }

    @Override
    public PhysicalPurchaseManager get() {
      // Six values are passed in the order of getPurchaseManager's parameters; a mismatch in type
      // order would fail to compile, but two values of the same type in swapped order would not.
      return module.getPurchaseManager(context.get(), accountSummaryProvider.get(), detector.get(), iapEventProcessor.get(), iapPhysicalConfig.get(), physicalOrderServiceManager.get());
    }
  }

  /**
   * Binding for {@link IapPhysicalModule#getPhysicalCatalogManager}.
   */
  public static final class GetPhysicalCatalogManagerProvidesAdapter extends ProvidesBinding<PhysicalCatalogManager>
      implements Provider<PhysicalCatalogManager> {
    private final IapPhysicalModule module;
    private Binding<IAPPhysicalClient> client;
    private Binding<IapPhysicalConfiguration> config;
    /**
     * The order service binding resolves to the same singleton the purchase manager receives, so
     * catalog and purchase share one order service manager.
     */
    private Binding<PhysicalOrderServiceManager> orderService;

    public GetPhysicalCatalogManagerProvidesAdapter(IapPhysicalModule module) {
      super("com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager", true, "com.amazon.mas.client.iap.physical.IapPhysicalModule", "getPhysicalCatalogManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // IAPPhysicalClient is requested but not provided here, so it must come from an included
      // module, most plausibly IapPhysicalClientModule.
      client = (Binding<IAPPhysicalClient>) linker.requestBinding("com.amazon.iap.physical.IAPPhysicalClient", IapPhysicalModule.class, getClass().getClassLoader());
      config = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", IapPhysicalModule.class, getClass().getClassLoader());
      orderService = (Binding<PhysicalOrderServiceManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager", IapPhysicalModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
      getBindings.add(config);
      getBindings.add(orderService);
    }

    @Override
    public PhysicalCatalogManager get() {
      // The catalog manager is built on top of the order service manager, which in turn needs the
      // database cache, so this get can trigger construction of that whole chain.
      return module.getPhysicalCatalogManager(client.get(), config.get(), orderService.get());
    }
  }

  /**
   * Binding for {@link IapPhysicalModule#getPhysicalOrderServiceManager}.
   */
  public static final class GetPhysicalOrderServiceManagerProvidesAdapter extends ProvidesBinding<PhysicalOrderServiceManager>
      implements Provider<PhysicalOrderServiceManager> {
    private final IapPhysicalModule module;
    private Binding<IAPPhysicalClient> client;
    private Binding<IapPhysicalConfiguration> config;
    /**
     * Uses the named database cache, the same key the cookie manager requests.
     */
    private Binding<CacheManager> cacheManager;

    public GetPhysicalOrderServiceManagerProvidesAdapter(IapPhysicalModule module) {
      super("com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager", true, "com.amazon.mas.client.iap.physical.IapPhysicalModule", "getPhysicalOrderServiceManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      client = (Binding<IAPPhysicalClient>) linker.requestBinding("com.amazon.iap.physical.IAPPhysicalClient", IapPhysicalModule.class, getClass().getClassLoader());
      config = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", IapPhysicalModule.class, getClass().getClassLoader());
      // Without the database_cache qualifier this request would look for an unqualified
      // CacheManager, which this module does not register.
      cacheManager = (Binding<CacheManager>) linker.requestBinding("@javax.inject.Named(value=database_cache)/com.amazon.mas.client.iap.physical.cache.CacheManager", IapPhysicalModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
      getBindings.add(config);
      getBindings.add(cacheManager);
    }

    @Override
    public PhysicalOrderServiceManager get() {
      // Being a singleton, the instance returned here is the one later passed to the catalog and
      // purchase managers.
      return module.getPhysicalOrderServiceManager(client.get(), config.get(), cacheManager.get());
    }
  }

  /**
   * Binding for {@link IapPhysicalModule#getDiscoveryServiceInterceptors}.
   */
  public static final class GetDiscoveryServiceInterceptorsProvidesAdapter extends ProvidesBinding<List<Interceptor>>
      implements Provider<List<Interceptor>> {
    private final IapPhysicalModule module;
    private Binding<Context> context;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<ClickStreamSessionManager> clickStreamSessionManager;

    public GetDiscoveryServiceInterceptorsProvidesAdapter(IapPhysicalModule module) {
      // The singleton flag is false, so every injection of this list calls
      // getDiscoveryServiceInterceptors again and gets a fresh list with a newly read session id.
      super("@javax.inject.Named(value=iap_physical_discovery_service_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", false, "com.amazon.mas.client.iap.physical.IapPhysicalModule", "getDiscoveryServiceInterceptors");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapPhysicalModule.class, getClass().getClassLoader());
      accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapPhysicalModule.class, getClass().getClassLoader());
      clickStreamSessionManager = (Binding<ClickStreamSessionManager>) linker.requestBinding("com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager", IapPhysicalModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(accountSummaryProvider);
      getBindings.add(clickStreamSessionManager);
    }

    @Override
    public List<Interceptor> get() {
      // Takes one dependency fewer than the order service list, since discovery requests get no
      // signature interceptor.
      return module.getDiscoveryServiceInterceptors(context.get(), accountSummaryProvider.get(), clickStreamSessionManager.get());
    }
  }

  /**
   * Binding for {@link IapPhysicalModule#getOrderServiceInterceptors}.
   */
  public static final class GetOrderServiceInterceptorsProvidesAdapter extends ProvidesBinding<List<Interceptor>>
      implements Provider<List<Interceptor>> {
    private final IapPhysicalModule module;
    private Binding<Context> context;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<ClickStreamSessionManager> clickStreamSessionManager;
    private Binding<WebRequestConfiguration> webRequestConfig;

    public GetOrderServiceInterceptorsProvidesAdapter(IapPhysicalModule module) {
      // Also not a singleton: each injection rebuilds the list and rereads the web request
      // configuration.
      super("@javax.inject.Named(value=iap_physical_order_service_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", false, "com.amazon.mas.client.iap.physical.IapPhysicalModule", "getOrderServiceInterceptors");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapPhysicalModule.class, getClass().getClassLoader());
      accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapPhysicalModule.class, getClass().getClassLoader());
      clickStreamSessionManager = (Binding<ClickStreamSessionManager>) linker.requestBinding("com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager", IapPhysicalModule.class, getClass().getClassLoader());
      // Only this list depends on WebRequestConfiguration, which decides whether a signature
      // interceptor is put at the front of it.
      webRequestConfig = (Binding<WebRequestConfiguration>) linker.requestBinding("com.amazon.iap.client.util.WebRequestConfiguration", IapPhysicalModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(accountSummaryProvider);
      getBindings.add(clickStreamSessionManager);
      getBindings.add(webRequestConfig);
    }

    @Override
    public List<Interceptor> get() {
      // Arguments follow getOrderServiceInterceptors' parameter order: context, account summary,
      // click-stream session, then web request configuration.
      return module.getOrderServiceInterceptors(context.get(), accountSummaryProvider.get(), clickStreamSessionManager.get(), webRequestConfig.get());
    }
  }
}

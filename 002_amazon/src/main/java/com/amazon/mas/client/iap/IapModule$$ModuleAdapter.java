/*
 * Registers each @Provides method of IapModule with a Dagger 1 object graph. getBindings hands one
 * ProvidesBinding per provided type to the BindingsGroup under a string key, and every nested
 * adapter calls back into the same IapModule instance. Each adapter with parameters follows one
 * lifecycle: the linker calls attach to look up a binding for each parameter, then getDependencies
 * to report those bindings for graph validation, then get whenever a value is needed. get unwraps
 * the parameter bindings and forwards them to the module method. Types provided here are also
 * consumed here by key, so the PurchaseHistoryManager binding pulls in the EntitlementManager
 * binding, which in turn pulls in the singleton CatalogManager binding.
 */
package com.amazon.mas.client.iap;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.banjo.common.BanjoCommonModule;
import com.amazon.banjo.common.BanjoPolicy;
import com.amazon.iap.IAP;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.iap.client.util.WebRequestConfiguration;
import com.amazon.mas.cache.Cache;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.challenge.IapChallengeModule;
import com.amazon.mas.client.iap.command.IapCommandModule;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPDataStoreModule;
import com.amazon.mas.client.iap.dfat.DfatEventsManager;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.purchase.PurchaseFragment;
import com.amazon.mas.client.iap.purchase.PurchaseFragmentNativeController;
import com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;
import com.amazon.mas.client.iap.service.IapServiceModule;
import com.amazon.mas.client.iap.subscription.SubscriptionModule;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.timing.TimingEventModule;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.PromotionsManager;
import com.amazon.mas.client.iap.util.RegionalUtils;
import com.amazon.mas.client.iap.web.IapWebViewFactory;
import com.amazon.mas.client.iap.web.WebViewModule;
import com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager;
import com.amazon.mas.client.metrics.inject.helpers.MetricsModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.zeroes.intentservice.ZeroesServiceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for IapModule.
 */
public final class IapModule$$ModuleAdapter extends ModuleAdapter<IapModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.purchase.AbstractPurchaseFragment", "members/com.amazon.mas.client.iap.service.ClearCheckpointDelegate", "members/com.amazon.mas.client.iap.consumable.ConsumableManagerImpl", "members/com.amazon.mas.client.iap.util.RegionalUtils", "members/com.amazon.mas.client.iap.util.CustomerInfo", "members/com.amazon.mas.client.iap.util.IapConfig", "members/com.amazon.mas.client.iap.messaging.IapDeviceMessageReceiver", "members/com.amazon.mas.client.iap.metric.IapMetricLoggerImpl", "members/com.amazon.mas.client.iap.web.IapWebViewHelper", "members/com.amazon.mas.client.iap.install.InstallCompletedBroadcastReceiver", "members/com.amazon.mas.client.iap.purchase.PurchaseActivity", "members/com.amazon.mas.client.iap.service.PurchaseConsumableDelegate", "members/com.amazon.mas.client.iap.purchase.PurchaseDialogFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseErrorFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseFragmentNativeController", "members/com.amazon.mas.client.iap.purchase.PurchaseLoadingFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseThankYouFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment", "members/com.amazon.iap.client.interceptor.ServiceEndpointInterceptor", "members/com.amazon.mas.client.iap.subscription.SubscriptionsWebViewFragment", "members/com.amazon.mas.client.iap.service.SyncPurchasesDelegate", "members/com.amazon.mas.client.iap.web.XMainCookie", };
  /**
   * Empty because no class receives static field injection through this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * Modules pulled in with this one, matching the includes attribute. Parameters requested below
   * but not provided in this file, such as IAP, IAPDataStore, IapConfig or Context, have to be
   * satisfied by bindings elsewhere in the graph.
   */
  private static final Class<?>[] INCLUDES = { AuthenticationModule.class, BanjoCommonModule.class, ContextModule.class, DeviceInformationModule.class, DynamicResourceModule.class, IapChallengeModule.class, IapCommandModule.class, IapCommonModule.class, IapCommonUIModule.class, IAPDataStoreModule.class, IapServiceModule.class, MetricsModule.class, ServiceConfigModule.class, SubscriptionModule.class, TimingEventModule.class, WebViewModule.class, ZeroesServiceModule.class, };

  public IapModule$$ModuleAdapter() {
    // After INCLUDES, the positional flags are overrides false, complete false and library true.
    // Complete false lets the module request keys it does not provide, and library true keeps
    // validation from flagging provided types that no injection target uses.
    super(IapModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public IapModule newModule() {
    // Used when the graph is built from the module class instead of a supplied instance; IapModule
    // declares no constructor, so its implicit no-argument one is used.
    return new IapModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IapModule module) {
    // Each binding is keyed by the fully qualified type name, and a consumer's request string must
    // match it exactly. Moving or renaming a provided type therefore means updating both this key
    // and the matching string in that adapter's constructor. A mismatch would register the binding
    // under one key and describe it under another.
    map.contributeProvidesBinding("com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager", new GetIapPaymentInstrumentManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.cache.Cache", new GetCacheProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.catalog.CatalogManager", new GetCatalogManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager", new GetEntitlementManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager", new GetSubscriptionsManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.consumable.ConsumableManager", new GetConsumableManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager", new GetPurchaseHistoryManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.transaction.TransactionStore", new GetTransactionStoreProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.receipt.SyncReceiptsManager", new GetSyncReceiptManagerProvidesAdapter(module));
    // The qualified key is the @Named annotation text, then a slash, then the generic type. Only
    // injection points annotated @Named("iap_digital_interceptors") on a List<Interceptor> resolve
    // here; an unqualified List<Interceptor> request does not.
    map.contributeProvidesBinding("@javax.inject.Named(value=iap_digital_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", new GetInterceptorsProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.database.PersistenceTable", new GetPersistenceTableProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.purchase.PurchaseFragment", new GetPurchaseFragmentProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.purchase.PurchaseFragmentNativeController", new GetPurchaseFragmentNativeControllerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment", new GetPurchaseWebViewFragmentProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.web.IapWebViewFactory", new GetIapWebViewFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.util.PromotionsManager", new GetPromotionsManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.util.RegionalUtils", new GetRegionalUtilsProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.dfat.DfatEventsManager", new GetDfatEventsManagerProvidesAdapter(module));
  }

  /**
   * Method registry for IapModule.getDfatEventsManager(IAPDataStore, IapConfig);
   */
  public static final class GetDfatEventsManagerProvidesAdapter extends ProvidesBinding<DfatEventsManager> implements Provider<DfatEventsManager> {
    /**
     * The module whose getDfatEventsManager is invoked. It is the same instance that getBindings
     * passed to every adapter, so all adapters share any state that IapModule holds.
     */
    private final IapModule module;
    /**
     * Null until attach runs. get dereferences it, so calling get on an unlinked binding throws
     * NullPointerException.
     */
    private Binding<IAPDataStore> iapDataStore;
    private Binding<IapConfig> iapConfig;

    public GetDfatEventsManagerProvidesAdapter(IapModule module) {
      // The second argument true marks a singleton binding, matching @Singleton on the module
      // method. The linker caches the first DfatEventsManager that get returns and hands that same
      // object to every later request.
      super("com.amazon.mas.client.iap.dfat.DfatEventsManager", true, "com.amazon.mas.client.iap.IapModule", "getDfatEventsManager");
      this.module = module;
      // A library binding, so a graph that never injects DfatEventsManager does not report it as
      // unused.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // requestBinding may return a binding that is not yet linked; the linker completes it before
      // any get. IapModule.class is passed as the requirer so that a missing IAPDataStore is
      // reported against this module.
      iapDataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
      iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting both parameter bindings lets graph validation find missing types and dependency
      // cycles before any object is created. Only getBindings is filled because the module method
      // takes plain parameters and needs no members injection.
      getBindings.add(iapDataStore);
      getBindings.add(iapConfig);
    }

    @Override
    public DfatEventsManager get() {
      // Arguments must follow the module method's parameter order: data store first, then config.
      return module.getDfatEventsManager(iapDataStore.get(), iapConfig.get());
    }
  }

  /**
   * Method registry for IapModule.getRegionalUtils();
   */
  public static final class GetRegionalUtilsProvidesAdapter extends ProvidesBinding<RegionalUtils> implements Provider<RegionalUtils> {
    /**
     * No parameter bindings, so attach and getDependencies are not overridden and
     * ProvidesBinding's defaults apply.
     */
    private final IapModule module;

    public GetRegionalUtilsProvidesAdapter(IapModule module) {
      // The false flag makes this unscoped: each injection point receives a new RegionalUtils from
      // the module method.
      super("com.amazon.mas.client.iap.util.RegionalUtils", false, "com.amazon.mas.client.iap.IapModule", "getRegionalUtils");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RegionalUtils get() {
      return module.getRegionalUtils();
    }
  }

  /**
   * Method registry for IapModule.getPromotionsManager(BanjoPolicy);
   */
  public static final class GetPromotionsManagerProvidesAdapter extends ProvidesBinding<PromotionsManager> implements Provider<PromotionsManager> {
    private final IapModule module;
    /**
     * Resolved by the BanjoPolicy key, a type this file never provides, so it must come from
     * another module in the graph.
     */
    private Binding<BanjoPolicy> banjoPolicy;

    public GetPromotionsManagerProvidesAdapter(IapModule module) {
      super("com.amazon.mas.client.iap.util.PromotionsManager", false, "com.amazon.mas.client.iap.IapModule", "getPromotionsManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The only parameter request; if no module supplies BanjoPolicy, linking this binding fails
      // rather than get returning a partial PromotionsManager.
      banjoPolicy = (Binding<BanjoPolicy>) linker.requestBinding("com.amazon.banjo.common.BanjoPolicy", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(banjoPolicy);
    }

    @Override
    public PromotionsManager get() {
      // banjoPolicy.get() runs on every call, so if BanjoPolicy is unscoped each PromotionsManager
      // gets its own policy object.
      return module.getPromotionsManager(banjoPolicy.get());
    }
  }

  /**
   * Method registry for IapModule.getIapWebViewFactory(IAPClientPreferences);
   */
  public static final class GetIapWebViewFactoryProvidesAdapter extends ProvidesBinding<IapWebViewFactory> implements Provider<IapWebViewFactory> {
    private final IapModule module;
    /**
     * Holds the IAPClientPreferences binding; because this adapter is a singleton, it is read at
     * most once.
     */
    private Binding<IAPClientPreferences> iapClientPreferences;

    public GetIapWebViewFactoryProvidesAdapter(IapModule module) {
      // Singleton: every consumer shares one IapWebViewFactory, built with the
      // IAPClientPreferences value available at the first request.
      super("com.amazon.mas.client.iap.web.IapWebViewFactory", true, "com.amazon.mas.client.iap.IapModule", "getIapWebViewFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      iapClientPreferences = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(iapClientPreferences);
    }

    @Override
    public IapWebViewFactory get() {
      // Runs only on the first request; later requests receive the cached factory without reaching
      // the module.
      return module.getIapWebViewFactory(iapClientPreferences.get());
    }
  }

  /**
   * Method registry for IapModule.getPurchaseWebViewFragment();
   */
  public static final class GetPurchaseWebViewFragmentProvidesAdapter extends ProvidesBinding<PurchaseWebViewFragment> implements Provider<PurchaseWebViewFragment> {
    /**
     * The no-argument adapters below hold only the module reference, since their module methods
     * take no parameters.
     */
    private final IapModule module;

    public GetPurchaseWebViewFragmentProvidesAdapter(IapModule module) {
      // Unscoped, so every request yields a separate PurchaseWebViewFragment instance.
      super("com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment", false, "com.amazon.mas.client.iap.IapModule", "getPurchaseWebViewFragment");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PurchaseWebViewFragment get() {
      return module.getPurchaseWebViewFragment();
    }
  }

  /**
   * Method registry for IapModule.getPurchaseFragmentNativeController();
   */
  public static final class GetPurchaseFragmentNativeControllerProvidesAdapter extends ProvidesBinding<PurchaseFragmentNativeController> implements Provider<PurchaseFragmentNativeController> {
    private final IapModule module;

    public GetPurchaseFragmentNativeControllerProvidesAdapter(IapModule module) {
      // Unscoped like the fragments: each consumer gets its own PurchaseFragmentNativeController.
      super("com.amazon.mas.client.iap.purchase.PurchaseFragmentNativeController", false, "com.amazon.mas.client.iap.IapModule", "getPurchaseFragmentNativeController");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PurchaseFragmentNativeController get() {
      return module.getPurchaseFragmentNativeController();
    }
  }

  /**
   * Method registry for IapModule.getPurchaseFragment();
   */
  public static final class GetPurchaseFragmentProvidesAdapter extends ProvidesBinding<PurchaseFragment> implements Provider<PurchaseFragment> {
    private final IapModule module;

    public GetPurchaseFragmentProvidesAdapter(IapModule module) {
      // PurchaseFragment is both provided here and listed in INJECTS, so the graph can construct
      // one through this binding and can also fill the @Inject fields of an instance created
      // elsewhere.
      super("com.amazon.mas.client.iap.purchase.PurchaseFragment", false, "com.amazon.mas.client.iap.IapModule", "getPurchaseFragment");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PurchaseFragment get() {
      return module.getPurchaseFragment();
    }
  }

  /**
   * Method registry for IapModule.getPersistenceTable(Context);
   */
  public static final class GetPersistenceTableProvidesAdapter extends ProvidesBinding<PersistenceTable> implements Provider<PersistenceTable> {
    private final IapModule module;
    /**
     * This file provides no Context, so the binding comes from elsewhere in the graph. The same
     * key is requested by the interceptor adapter.
     */
    private Binding<Context> context;

    public GetPersistenceTableProvidesAdapter(IapModule module) {
      super("com.amazon.mas.client.iap.database.PersistenceTable", false, "com.amazon.mas.client.iap.IapModule", "getPersistenceTable");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public PersistenceTable get() {
      // Each call reaches getPersistenceTable, which builds a fresh data store object just to
      // obtain its table.
      return module.getPersistenceTable(context.get());
    }
  }

  /**
   * Method registry for IapModule.getInterceptors(Context, AccountSummaryProvider, ClickStreamSessionManager, WebRequestConfiguration);
   */
  public static final class GetInterceptorsProvidesAdapter extends ProvidesBinding<List<Interceptor>> implements Provider<List<Interceptor>> {
    private final IapModule module;
    /**
     * Four parameter bindings, requested, reported and unwrapped in the same order as the module
     * method's parameters.
     */
    private Binding<Context> context;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<ClickStreamSessionManager> clickStreamSessionManager;
    private Binding<WebRequestConfiguration> webRequestConfig;

    public GetInterceptorsProvidesAdapter(IapModule module) {
      // This key string has to be identical to the one passed in getBindings. It is also unscoped,
      // so each injection builds a new list.
      super("@javax.inject.Named(value=iap_digital_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", false, "com.amazon.mas.client.iap.IapModule", "getInterceptors");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // All four lookups happen together. If any of the four types is absent from the graph,
      // linking this binding fails as a whole.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapModule.class, getClass().getClassLoader());
      accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapModule.class, getClass().getClassLoader());
      clickStreamSessionManager = (Binding<ClickStreamSessionManager>) linker.requestBinding("com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager", IapModule.class, getClass().getClassLoader());
      webRequestConfig = (Binding<WebRequestConfiguration>) linker.requestBinding("com.amazon.iap.client.util.WebRequestConfiguration", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declaring all four dependencies means the account, click-stream and request-configuration
      // bindings are validated before any interceptor list is built.
      getBindings.add(context);
      getBindings.add(accountSummaryProvider);
      getBindings.add(clickStreamSessionManager);
      getBindings.add(webRequestConfig);
    }

    @Override
    public List<Interceptor> get() {
      // Because the binding is unscoped, every injection point gets its own list. Values captured
      // while the list is built, such as the click-stream session id, reflect the moment of that
      // particular injection.
      return module.getInterceptors(context.get(), accountSummaryProvider.get(), clickStreamSessionManager.get(), webRequestConfig.get());
    }
  }

  /**
   * Method registry for IapModule.getSyncReceiptManager(IAP, IapConfig, IAPDataStore);
   */
  public static final class GetSyncReceiptManagerProvidesAdapter extends ProvidesBinding<SyncReceiptsManager> implements Provider<SyncReceiptsManager> {
    private final IapModule module;
    /**
     * The super call names the module method getSyncReceiptManager, without the s in Receipts,
     * while the key uses the type name SyncReceiptsManager. Both strings are needed as they stand.
     */
    private Binding<IAP> iap;
    private Binding<IapConfig> iapConfig;
    private Binding<IAPDataStore> iapDataStore;

    public GetSyncReceiptManagerProvidesAdapter(IapModule module) {
      super("com.amazon.mas.client.iap.receipt.SyncReceiptsManager", false, "com.amazon.mas.client.iap.IapModule", "getSyncReceiptManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // IAP is not provided in this file. The same key is requested by the consumable,
      // subscriptions, entitlement and catalog adapters.
      iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", IapModule.class, getClass().getClassLoader());
      iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", IapModule.class, getClass().getClassLoader());
      iapDataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Three dependencies, matching the three arguments passed in get.
      getBindings.add(iap);
      getBindings.add(iapConfig);
      getBindings.add(iapDataStore);
    }

    @Override
    public SyncReceiptsManager get() {
      // Arguments follow the module signature: IAP, then config, then data store.
      return module.getSyncReceiptManager(iap.get(), iapConfig.get(), iapDataStore.get());
    }
  }

  /**
   * Method registry for IapModule.getTransactionStore(IAPDataStore);
   */
  public static final class GetTransactionStoreProvidesAdapter extends ProvidesBinding<TransactionStore> implements Provider<TransactionStore> {
    private final IapModule module;
    /**
     * Named dataStore after the module method's parameter. It resolves the same IAPDataStore key
     * that six other adapters in this file request.
     */
    private Binding<IAPDataStore> dataStore;

    public GetTransactionStoreProvidesAdapter(IapModule module) {
      super("com.amazon.mas.client.iap.transaction.TransactionStore", false, "com.amazon.mas.client.iap.IapModule", "getTransactionStore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The only lookup; TransactionStore's sole input is the data store.
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataStore);
    }

    @Override
    public TransactionStore get() {
      // Unscoped, so each TransactionStore is a new object wrapping whatever IAPDataStore the
      // graph supplies for that request. Whether those stores share data depends on how
      // IAPDataStore is scoped elsewhere.
      return module.getTransactionStore(dataStore.get());
    }
  }

  /**
   * Method registry for IapModule.getPurchaseHistoryManager(IapConfig, EntitlementManager, SubscriptionsManager, ConsumableManager, TransactionStore, DeviceInspector, IAPDataStore);
   */
  public static final class GetPurchaseHistoryManagerProvidesAdapter extends ProvidesBinding<PurchaseHistoryManager> implements Provider<PurchaseHistoryManager> {
    private final IapModule module;
    /**
     * Seven parameter bindings. EntitlementManager, SubscriptionsManager, ConsumableManager and
     * TransactionStore are provided in this file, while IapConfig, DeviceInspector and
     * IAPDataStore come from elsewhere.
     */
    private Binding<IapConfig> iapConfig;
    private Binding<EntitlementManager> entitlementManager;
    private Binding<SubscriptionsManager> subscriptionsManager;
    private Binding<ConsumableManager> consumableManager;
    private Binding<TransactionStore> transactionStore;
    private Binding<DeviceInspector> deviceInspector;
    private Binding<IAPDataStore> dataStore;

    public GetPurchaseHistoryManagerProvidesAdapter(IapModule module) {
      super("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager", false, "com.amazon.mas.client.iap.IapModule", "getPurchaseHistoryManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Lookup order matches the module method signature. The get call unwraps the bindings in
      // that same order, so adding a parameter means changing attach, getDependencies and get
      // together.
      iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", IapModule.class, getClass().getClassLoader());
      entitlementManager = (Binding<EntitlementManager>) linker.requestBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager", IapModule.class, getClass().getClassLoader());
      subscriptionsManager = (Binding<SubscriptionsManager>) linker.requestBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager", IapModule.class, getClass().getClassLoader());
      consumableManager = (Binding<ConsumableManager>) linker.requestBinding("com.amazon.mas.client.iap.consumable.ConsumableManager", IapModule.class, getClass().getClassLoader());
      transactionStore = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", IapModule.class, getClass().getClassLoader());
      deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", IapModule.class, getClass().getClassLoader());
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting all seven dependencies lets validation walk down into the entitlement,
      // subscription and consumable bindings, and from there to CatalogManager.
      getBindings.add(iapConfig);
      getBindings.add(entitlementManager);
      getBindings.add(subscriptionsManager);
      getBindings.add(consumableManager);
      getBindings.add(transactionStore);
      getBindings.add(deviceInspector);
      getBindings.add(dataStore);
    }

    @Override
    public PurchaseHistoryManager get() {
      // One call triggers a chain of lookups. It calls get on the EntitlementManager,
      // SubscriptionsManager, ConsumableManager and TransactionStore bindings. The first three
      // each request a TransactionStore of their own, so one PurchaseHistoryManager leads to four
      // TransactionStore instances, since that binding is unscoped.
      return module.getPurchaseHistoryManager(iapConfig.get(), entitlementManager.get(), subscriptionsManager.get(), consumableManager.get(), transactionStore.get(), deviceInspector.get(), dataStore.get());
    }
  }

  /**
   * Method registry for IapModule.getConsumableManager(IAPDataStore, TransactionStore, IAP);
   */
  public static final class GetConsumableManagerProvidesAdapter extends ProvidesBinding<ConsumableManager> implements Provider<ConsumableManager> {
    private final IapModule module;
    /**
     * Field names dataStore, transactions and iap mirror the module method's parameter names.
     */
    private Binding<IAPDataStore> dataStore;
    private Binding<TransactionStore> transactions;
    private Binding<IAP> iap;

    public GetConsumableManagerProvidesAdapter(IapModule module) {
      super("com.amazon.mas.client.iap.consumable.ConsumableManager", false, "com.amazon.mas.client.iap.IapModule", "getConsumableManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
      transactions = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", IapModule.class, getClass().getClassLoader());
      // IAP is requested last here but first in the catalog and receipt adapters; each adapter
      // follows its own module method's order.
      iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // These three keys are the same set the subscriptions adapter reports, in the same order.
      getBindings.add(dataStore);
      getBindings.add(transactions);
      getBindings.add(iap);
    }

    @Override
    public ConsumableManager get() {
      // Unscoped: a new ConsumableManagerImpl is built on each request, each with its own
      // TransactionStore.
      return module.getConsumableManager(dataStore.get(), transactions.get(), iap.get());
    }
  }

  /**
   * Method registry for IapModule.getSubscriptionsManager(IAPDataStore, TransactionStore, IAP);
   */
  public static final class GetSubscriptionsManagerProvidesAdapter extends ProvidesBinding<SubscriptionsManager> implements Provider<SubscriptionsManager> {
    private final IapModule module;
    /**
     * Same shape as the ConsumableManager adapter; only the key, module method and returned type
     * differ.
     */
    private Binding<IAPDataStore> dataStore;
    private Binding<TransactionStore> transactions;
    private Binding<IAP> iap;

    public GetSubscriptionsManagerProvidesAdapter(IapModule module) {
      super("com.amazon.mas.client.iap.subscription.SubscriptionsManager", false, "com.amazon.mas.client.iap.IapModule", "getSubscriptionsManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
      transactions = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", IapModule.class, getClass().getClassLoader());
      // Looks up the same three keys as the consumable adapter, in the same order.
      iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataStore);
      getBindings.add(transactions);
      getBindings.add(iap);
    }

    @Override
    public SubscriptionsManager get() {
      // Unscoped: a new SubscriptionsManager per request, each with its own TransactionStore.
      return module.getSubscriptionsManager(dataStore.get(), transactions.get(), iap.get());
    }
  }

  /**
   * Method registry for IapModule.getEntitlementManager(IAPDataStore, TransactionStore, IAP, CatalogManager);
   */
  public static final class GetEntitlementManagerProvidesAdapter extends ProvidesBinding<EntitlementManager> implements Provider<EntitlementManager> {
    private final IapModule module;
    private Binding<IAPDataStore> dataStore;
    private Binding<TransactionStore> transactions;
    private Binding<IAP> iap;
    /**
     * catalog resolves to the singleton CatalogManager binding. So every EntitlementManager shares
     * one catalog even though EntitlementManager itself is built anew per request.
     */
    private Binding<CatalogManager> catalog;

    public GetEntitlementManagerProvidesAdapter(IapModule module) {
      super("com.amazon.mas.client.iap.entitlement.EntitlementManager", false, "com.amazon.mas.client.iap.IapModule", "getEntitlementManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
      transactions = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", IapModule.class, getClass().getClassLoader());
      iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", IapModule.class, getClass().getClassLoader());
      // The dependency on CatalogManager also makes this binding depend indirectly on Cache and
      // AccountSummaryProvider.
      catalog = (Binding<CatalogManager>) linker.requestBinding("com.amazon.mas.client.iap.catalog.CatalogManager", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataStore);
      getBindings.add(transactions);
      getBindings.add(iap);
      getBindings.add(catalog);
    }

    @Override
    public EntitlementManager get() {
      // Arguments in module order: data store, transactions, IAP, catalog.
      return module.getEntitlementManager(dataStore.get(), transactions.get(), iap.get(), catalog.get());
    }
  }

  /**
   * Method registry for IapModule.getCatalogManager(IAP, Cache, AccountSummaryProvider);
   */
  public static final class GetCatalogManagerProvidesAdapter extends ProvidesBinding<CatalogManager> implements Provider<CatalogManager> {
    private final IapModule module;
    private Binding<IAP> iap;
    /**
     * The Cache parameter resolves to getCache in this same file.
     */
    private Binding<Cache> cache;
    private Binding<AccountSummaryProvider> accountSummaryProvider;

    public GetCatalogManagerProvidesAdapter(IapModule module) {
      // Singleton, so get runs once per graph. The Cache and AccountSummaryProvider it receives at
      // that moment are the only ones this CatalogManager is built with.
      super("com.amazon.mas.client.iap.catalog.CatalogManager", true, "com.amazon.mas.client.iap.IapModule", "getCatalogManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", IapModule.class, getClass().getClassLoader());
      // The Cache request is satisfied by the unscoped binding registered in getBindings, keyed
      // "com.amazon.mas.cache.Cache".
      cache = (Binding<Cache>) linker.requestBinding("com.amazon.mas.cache.Cache", IapModule.class, getClass().getClassLoader());
      accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(iap);
      getBindings.add(cache);
      getBindings.add(accountSummaryProvider);
    }

    @Override
    public CatalogManager get() {
      // Only reached on the first request; later requests receive the cached CatalogManager.
      return module.getCatalogManager(iap.get(), cache.get(), accountSummaryProvider.get());
    }
  }

  /**
   * Method registry for IapModule.getCache();
   */
  public static final class GetCacheProvidesAdapter extends ProvidesBinding<Cache> implements Provider<Cache> {
    private final IapModule module;

    public GetCacheProvidesAdapter(IapModule module) {
      // Unscoped: each request calls getCache again through the module.
      super("com.amazon.mas.cache.Cache", false, "com.amazon.mas.client.iap.IapModule", "getCache");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Cache get() {
      return module.getCache();
    }
  }

  /**
   * Method registry for IapModule.getIapPaymentInstrumentManager();
   */
  public static final class GetIapPaymentInstrumentManagerProvidesAdapter extends ProvidesBinding<IapPaymentInstrumentManager> implements Provider<IapPaymentInstrumentManager> {
    private final IapModule module;

    public GetIapPaymentInstrumentManagerProvidesAdapter(IapModule module) {
      // Unscoped and parameterless: every request calls getIapPaymentInstrumentManager and
      // receives its result.
      super("com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager", false, "com.amazon.mas.client.iap.IapModule", "getIapPaymentInstrumentManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IapPaymentInstrumentManager get() {
      // No dependencies to unwrap; the module method decides the implementation alone.
      return module.getIapPaymentInstrumentManager();
    }
  }
}

/*
 * Wires physical in-app purchasing into a Dagger 1 graph: it builds request-interceptor lists for
 * the order and discovery services and singleton managers for orders, catalog, purchases,
 * receipts, cookies and purchase events. The order list holds an optional signature interceptor
 * followed by the shared default interceptors, while the discovery list holds only the defaults.
 * The singletons form a chain: a DatabaseCache over the IAP data store feeds the order service
 * manager and the cookie service, and the order service manager in turn feeds the catalog and
 * purchase managers. The interceptor lists are not singletons, so each injection point gets its
 * own copy built from current state.
 */
package com.amazon.mas.client.iap.physical;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.iap.client.interceptor.CustomerCorInterceptor;
import com.amazon.iap.client.interceptor.CustomerDataProvider;
import com.amazon.iap.client.interceptor.CustomerPfmInterceptor;
import com.amazon.iap.client.interceptor.DeviceLanguageInterceptor;
import com.amazon.iap.client.interceptor.IAPErrorTypeInterceptor;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.iap.client.interceptor.ServiceEndpointInterceptor;
import com.amazon.iap.client.interceptor.SessionIdInterceptor;
import com.amazon.iap.client.interceptor.SignatureInterceptor;
import com.amazon.iap.client.interceptor.UserAgentInterceptor;
import com.amazon.iap.client.util.Web;
import com.amazon.iap.client.util.WebRequestConfiguration;
import com.amazon.iap.physical.IAPPhysicalClient;
import com.amazon.iap.physical.IapPhysicalClientModule;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPDataStoreModule;
import com.amazon.mas.client.iap.physical.cache.CacheManager;
import com.amazon.mas.client.iap.physical.cache.DatabaseCache;
import com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager;
import com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManagerImpl;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandModule;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandUtils;
import com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager;
import com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManagerImpl;
import com.amazon.mas.client.iap.physical.purchase.IapEventProcessor;
import com.amazon.mas.client.iap.physical.purchase.IapEventProcessorImpl;
import com.amazon.mas.client.iap.physical.purchase.IapPhysicalPurchaseActivity;
import com.amazon.mas.client.iap.physical.purchase.IapPhysicalPurchaseFragment;
import com.amazon.mas.client.iap.physical.purchase.PhysicalPurchaseManager;
import com.amazon.mas.client.iap.physical.purchase.PhysicalPurchaseManagerImpl;
import com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManager;
import com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManagerImpl;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper;
import com.amazon.mas.client.identity.CookieManager;
import com.amazon.mas.client.identity.CookieService;
import com.amazon.mas.client.identity.MAPCookieRetriever;
import com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager;
import com.amazon.mas.client.metrics.inject.helpers.MetricsModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The injects and staticInjections values must stay in step with the INJECTS and STATIC_INJECTIONS
 * arrays in the matching ModuleAdapter, or lookups by key will miss.
 */
@Module(staticInjections = PhysicalPurchaseMetricHelper.class,
        injects = {
                Web.class,
                MAPCookieRetriever.class,
                IapPhysicalConfiguration.class,
                IapPhysicalPurchaseActivity.class,
                IapPhysicalPurchaseFragment.class,
                PhysicalPurchaseManagerImpl.class,
                PhysicalReceiptManagerImpl.class,
                IapPhysicalCommandUtils.class,
                ServiceEndpointInterceptor.class
        },
        includes = {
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
        })
public class IapPhysicalModule {

    // Used in the @Named qualifiers of the cache binding and of the cookie manager;
    // getPhysicalOrderServiceManager writes the same value out as a string literal, so changing
    // this value means changing that literal too.
    public static final String DATABASE_CACHE = "database_cache";

    /**
     * @return Interceptors used by Order Service
     */
    @Provides
    @Named("iap_physical_order_service_interceptors")
    public List<Interceptor> getOrderServiceInterceptors(Context context, final AccountSummaryProvider accountSummaryProvider, ClickStreamSessionManager clickStreamSessionManager, WebRequestConfiguration webRequestConfig) {
        // A new list on every call, because this binding is not a singleton.
        List<Interceptor> interceptors = new ArrayList<Interceptor>();

        // With MAP-signed requests the list holds only the seven default interceptors; otherwise
        // it holds eight, with the signature interceptor first.
        if (!webRequestConfig.isMapSignedRequests()) {
            interceptors.add(new SignatureInterceptor(new SignatureInterceptor.DeviceCredentialProvider() {

                @Override
                public String getDeviceToken() {
                    // Credentials are read each time the interceptor asks for them, not when the
                    // list is built, and are null while the account is not ready.
                    return accountSummaryProvider.isAccountReady(null) ? accountSummaryProvider.getAccountSummary().getDeviceToken() : null;
                }

                @Override
                public String getDeviceKey() {
                    return accountSummaryProvider.isAccountReady(null) ? accountSummaryProvider.getAccountSummary().getDeviceKey() : null;
                }
            }));
        }

        // Appended after the signature interceptor, so that interceptor, when present, always sits
        // at index 0.
        interceptors.addAll(getDefaultInterceptors(context, accountSummaryProvider, clickStreamSessionManager));

        return interceptors;
    }

    /**
     * @return Interceptors used by Discovery Service
     */
    @Provides
    @Named("iap_physical_discovery_service_interceptors")
    public List<Interceptor> getDiscoveryServiceInterceptors(Context context, final AccountSummaryProvider accountSummaryProvider, ClickStreamSessionManager clickStreamSessionManager) {
        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        // Copying into an ArrayList turns the Collection that getDefaultInterceptors returns into
        // the List type this binding declares.
        interceptors.addAll(getDefaultInterceptors(context, accountSummaryProvider, clickStreamSessionManager));
        return interceptors;
    }

    /**
     * @return default interceptors shared by the Order and Discovery Service calls
     */
    private Collection<? extends Interceptor> getDefaultInterceptors(Context context, final AccountSummaryProvider accountSummaryProvider, ClickStreamSessionManager clickStreamSessionManager) {
        List<Interceptor> interceptors = new ArrayList<Interceptor>();

        // Country and marketplace are read from the account summary when each interceptor asks for
        // them and come back null until the account is ready; one provider serves both customer
        // interceptors.
        CustomerDataProvider customerDataProvider = new CustomerDataProvider() {

            @Override
            public String getCustomerCor() {
                return accountSummaryProvider.isAccountReady(null) ? accountSummaryProvider.getAccountSummary().getCountryOfResidence() : null;
            }

            @Override
            public String getCustomerPfm() {
                return accountSummaryProvider.isAccountReady(null) ? accountSummaryProvider.getAccountSummary().getPreferredMarketplace() : null;
            }
        };

        // The session id is read once, when the list is built, and stays fixed for that list's
        // lifetime.
        interceptors.add(new SessionIdInterceptor(clickStreamSessionManager.getSessionId()));

        interceptors.add(new DeviceLanguageInterceptor(IapCommonModule.getDeviceLanguage()));

        // The user agent takes the version name that ApplicationHelper derives from the current
        // package via the context.
        interceptors.add(new UserAgentInterceptor(ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context)));

        interceptors.add(new CustomerCorInterceptor(customerDataProvider));

        interceptors.add(new CustomerPfmInterceptor(customerDataProvider));

        // Seven defaults in all, in this order: session id, device language, user agent, customer
        // country, customer marketplace, service endpoint and error type.
        interceptors.add(new ServiceEndpointInterceptor(ServiceEndpointInterceptor.ServiceName.IAP_PHYSICAL));

        interceptors.add(new IAPErrorTypeInterceptor());

        return interceptors;
    }

    /**
     * @return Manager for Order Service calls
     */
    @Provides
    @Singleton
    public PhysicalOrderServiceManager getPhysicalOrderServiceManager(IAPPhysicalClient client, IapPhysicalConfiguration config, @Named("database_cache") CacheManager cacheManager) {
        // The cache passed in is the named singleton that getDatabaseCache returns.
        return new PhysicalOrderServiceManagerImpl(client, config, cacheManager);
    }

    /**
     * @return Manager for catalog calls
     */
    @Provides
    @Singleton
    public PhysicalCatalogManager getPhysicalCatalogManager(IAPPhysicalClient client, IapPhysicalConfiguration config, PhysicalOrderServiceManager orderService) {
        // orderService is the singleton from getPhysicalOrderServiceManager, so catalog and
        // purchase calls share one order service manager.
        return new PhysicalCatalogManagerImpl(client, config, orderService);
    }

    /**
     * @return Manager for purchase calls
     */
    @Provides
    @Singleton
    public PhysicalPurchaseManager getPurchaseManager(Context context, AccountSummaryProvider accountSummaryProvider, BuildDetector detector, IapEventProcessor iapEventProcessor, IapPhysicalConfiguration iapPhysicalConfig, PhysicalOrderServiceManager physicalOrderServiceManager) {
        return new PhysicalPurchaseManagerImpl(context, accountSummaryProvider, detector, iapEventProcessor, iapPhysicalConfig, physicalOrderServiceManager);
    }

    /**
     * @return Manager for receipt calls
     */
    @Provides
    @Singleton
    public PhysicalReceiptManager getReceiptManager() {
        return new PhysicalReceiptManagerImpl();
    }

    /**
     * @return Manager for cookie creation and retrieval
     */
    @Provides
    @Singleton
    public CookieManager getCookieManager(@Named(DATABASE_CACHE) CacheManager cacheManager, DeviceInspector deviceInspector, IapPhysicalConfiguration physicalConfig, @Named("IAPObfuscator") Obfuscator obfuscator, MAPCookieRetriever cookieRetriever) {
        return new CookieService(cacheManager, deviceInspector, physicalConfig, obfuscator, cookieRetriever);
    }

    /**
     * @return Processor of purchase events
     */
    @Provides
    @Singleton
    public IapEventProcessor getIapEventProcessor(IAPDataStore dataStore, Context context) {
        return new IapEventProcessorImpl(dataStore, context);
    }

    @Provides()
    @Named(DATABASE_CACHE)
    @Singleton
    public CacheManager getDatabaseCache(IAPDataStore dataStore) {
        // A single DatabaseCache per graph, built over the IAP data store and reached by the named
        // key.
        return new DatabaseCache(dataStore);
    }
}

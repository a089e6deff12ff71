/*
 * Wires the in-app purchasing client for a Dagger 1 graph. Its @Provides methods build catalog,
 * entitlement, subscription, consumable, purchase-history, transaction, receipt and
 * DfatEventsManager objects around IAP, IAPDataStore and IapConfig values supplied from elsewhere
 * in the graph. It also provides purchase fragments, a web-view factory, and the ordered
 * interceptor list applied to IAP web requests. Only the three @Singleton methods yield shared
 * instances; every other method runs again on each injection, so dependency chains can create
 * several copies of an unscoped type.
 */
package com.amazon.mas.client.iap;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.banjo.common.BanjoCommonModule;
import com.amazon.banjo.common.BanjoPolicy;
import com.amazon.iap.IAP;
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
import com.amazon.iap.client.util.WebRequestConfiguration;
import com.amazon.mas.cache.Cache;
import com.amazon.mas.cache.CacheFactory;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.catalog.CatalogManagerImpl;
import com.amazon.mas.client.iap.challenge.IapChallengeModule;
import com.amazon.mas.client.iap.command.IapCommandModule;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.consumable.ConsumableManagerImpl;
import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPDataStoreImpl;
import com.amazon.mas.client.iap.datastore.IAPDataStoreModule;
import com.amazon.mas.client.iap.dfat.DfatEventsManager;
import com.amazon.mas.client.iap.dfat.DfatEventsManagerImpl;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.entitlement.EntitlementManagerImpl;
import com.amazon.mas.client.iap.install.InstallCompletedBroadcastReceiver;
import com.amazon.mas.client.iap.messaging.IapDeviceMessageReceiver;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.payment.NullIapPaymentInstrumentManagerImpl;
import com.amazon.mas.client.iap.purchase.AbstractPurchaseFragment;
import com.amazon.mas.client.iap.purchase.PurchaseActivity;
import com.amazon.mas.client.iap.purchase.PurchaseDialogFragment;
import com.amazon.mas.client.iap.purchase.PurchaseErrorFragment;
import com.amazon.mas.client.iap.purchase.PurchaseFragment;
import com.amazon.mas.client.iap.purchase.PurchaseFragmentNativeController;
import com.amazon.mas.client.iap.purchase.PurchaseLoadingFragment;
import com.amazon.mas.client.iap.purchase.PurchaseThankYouFragment;
import com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManagerImpl;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;
import com.amazon.mas.client.iap.service.ClearCheckpointDelegate;
import com.amazon.mas.client.iap.service.IapServiceModule;
import com.amazon.mas.client.iap.service.PurchaseConsumableDelegate;
import com.amazon.mas.client.iap.service.SyncPurchasesDelegate;
import com.amazon.mas.client.iap.subscription.SubscriptionModule;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.subscription.SubscriptionsManagerImpl;
import com.amazon.mas.client.iap.subscription.SubscriptionsWebViewFragment;
import com.amazon.mas.client.iap.timing.TimingEventModule;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.PromotionsManager;
import com.amazon.mas.client.iap.util.RegionalUtils;
import com.amazon.mas.client.iap.web.IapWebViewFactory;
import com.amazon.mas.client.iap.web.IapWebViewHelper;
import com.amazon.mas.client.iap.web.WebViewModule;
import com.amazon.mas.client.iap.web.XMainCookie;
import com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager;
import com.amazon.mas.client.metrics.inject.helpers.MetricsModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.zeroes.intentservice.ZeroesServiceModule;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module (
        complete = false,
        injects = {
                AbstractPurchaseFragment.class,
                ClearCheckpointDelegate.class,
                ConsumableManagerImpl.class,
                RegionalUtils.class,
                CustomerInfo.class,
                IapConfig.class,
                IapDeviceMessageReceiver.class,
                IapMetricLoggerImpl.class,
                IapWebViewHelper.class,
                InstallCompletedBroadcastReceiver.class,
                PurchaseActivity.class,
                PurchaseConsumableDelegate.class,
                PurchaseDialogFragment.class,
                PurchaseErrorFragment.class,
                PurchaseFragment.class,
                PurchaseFragmentNativeController.class,
                PurchaseLoadingFragment.class,
                PurchaseThankYouFragment.class,
                PurchaseWebViewFragment.class,
                ServiceEndpointInterceptor.class,
                SubscriptionsWebViewFragment.class,
                SyncPurchasesDelegate.class,
                XMainCookie.class,
        },
        includes = {
                AuthenticationModule.class,
                BanjoCommonModule.class,
                ContextModule.class,
                DeviceInformationModule.class,
                DynamicResourceModule.class,
                IapChallengeModule.class,
                IapCommandModule.class,
                IapCommonModule.class,
                IapCommonUIModule.class,
                IAPDataStoreModule.class,
                IapServiceModule.class,
                MetricsModule.class,
                ServiceConfigModule.class,
                SubscriptionModule.class,
                TimingEventModule.class,
                WebViewModule.class,
                ZeroesServiceModule.class
        },
        library = true
)
public class IapModule {

    @Provides
    public IapPaymentInstrumentManager getIapPaymentInstrumentManager() {
        // Every request gets the NullIapPaymentInstrumentManagerImpl implementation. Consumers
        // depend only on the interface key, so the choice of implementation lives here alone.
        return new NullIapPaymentInstrumentManagerImpl();
    }

    @Provides
    public Cache getCache() {
        // Unscoped, so the factory is asked again on every injection. The singleton CatalogManager
        // is the consumer that keeps the one result it received.
        return CacheFactory.getCache(CacheFactory.CacheType.HARD_IN_MEMORY_TTL);
    }

    @Provides
    @Singleton
    public CatalogManager getCatalogManager(final IAP iap, final Cache cache, final AccountSummaryProvider accountSummaryProvider) {
        return new CatalogManagerImpl(iap, cache, accountSummaryProvider);
    }

    @Provides
    public EntitlementManager getEntitlementManager(final IAPDataStore dataStore,
                                                    final TransactionStore transactions, final IAP iap, final CatalogManager catalog) {
        // Unscoped, but its catalog argument is the shared singleton.
        return new EntitlementManagerImpl(dataStore, transactions, iap, catalog);
    }

    @Provides
    public SubscriptionsManager getSubscriptionsManager(final IAPDataStore dataStore,
                                                        final TransactionStore transactions, final IAP iap) {
        return new SubscriptionsManagerImpl(dataStore, transactions, iap);
    }

    @Provides
    public ConsumableManager getConsumableManager(final IAPDataStore dataStore,
                                                  final TransactionStore transactions, final IAP iap) {
        return new ConsumableManagerImpl(dataStore, transactions, iap);
    }

    // Four of the seven parameters are provided by this module. One call therefore also runs
    // getEntitlementManager, getSubscriptionsManager, getConsumableManager and
    // getTransactionStore, and each of the first three builds its own TransactionStore.
    @Provides
    public PurchaseHistoryManager getPurchaseHistoryManager(final IapConfig iapConfig,
                                                            final EntitlementManager entitlementManager, final SubscriptionsManager subscriptionsManager,
                                                            final ConsumableManager consumableManager, final TransactionStore transactionStore,
                                                            final DeviceInspector deviceInspector, final IAPDataStore dataStore) {

        return new PurchaseHistoryManagerImpl(iapConfig, entitlementManager,
                subscriptionsManager, consumableManager, transactionStore, deviceInspector, dataStore);
    }

    @Provides
    public TransactionStore getTransactionStore(final IAPDataStore dataStore) {
        // A new TransactionStore per consumer, each wrapping the injected IAPDataStore.
        return new TransactionStore(dataStore);
    }

    @Provides
    public SyncReceiptsManager getSyncReceiptManager(final IAP iap, final IapConfig iapConfig,
                                                     final IAPDataStore iapDataStore) {

        return new SyncReceiptsManager(iap, iapConfig, iapDataStore);
    }

    // Rebuilt on every injection of the named list. Values read while building it are fixed for
    // that list's lifetime.
    @Provides
    @Named("iap_digital_interceptors")
    public List<Interceptor> getInterceptors(final Context context,
            final AccountSummaryProvider accountSummaryProvider, final ClickStreamSessionManager clickStreamSessionManager, final WebRequestConfiguration webRequestConfig) {

        // Evaluated on each call rather than once. Both getters return null until the account is
        // ready, and the account's own values after that.
        final CustomerDataProvider customerDataProvider = new CustomerDataProvider() {
            @Override
            public String getCustomerCor() {
                return accountSummaryProvider.isAccountReady(null) ? accountSummaryProvider.getAccountSummary().getCountryOfResidence() : null;
            }

            @Override
            public String getCustomerPfm() {
                return accountSummaryProvider.isAccountReady(null) ? accountSummaryProvider.getAccountSummary().getPreferredMarketplace() : null;
            }
        };

        // Add order sets list order: signature (when present), user agent, country, marketplace,
        // session id, device language, service endpoint, error type. With MAP signing on, the list
        // holds 7 entries; without it, 8, with the SignatureInterceptor first.
        final List<Interceptor> interceptors = new ArrayList<Interceptor>();

        if (!webRequestConfig.isMapSignedRequests()) {
            /*
             * Requests not signed by MAP are signed here with the device credentials
             */
            interceptors.add(new SignatureInterceptor(
                    new SignatureInterceptor.DeviceCredentialProvider() {
                        @Override
                        public String getDeviceToken() {
                            // Device token and key are read from the account summary on each call
                            // and are null while the account is not ready.
                            return accountSummaryProvider.isAccountReady(null)
                                ? accountSummaryProvider.getAccountSummary().getDeviceToken() : null;
                        }

                        @Override
                        public String getDeviceKey() {
                            return accountSummaryProvider.isAccountReady(null)
                                ? accountSummaryProvider.getAccountSummary().getDeviceKey() : null;
                        }
            }));
        }
        // The version name is computed once here and fixed inside this interceptor.
        interceptors.add(new UserAgentInterceptor(ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context)));
        interceptors.add(new CustomerCorInterceptor(customerDataProvider, 4));
        interceptors.add(new CustomerPfmInterceptor(customerDataProvider, 4));
        // getSessionId is called once while building the list, so this interceptor keeps the id
        // current at injection time. A later session change is not reflected in an existing list.
        interceptors.add(new SessionIdInterceptor(
                clickStreamSessionManager.getSessionId()));
        // The device language is likewise captured once per list.
        interceptors.add(new DeviceLanguageInterceptor(IapCommonModule.getDeviceLanguage()));
        interceptors.add(new ServiceEndpointInterceptor(ServiceEndpointInterceptor.ServiceName.IAP));
        interceptors.add(new IAPErrorTypeInterceptor());
        return interceptors;
    }

    @Provides
    public PersistenceTable getPersistenceTable(final Context context) {
        // Each call constructs a new IAPDataStoreImpl from the context solely to return its
        // persistence table.
        return new IAPDataStoreImpl(context, null).getPersistenceTable();
    }

    @Provides
    public PurchaseFragment getPurchaseFragment() {
        // A new fragment per request, created with the no-argument constructor. Its @Inject fields
        // are filled separately, since PurchaseFragment is in injects.
        return new PurchaseFragment();
    }

    @Provides
    public PurchaseFragmentNativeController getPurchaseFragmentNativeController() {
        return new PurchaseFragmentNativeController();
    }

    @Provides
    public PurchaseWebViewFragment getPurchaseWebViewFragment() {
        return new PurchaseWebViewFragment();
    }

    @Provides
    @Singleton
    public IapWebViewFactory getIapWebViewFactory(final IAPClientPreferences iapClientPreferences) {
        return new IapWebViewFactory(iapClientPreferences);
    }

    @Provides
    public PromotionsManager getPromotionsManager(final BanjoPolicy banjoPolicy) {
        // A new PromotionsManager per request, around whatever BanjoPolicy the graph supplies.
        return new PromotionsManager(banjoPolicy);
    }

    @Provides
    public RegionalUtils getRegionalUtils() {
        // Unscoped; RegionalUtils is also listed in injects for members injection.
        return new RegionalUtils();
    }

    @Provides
    @Singleton
    public DfatEventsManager getDfatEventsManager(final IAPDataStore iapDataStore,
                                                  final IapConfig iapConfig) {
        return new DfatEventsManagerImpl(iapDataStore, iapConfig);
    }
}

/*
 * Validates a purchase-sync request carried in an Intent, then, when run, optionally wipes and
 * always re-syncs the locally held purchases for each requested item type. The constructor injects
 * the four managers, reads the extras into final fields and turns the item-type strings into a
 * set, failing fast with a metric and a log entry on bad input. run() calls clearPurchases() only
 * when the clear flag is set, then syncPurchases(); each dispatches every type to the
 * subscription, entitlement or consumable manager and brackets its work with initiated and success
 * metrics.
 */
package com.amazon.mas.client.iap.service;

import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.assertion.Assert;
import com.amazon.assertion.AssertionException;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapLogger;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class SyncPurchasesDelegate implements Runnable {

    private static final Logger LOG = IapLogger.getLogger(SyncPurchasesDelegate.class);


    private IapMetricLogger metricLogger;
    private final String appAsin;
    private final String contentId;
    private final String sdkVersion;
    private final String requestId;
    private final String appVersion;
    /**
     * When true, run() removes the stored purchases for every requested type before syncing them
     * again.
     */
    private final boolean isClear;
    /**
     * Filled only by setItemTypes; being a HashSet, a type listed twice is handled once, and types
     * need not be processed in the Intent's list order.
     */
    private Set<IAPItemType> itemTypesSet;

    @Inject
    SubscriptionsManager subscriptionManager;
    @Inject
    EntitlementManager entitlementManager;
    @Inject
    ConsumableManager consumableManager;
    @Inject
    AccountSummaryProvider accountSummaryProvider;

    /**
     * Injection runs first so the managers are set before run() can use them. Bad input ends in
     * InvalidParameterException; requestId and appVersion are read but never checked.
     */
    public SyncPurchasesDelegate(final Intent intent) {
        DaggerAndroid.inject(this);

        appAsin = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appAsin");
        contentId = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.contentId");
        sdkVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.sdkVersion");
        requestId = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.requestId");
        appVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appVersion");
        isClear = IntentUtils.getBooleanExtra(intent, "com.amazon.mas.client.iap.service.clearFlag");
        // A logger has to exist before the try block because both catch blocks log through it; it
        // is rebuilt with the real request values only after every check passes.
        metricLogger = new IapMetricLoggerImpl("requestId", "appAsin", "appVersion", "sdkVersion");
        ArrayList<String> stringTypes = intent.getStringArrayListExtra("com.amazon.mas.client.iap.service.itemTypes");
        try {
            Assert.notEmpty("Asin cannot be null or empty", appAsin);
            Assert.notEmpty("Content cannot be null or empty", contentId);
            Assert.notEmpty("Sdk version cannot be null or empty", sdkVersion);
            // A null or empty list raises the same AssertionException as the Assert calls, so it
            // also surfaces as InvalidParameterException.
            if (stringTypes == null || stringTypes.size() == 0) {
                throw new AssertionException("Item types cannot be null or empty");
            }

            setItemTypes(stringTypes);
            metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
        } catch (final AssertionException e) {
            // run() is never reached for a request that fails here, so the failure metric is
            // paired with its own initiated event.
            metricLogger.logMetric(IapMetricType.IapSyncPurchasesDelegateInitiated);
            metricLogger.logMetricWithException(IapMetricType.IapSyncPurchasesDelegateFailure, e);
            LOG.e(e.getMessage());
            throw new InvalidParameterException();
        } catch (final Exception e) {
            metricLogger.logMetric(IapMetricType.IapSyncPurchasesDelegateInitiated);
            metricLogger.logMetricWithException(IapMetricType.IapSyncPurchasesDelegateFailure, e);
            LOG.e(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void run() {
        // If clearing or syncing throws, the exception propagates and no success metric is logged
        // for this run.
        metricLogger.logMetric(IapMetricType.IapSyncPurchasesDelegateInitiated);
        // Clearing comes first so that the sync which always follows repopulates what was just
        // removed.
        if (isClear) {
            clearPurchases();
        }
        syncPurchases();
        metricLogger.logMetric(IapMetricType.IapSyncPurchasesDelegateSuccess);
    }

    private void clearPurchases() {
        metricLogger.logMetric(IapMetricType.IapClearPurchasesTaskInitiated);

        // Only the stores of the requested types are cleared; the others stay as they are.
        for (IAPItemType itemType : itemTypesSet) {
            switch (itemType) {
                case Subscription:
                    subscriptionManager.clearSubscriptions();
                    break;
                case NonConsumable:
                    entitlementManager.clearEntitlements();
                    break;
                case Consumable:
                    consumableManager.clearConsumables();
                    break;
                default:
                    LOG.e("Failed to parse itemType: " + itemType);
                    break;
            }
        }
        metricLogger.logMetric(IapMetricType.IapClearPurchasesTaskSuccess);
    }

    private void syncPurchases() {
        metricLogger.logMetric(IapMetricType.IapSyncPurchasesTaskInitiated);

        // Fetched once so that every item type syncs against the same customer id.
        AccountSummary account = accountSummaryProvider.getAccountSummary();
        String userId = account.getAmznCustomerId();

        for (IAPItemType itemType : itemTypesSet) {
            switch (itemType) {
                case Subscription:
                    subscriptionManager.sync(userId, appAsin, contentId, sdkVersion, 0);
                    break;
                case NonConsumable:
                    entitlementManager.syncEntitlements(userId, appAsin, contentId, sdkVersion, 0);
                    break;
                case Consumable:
                    // Unlike the other two managers, which take the asin directly, consumables are
                    // synced through a ProductIdentifier built from it.
                    ProductIdentifier productIdentifier = new ProductIdentifier(appAsin, "0");
                    consumableManager.sync(userId, productIdentifier, contentId, sdkVersion, 0);
                    break;
                // Any parsed type other than these three is logged and skipped, and the loop
                // continues with the remaining types.
                default:
                    LOG.e("Failed to parse itemType: " + itemType);
                    break;
            }
        }
        metricLogger.logMetric(IapMetricType.IapSyncPurchasesTaskSuccess);
    }

    /**
     * Converts each string with IAPItemType.toEnum and stops at the first that maps to Unknown;
     * the constructor catches that AssertionException and turns it into InvalidParameterException.
     * Two entries that map to the same type leave a single element.
     */
    private void setItemTypes(ArrayList<String> itemTypes) {
        itemTypesSet = new HashSet<IAPItemType>();
        for (int i = 0; i < itemTypes.size(); i++) {
            IAPItemType itemType = IAPItemType.toEnum(itemTypes.get(i));
            if (itemType == IAPItemType.Unknown) {
                throw new AssertionException("Invalid itemType");
            }
            itemTypesSet.add(itemType);
            LOG.i("itemType: " + itemType);
        }
    }
}

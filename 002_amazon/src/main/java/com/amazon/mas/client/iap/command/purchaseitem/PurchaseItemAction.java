/*
 * Turns a purchase command into an Intent that opens the purchase screen with the app, request and
 * item details. createRequest copies the command wrapper's fields into an immutable
 * PurchaseItemRequest. executeRequest then rejects a request that comes too soon after the last
 * accepted one and looks the SKU up in the catalog, recording an invalid-item transaction when the
 * lookup comes back empty. It also sends a local automation broadcast and starts the service
 * either to deliver receipts or to clear checkpoints, depending on configuration and the caller's
 * SDK version. The class-wide timestamp of the last accepted request is the only state shared
 * between calls.
 */
package com.amazon.mas.client.iap.command.purchaseitem;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.catalog.CatalogRequestException;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.purchase.PurchaseActivity;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.NonceGenerator;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

public class PurchaseItemAction extends IapCommandAction<PurchaseItemRequest, PurchaseItemResponse> {

    private static final Logger LOG = IapLogger.getLogger(PurchaseItemAction.class);

    private final AccountSummaryProvider accountSummaryProvider;
    private final IapConfig config;
    private final CatalogManager catalogManager;
    private final IAPDataStore dataStore;

    // Shared across instances so that duplicate purchase requests can be detected.
    private static long lastPurchaseRequestTime = 0;

    /**
     * Injected constructor: the logger goes to the base class, and the four collaborators are kept
     * for executeRequest.
     */
    @Inject
    PurchaseItemAction(AccountSummaryProvider accountSummaryProvider, IapConfig config,
            CatalogManager catalogManager, IAPDataStore dataStore) {
        super(LOG);

        this.accountSummaryProvider = accountSummaryProvider;
        this.config = config;
        this.catalogManager = catalogManager;
        this.dataStore = dataStore;
    }

    /**
     * requestId and sku are read as required strings, while sdkVersion is read as optional.
     * executeRequest later treats a blank sdkVersion the same as a 1.x client when choosing
     * between receipt delivery and checkpoint clearing.
     */
    @Override
    protected PurchaseItemRequest createRequest(IapCommandWrapper data)
            throws IapCommandException, RemoteException {

        PurchaseItemRequest.Builder request = new PurchaseItemRequest.Builder();
        request.setAppAsin(data.getAppAsin());
        request.setAppPackage(data.getAppPackage());
        request.setAppVersion(data.getAppVersion());
        request.setContentId(data.getContentId());
        request.setDeviceId(data.getDeviceId());
        request.setRequestId(data.getRequiredString("requestId"));
        request.setSdkVersion(data.getOptionalString("sdkVersion"));
        request.setSku(data.getRequiredString("sku"));
        return request.create();
    }

    /**
     * Returns a response that wraps the purchase Intent without starting the activity. A request
     * that repeats too quickly ends in IapCommandException, but a failed catalog lookup is only
     * logged and the purchase goes ahead.
     */
    @Override
    protected PurchaseItemResponse executeRequest(Context context, PurchaseItemRequest request)
            throws IapCommandException {
        System.currentTimeMillis();
        ProfilerScope scope = Profiler.methodScopeStart(PurchaseItemResponse.class,
                "executeRequest");

        String appAsin = request.getAppAsin();
        String appVersion = request.getAppVersion();
        String appPackage = request.getAppPackage();
        // The customer id is fetched up front because both the invalid-item record and the
        // getReceipts intent need it.
        String amznCustomerId =
                this.accountSummaryProvider.getAccountSummary().getAmznCustomerId();
        String requestId = request.getRequestId();
        String sdkVersion = request.getSdkVersion();
        String sku = request.getSku();
        // The metric logger is keyed by request and app details, so every metric logged below is
        // tied to this request.
        IapMetricLogger logger =
                new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
        try {

            logger.logMetric(IapMetricType.IapTimingCommandToDetailPageInitiated);

            logger.logMetric(IapMetricType.IapCommandPurchaseInitiated);

            long currentTime = System.currentTimeMillis();
            // Math.abs makes a clock that moved backwards count as elapsed distance as well.
            long millisSinceLastPurchaseRequest = Math.abs(currentTime - lastPurchaseRequestTime);

            // Reject purchase requests that follow the previous one too closely.
            if (millisSinceLastPurchaseRequest < config.purchaseRequestWaitInterval()) {
                // This is the only path that logs the failure metric; the profiler scope is still
                // closed by the finally block.
                logger.logMetric(IapMetricType.IapCommandPurchaseFailed);
                throw new IapCommandException(
                        String.format(
                                "Duplicate purchase requests within %d milliseconds.",
                                millisSinceLastPurchaseRequest));
            }
            // The timestamp is updated only after the check passes, so rejected requests do not
            // push the window forward. With a 1000 ms interval, requests at 5000, 5400 and 6100 ms
            // give accept, reject (400 ms), then accept (1100 ms). The starting value of 0 lets
            // the first request through unless the interval exceeds the current epoch time.
            lastPurchaseRequestTime = currentTime;

            // Stays null if the lookup throws; the itemType extra is then left off the purchase
            // intent.
            Map<String, CatalogItem> catalogItems = null;
            try {
                ProductIdentifier productIdentifier = new ProductIdentifier(appAsin, appVersion);
                // Asks for the summary flavor of just this one SKU under the calling app's ASIN
                // and version.
                catalogItems =
                        catalogManager.getItems(productIdentifier,
                                Collections.singletonList(sku), Flavor.Summary, false);

                // if metadata cannot be retrieved for the item, record the transaction as an invalid item
                if (catalogItems == null || catalogItems.size() == 0) {
                    // The transaction is stored with an Unknown item type and an InvalidItemError
                    // outcome keyed by this requestId. The purchase flow still continues below,
                    // and the intent is still returned.
                    PurchaseRequestInfo orderIdLookup =
                            new PurchaseRequestInfo.Builder().setPurchaseRequestId(requestId)
                                    .setCustomerId(amznCustomerId).setSku(sku)
                                    .setItemType(IAPItemType.Unknown)
                                    .setParentApp(productIdentifier)
                                    .setParentAppPackageName(appPackage)
                                    .create();

                    PurchaseResults purchaseResult =
                            new PurchaseResults(PurchaseResults.OrderStatus.InvalidItemError,
                                    PurchaseResults.FulfillmentStatus.FulfillmentError, null, null);

                    dataStore.saveIAPTransactionData(orderIdLookup, purchaseResult);
                    logger.logMetric(IapMetricType.IapCommandPurchaseInvalidSku);
                }
            } catch (CatalogRequestException e) {
                // The error is logged, not rethrown, so catalogItems keeps whatever value it had
                // before the failure.
                LOG.e("Error verifying purchase request sku : " + sku);
            }

            Intent purchaseIntent = new Intent(context, PurchaseActivity.class);
            purchaseIntent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
            purchaseIntent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
            purchaseIntent.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
            purchaseIntent.putExtra("com.amazon.mas.client.iap.service.contentId", request.getContentId());
            // A fresh nonce is generated for every request that passes the duplicate check.
            purchaseIntent.putExtra("com.amazon.mas.client.iap.service.nonce", NonceGenerator.getInstance()
                    .generate());
            purchaseIntent.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
            purchaseIntent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
            purchaseIntent.putExtra("com.amazon.mas.client.iap.service.sku", sku);
            // itemType is added only when the catalog returned an entry for this exact SKU. It is
            // absent after an empty result or a failed lookup.
            if (catalogItems != null && catalogItems.containsKey(sku)) {
                CatalogItem item = catalogItems.get(sku);
                purchaseIntent.putExtra("com.amazon.mas.client.iap.service.itemType", item.getItemType()
                        .getStringValueOfEnum());
            }

            /*
             * Send a broadcast for automation purposes
             */
            Intent automationCompleteIntent = new Intent("PURCHASE_AUTOMATION_CALLBACK");
            automationCompleteIntent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
            automationCompleteIntent.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
            automationCompleteIntent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
            automationCompleteIntent.putExtra("com.amazon.mas.client.iap.service.contentId", request
                    .getContentId());
            automationCompleteIntent.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
            automationCompleteIntent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
            automationCompleteIntent.putExtra("com.amazon.mas.client.iap.service.sku", sku);

            // LocalBroadcastManager delivers only to receivers registered inside this app's
            // process. The broadcast carries the same identifiers as the purchase intent, without
            // the nonce or item type.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(
                    automationCompleteIntent);

            /*
             * When enabled, deliver pending receipts for clients whose SDK version is unknown or
             * 1.x; otherwise clear the checkpoint for all item types.
             */
            if ((this.config.deliverReceiptsDuringIapForV2Client() )
                    && (StringUtils.isBlank(request.getSdkVersion()) || request
                            .getSdkVersion().startsWith("1."))) {
                // With the flag on, sdkVersion "1.0.3" or a blank value takes this branch, while
                // "2.0" falls through to checkpoint clearing. Unlike the purchase intent, this
                // intent also carries the customer id.
                Intent getReceiptsIntent = new Intent(context, IapService.class);
                getReceiptsIntent.setAction("com.amazon.mas.client.iap.service.getReceipts");
                getReceiptsIntent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
                getReceiptsIntent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
                getReceiptsIntent.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
                getReceiptsIntent.putExtra("com.amazon.mas.client.iap.service.customerId", amznCustomerId);
                getReceiptsIntent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
                getReceiptsIntent.putExtra("com.amazon.mas.client.iap.service.contentId", request.getContentId());
                context.startService(getReceiptsIntent);
            } else {
                // call service to clear checkpoint
                Intent clearCheckPointIntent = new Intent(context, IapService.class);
                clearCheckPointIntent.setAction("com.amazon.mas.client.iap.service.clearCheckPoint");
                clearCheckPointIntent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
                // The checkpoint is cleared for consumable, non-consumable and subscription item
                // types; Unknown is not in the list.
                ArrayList<String> itemTypesList = new ArrayList<String>();
                itemTypesList.add(IAPItemType.Consumable.toString());
                itemTypesList.add(IAPItemType.NonConsumable.toString());
                itemTypesList.add(IAPItemType.Subscription.toString());
                clearCheckPointIntent.putStringArrayListExtra("com.amazon.mas.client.iap.service.itemTypes",
                        itemTypesList);
                context.startService(clearCheckPointIntent);
            }

            // Success here means the purchase intent was built and the service started, not that
            // the purchase itself completed.
            logger.logMetric(IapMetricType.IapCommandPurchaseSuccess);

            LOG.i("Initiating purchase request for requestId: " + requestId);
            return new PurchaseItemResponse(purchaseIntent);

        } finally {
            // Closes the profiler scope on every exit, including the duplicate rejection.
            Profiler.scopeEnd(scope);
        }
    }
}

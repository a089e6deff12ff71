/*
 * Reports receipts that purchase history lists as unfulfilled, for one customer, app and device,
 * back to the app by broadcast. When a contentId is present, it first clears the history
 * checkpoint and syncs. For each receipt it then picks or creates a request id, stores a
 * transaction and receipt in the data store when none is stored, and skips receipts already
 * FULFILLED or CANNOT_FULFILL. It broadcasts the request id for each remaining receipt. A repeated
 * request id marks the consumable data as corrupted and, when config allows, starts a
 * clear-checkpoint request for consumables.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

class ProcessPendingReceiptsDelegate implements Runnable {

    private static final Logger LOG = IapLogger.getLogger(ProcessPendingReceiptsDelegate.class);

    private final Context context;
    private final String appAsin;
    private final String appVersion;
    private final String appPackage;
    /**
     * contentId is the only string extra read without the presence check, so it may be absent; run
     * syncs history only when it is not blank.
     */
    private final String contentId;
    private final String sdkVersion;
    private final String customerId;

    /**
     * The four injected fields are filled by DaggerAndroid.inject at the end of the constructor,
     * not passed in.
     */
    @Inject PurchaseHistoryManager purchaseHistoryManager;
    @Inject AccountSummaryProvider accountSummaryProvider;
    @Inject IAPDataStore dataStore;
    @Inject IapConfig config;

    ProcessPendingReceiptsDelegate(final Context context, final Intent intent) {
        this.context = context;
        // Five extras are required, and each read throws IllegalArgumentException when its extra
        // is missing, so a bad Intent fails here before injection runs.
        this.appAsin = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appAsin");
        this.appPackage = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appPackage");
        this.appVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appVersion");
        this.customerId = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.customerId");
        this.sdkVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.sdkVersion");
        this.contentId = intent.getStringExtra("com.amazon.mas.client.iap.service.contentId");
        // Injection runs last, so the injected fields can be used in run but not earlier in this
        // constructor.
        DaggerAndroid.inject(this);
    }

    @Override
    public void run() {
        final ProductIdentifier parentAppId = new ProductIdentifier(this.appAsin, this.appVersion);
        // History is refreshed only when contentId is not blank: the checkpoint for this customer
        // and app is cleared, and sync then runs for the same pair.
        if (!StringUtils.isBlank(this.contentId)) {
            this.purchaseHistoryManager.clearCheckpointTime(this.customerId,
                    parentAppId);
            this.purchaseHistoryManager.sync(this.customerId, parentAppId, this.contentId,
                    this.sdkVersion);
        }
        // Receipts are filtered by the current device id taken from the account summary.
        List<Receipt> unfulfilledReceipts = this.purchaseHistoryManager.getUnfulfilledReceipts(
                this.customerId,
                parentAppId,
                this.accountSummaryProvider.getAccountSummary().getDeviceId());
        // Holds the request ids already handled in this run; a repeat means two receipts map to
        // the same request id.
        List<String> pendingRequestIds = new ArrayList<String>();
        boolean isConsumablesCorrupted = false;
        for (final Receipt receipt : unfulfilledReceipts) {
            String requestId = receipt.getRequestId();

            // Receipts without a request id are looked up by receipt id and get a fresh request id.
            PurchaseResponseInfo<?> purchaseResponse = null;
            if (StringUtils.isBlank(requestId)) {
                purchaseResponse = this.dataStore.getPurchaseResultByReceiptId(receipt
                        .getReceiptId());
                // The receipt has no request id, so a random UUID is used; the lookup above was by
                // receipt id, and such a receipt gets a different request id on each run.
                requestId = UUID.randomUUID().toString();
            } else {
                purchaseResponse = this.dataStore.getIAPTransactionData(requestId);
            }

            // One metric logger is created per receipt, keyed by the request id chosen above, so
            // that receipt's duplicate, skipped and success metrics share the same id.
            final IapMetricLogger metricLogger = new IapMetricLoggerImpl(requestId, this.appAsin,
                    this.appVersion, this.sdkVersion);

            // A duplicate is logged and skipped before any transaction is stored or any broadcast
            // is sent. For example, if receipts A and B both carry r1, A is processed and B only
            // sets isConsumablesCorrupted. Freshly generated UUIDs do not collide in practice, so
            // only receipts that carry a request id lead here.
            if (pendingRequestIds.contains(requestId)) {
                isConsumablesCorrupted = true;
                metricLogger.logMetric(IapMetricType.IapPendingReceiptDuplicateRequestId,
                        new IapMetricExtendedData()
                                .setStartTime(receipt.getPurchaseDate())
                                .setEndTime(receipt.getPurchaseDate())
                                .setReceiptId(receipt.getReceiptId()));
                continue;
            } else {
                pendingRequestIds.add(requestId);
            }

            // When the data store holds no response, or a response without a receipt, a
            // transaction and receipt are written under this request id.
            if (purchaseResponse == null || purchaseResponse.getPurchaseReceipt() == null) {
                createIAPTransaction(requestId, receipt, parentAppId);
            }

            metricLogger.logMetric(IapMetricType.IapPendingReceiptProcessedInitiated,
                    new IapMetricExtendedData()
                            .setStartTime(receipt.getPurchaseDate())
                            .setEndTime(receipt.getPurchaseDate())
                            .setReceiptId(receipt.getReceiptId()));

            // This test uses the response read before createIAPTransaction, so a receipt whose
            // transaction was just written is never skipped. Only a stored FULFILLED or
            // CANNOT_FULFILL status skips the broadcast.
            if (purchaseResponse != null
                    && (purchaseResponse.getFulfillmentStatus() == ReceiptFulfillmentStatus.FULFILLED
                    || purchaseResponse.getFulfillmentStatus() == ReceiptFulfillmentStatus.CANNOT_FULFILL)) {
                metricLogger.logMetric(IapMetricType.IapPendingReceiptSkippedProcessing,
                        new IapMetricExtendedData()
                                .setEndTime(IapMetricLogger.now()));
                continue;
            }

            // Each receipt that is not skipped triggers one broadcast to the app package, carrying
            // its request id.
            PurchaseTracker.sendSdkBroadcast(this.context,
                    requestId,
                    this.appPackage);
            LOG.i("Notifying app for requestId: " + requestId);
            metricLogger
                    .logMetric(IapMetricType.IapPendingReceiptProcessedSuccess,
                            new IapMetricExtendedData().setEndTime(IapMetricLogger.now()));
        }

        // The clear is requested at most once, after the loop, and only when a duplicate was seen
        // and config enables it. The Intent carries appAsin, a clearFlag of true and an item-type
        // list holding only Consumable, and startService hands it to IapService without waiting.
        if (isConsumablesCorrupted && this.config.shouldClearConsumableTableOnDuplicates()) {
            final Intent intent = new Intent(context, IapService.class);
            intent.setAction("com.amazon.mas.client.iap.service.clearCheckPoint");
            intent.putExtra("com.amazon.mas.client.iap.service.appAsin", this.appAsin);
            intent.putExtra("com.amazon.mas.client.iap.service.clearFlag", true);
            final ArrayList<String> itemTypesList = new ArrayList<String>();
            itemTypesList.add(IAPItemType.Consumable.toString());
            intent.putStringArrayListExtra(
                    "com.amazon.mas.client.iap.service.itemTypes",
                    itemTypesList);
            this.context.startService(intent);
        }

    }

    /**
     * Records a receipt from purchase history as a stored transaction. The results are Success for
     * both order and fulfillment, with the fixed string "unknown" and a null last argument. The
     * request info combines this delegate's customer, app and package with the receipt's sku and
     * item type.
     */
    private void createIAPTransaction(final String requestId, final Receipt receipt,
            final ProductIdentifier parentAppId) {
        final PurchaseResults results = new PurchaseResults(PurchaseResults.OrderStatus.Success,
                PurchaseResults.FulfillmentStatus.Success, "unknown", null);

        final PurchaseRequestInfo.Builder builder = new PurchaseRequestInfo.Builder();
        builder.setPurchaseRequestId(requestId);
        builder.setCustomerId(this.customerId);
        builder.setParentApp(parentAppId);
        builder.setParentAppPackageName(this.appPackage);
        builder.setSku(receipt.getSku());
        builder.setItemType(receipt.getItemType());

        this.dataStore.saveIAPTransactionData(builder.create(), results);

        final PurchaseReceipt purchaseReceipt = new PurchaseReceipt(receipt.getReceiptId(),
                receipt.getItemId(),
                receipt.getSku(),
                parentAppId,
                receipt.getItemType(),
                receipt.getToken(),
                receipt.getPurchaseDate(),
                receipt.getCancelDate(),
                receipt.getSignature(),
                null);

        // The receipt is saved under the same request id as the transaction, along with the
        // current System.currentTimeMillis() value.
        this.dataStore.saveReceipt(requestId, purchaseReceipt, System.currentTimeMillis());
    }
}

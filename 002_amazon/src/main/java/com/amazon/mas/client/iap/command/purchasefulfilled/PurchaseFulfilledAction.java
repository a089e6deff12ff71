/*
 * Handles the purchase-fulfilled IAP command, in which an app reports a fulfillment status for one
 * or more receipts. executeRequest wraps the work in initiated, success and failure metrics and
 * turns any exception into IapCommandException. For each receipt, the inner method finds the
 * stored purchase result or creates a transaction and receipt for it. It then records the new
 * status unless a final status is already stored. Receipts are synced once after the loop.
 */
package com.amazon.mas.client.iap.command.purchasefulfilled;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

public class PurchaseFulfilledAction extends IapCommandAction<PurchaseFulfilledRequest, PurchaseFulfilledResponse> {
    private static final Logger LOG = IapLogger.getLogger(PurchaseFulfilledAction.class);

    private final AccountSummaryProvider accountSummaryProvider;
    private final IAPDataStore dataStore;
    private final TransactionStore transactions;
    private final SyncReceiptsManager syncReceiptsManager;

    @Inject
    PurchaseFulfilledAction(AccountSummaryProvider accountSummaryProvider,
                            IAPDataStore dataStore,
                            TransactionStore transactions,
                            SyncReceiptsManager syncReceiptManager) {
        super(LOG);
        this.accountSummaryProvider = accountSummaryProvider;
        this.dataStore = dataStore;
        this.transactions = transactions;
        this.syncReceiptsManager = syncReceiptManager;
    }

    @Override
    protected PurchaseFulfilledRequest createRequest(IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        PurchaseFulfilledRequest.Builder builder = new PurchaseFulfilledRequest.Builder();
        builder.setAppAsin(wrapper.getAppAsin());
        builder.setAppVersion(wrapper.getAppVersion());
        builder.setAppPackage(wrapper.getAppPackage());
        builder.setContentId(wrapper.getContentId());
        // sdkVersion is read as optional and may be null. The remaining wrapper values are later
        // checked by PurchaseFulfilledRequest's constructor.
        builder.setSdkVersion(wrapper.getOptionalString("sdkVersion"));
        builder.setRequestId(wrapper.getRequiredString("requestId"));
        // The receipt ids arrive as a HashSet, so duplicates are already collapsed and the loop
        // visits them in no fixed order.
        builder.setReceiptIds(wrapper.getRequiredData("receiptIds", HashSet.class));
        builder.setFulfillStatus(wrapper.getRequiredString("fulfillmentStatus"));
        return builder.create();
    }

    @Override
    protected PurchaseFulfilledResponse executeRequest(Context context, PurchaseFulfilledRequest request)
            throws IapCommandException {
        // One metric logger serves the whole command, so every metric below carries the same
        // request id, app ASIN, app version and SDK version.
        IapMetricLogger metricLogger = new IapMetricLoggerImpl(
            request.getRequestId(), request.getAppAsin(), request.getAppVersion(), request.getSdkVersion());
        try {
            metricLogger.logMetric(IapMetricType.IapPurchaseFulfilledCommandInitiated);
            PurchaseFulfilledResponse response = executeRequestInner(context, request, metricLogger);
            metricLogger.logMetric(IapMetricType.IapPurchaseFulfilledCommandSuccess);
            return response;
        } catch (Exception e) {
            metricLogger.logMetricWithException(IapMetricType.IapPurchaseFulfilledCommandFailed, e);
            LOG.e("Error processing purchase_fulfilled command: ", e);
            throw new IapCommandException(e.getMessage());
        }
    }

    /**
     * Each receipt's records are written before the next receipt is read. An exception partway
     * through therefore stops the loop and skips the final receipt sync.
     */
    private PurchaseFulfilledResponse executeRequestInner(Context context, PurchaseFulfilledRequest request,
            IapMetricLogger metricLogger) throws Exception {
        // Retrieve the requestId for each receiptId and store its fulfillment status

        Set<String> receiptIds = request.getReceiptIds();

        for (String receiptId : receiptIds) {
            // Each receipt gets its own initiated and success metric pair, tagged with its receipt
            // id.
            metricLogger.logMetric(
                IapMetricType.IapPurchaseSetReceiptFulfillmentStatusInitiated,
                new IapMetricExtendedData().setReceiptId(receiptId));

            LOG.i("fulfilled id " + receiptId);
            final String requestId;

            // Try to retrieve the existing transaction associated with the receipt ID
            PurchaseResponseInfo purchaseResponse = dataStore.getPurchaseResultByReceiptId(receiptId);
            // When a stored result exists, its purchase request id is reused. Otherwise
            // createIAPTransaction saves new records and returns the id it used. Either way, that
            // id is the key the status is stored under below.
            if (purchaseResponse != null) {
                // Transaction found, update fulfillment status with existing purchase request ID
                requestId = purchaseResponse.getPurchaseRequestId();
            } else {
                // Transaction not found, need to create new
                requestId = createIAPTransaction(request, receiptId, metricLogger);
            }

            // Retrieve fulfillment status request
            ReceiptFulfillmentStatus fulfillmentStatus;
            // Only UNAVAILABLE is matched ignoring case, and it maps to CANNOT_FULFILL. Any other
            // value must be an exact constant name: "FULFILLED" works, but "fulfilled" makes
            // valueOf throw IllegalArgumentException.
            if ("UNAVAILABLE".equalsIgnoreCase(request.getFulfillmentStatus())) {
                fulfillmentStatus = ReceiptFulfillmentStatus.CANNOT_FULFILL;
            } else {
                fulfillmentStatus = ReceiptFulfillmentStatus.valueOf(request.getFulfillmentStatus());
            }

            // Update fulfillment status. Here is where we prevent overwriting final states with other final states.
            if (   purchaseResponse == null
                   || ReceiptFulfillmentStatus.FULFILLED != purchaseResponse.getFulfillmentStatus()
                       && ReceiptFulfillmentStatus.CANNOT_FULFILL != purchaseResponse.getFulfillmentStatus()
                   ) {
                // Commit the fulfillmentStatus in IAP db
                dataStore.setReceiptFulfillmentStatus(requestId, fulfillmentStatus);

                // log the METRIC
                if (ReceiptFulfillmentStatus.DELIVERED == fulfillmentStatus) {
                    // A stored status outside these four is still written but gets no
                    // status-specific metric.
                    metricLogger.logMetric(IapMetricType.IapDeliveredFulfillmentStatusStored);
                } else if (ReceiptFulfillmentStatus.DELIVERY_ATTEMPTED == fulfillmentStatus) {
                    metricLogger.logMetric(IapMetricType.IapDeliveryAttemptedFulfillmentStatusStored);
                } else if (ReceiptFulfillmentStatus.FULFILLED == fulfillmentStatus) {
                    metricLogger.logMetric(IapMetricType.IapFulfilledFulfillmentStatusStored);
                } else if (ReceiptFulfillmentStatus.CANNOT_FULFILL == fulfillmentStatus) {
                    metricLogger.logMetric(IapMetricType.IapUnavailableFulfillmentStatusStored);
                }
            } else {
                // Reached only when a stored result already holds FULFILLED or CANNOT_FULFILL,
                // because && binds tighter than ||. Stored FULFILLED plus incoming DELIVERED lands
                // here. Stored DELIVERED plus incoming FULFILLED is written, as is any status for
                // a freshly created record. The log names the command's request id, not the
                // receipt's purchase request id.
                LOG.e("Tryiing to overwrite a final state with " + fulfillmentStatus + " for requestId: " +  request.getRequestId());
                metricLogger.logMetric(IapMetricType.IapPurchaseSetReceiptFulfillmentStatusIgnored);
            }

            // Logged for every receipt that gets this far, whether its status was stored or
            // ignored.
            metricLogger.logMetric(IapMetricType.IapPurchaseSetReceiptFulfillmentStatusSuccess);

            LOG.i("Purchase fullfillment notified for receiptId: " + receiptId);
        }

        // The sync runs once per command, after the loop, with the app identified by its ASIN and
        // version.
        final ProductIdentifier appId = new ProductIdentifier(
            request.getAppAsin(), request.getAppVersion());
        syncReceiptsManager.syncReceipts(request.getRequestId(), appId, request.getSdkVersion());

        // The response is always empty; success is signalled by returning without an exception.
        return new PurchaseFulfilledResponse();
    }

    /**
     * Looks the receipt up first among the customer's consumable purchases, then in the
     * transaction store, and saves a transaction and a receipt under the returned id. Fields that
     * neither lookup fills keep the defaults below, so an unknown receipt is saved with sku
     * "unknown", item type Unknown, and null token, dates and signature.
     */
    private String createIAPTransaction(PurchaseFulfilledRequest request, String receiptId,
            IapMetricLogger metricLogger) {
        metricLogger.logMetric(IapMetricType.IapPurchaseFulfilledMissingRecordInitiated);

        String requestId = null;
        final ProductIdentifier appId = new ProductIdentifier(request.getAppAsin(), request.getAppVersion());
        // The current account's customer id scopes both lookups and is stored on the new
        // transaction.
        final String customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();

        // Fields to be retrieved from existing transaction info
        String sku = "unknown";
        ProductIdentifier itemId = null;
        IAPItemType itemType = IAPItemType.Unknown;
        String token = null;
        Date purchaseDate = null;
        Date cancelDate = null;
        String signature = null;

        // check consumable data store for receipt
        ConsumablePurchase purchase = dataStore.getConsumablePurchase(customerId, receiptId);

        // Only the consumable store supplies a request id and purchase token. A transaction-store
        // hit leaves both at their defaults.
        if (purchase != null) {
            // Found the purchase in Consumable db
            requestId = purchase.getRequestId();
            sku = purchase.getSku();
            itemId = purchase.getProductId();
            itemType = IAPItemType.Consumable;
            token = purchase.getPurchaseToken();
            purchaseDate = purchase.getPurchaseDate();
            cancelDate = purchase.getCancelDate();
            signature = purchase.getSignature();
        } else {
            // check transaction store for receipt id
            TransactionEvent event = transactions.getEvent(customerId, receiptId);

            if (event != null) {
                // Found the purchase in transaction store
                sku = event.getSku();
                // Events supply only an ASIN, so the item version is recorded as "0".
                itemId = new ProductIdentifier(event.getAsin(), "0");
                itemType = getItemType(event.getType());
                purchaseDate = event.getStartDate();
                cancelDate = event.getStopDate();
                signature = event.getSignature();
            }
        }

        // A new random UUID is used whenever no consumable purchase supplied a non-blank request
        // id. This covers both the transaction-store case and the not-found case.
        if (StringUtils.isBlank(requestId)) {
            requestId = UUID.randomUUID().toString();
        }

        // itemId is still null only when neither store knew the receipt.
        if (itemId == null) {
            // Did not find a transaction for this receipt ID. Insert a dummy record to track the fulfillment status.
            itemId = new ProductIdentifier("asin", "0");
            LOG.w("purchase_fulfilled with unknown receipt id: " + receiptId);
            metricLogger.logMetric(IapMetricType.IapPurchaseFulfilledMissingRecordUnknownReceiptIdSuccess);
        } else {
            metricLogger.logMetric(IapMetricType.IapPurchaseFulfilledMissingRecordSuccess);
        }

        // Create the IAP transaction and save it in the IAP database
        PurchaseRequestInfo.Builder builder = new PurchaseRequestInfo.Builder();
        // The transaction, the receipt and the later fulfillment status all share this request id.
        builder.setPurchaseRequestId(requestId);
        builder.setContentId(request.getContentId());
        builder.setCustomerId(customerId);
        builder.setParentApp(appId);
        builder.setParentAppPackageName(request.getAppPackage());
        builder.setSku(sku);
        builder.setSdkVersion(request.getSdkVersion());
        builder.setItem(itemId);
        builder.setItemType(itemType);
        dataStore.saveIAPTransactionData(builder.create(), null);

        // Now save the purchase receipt
        PurchaseReceipt receipt = new PurchaseReceipt(
            receiptId, itemId, sku, appId, itemType, token, purchaseDate, cancelDate, signature, null);
        // The receipt is stored under the request id, with the current time in milliseconds as its
        // timestamp.
        dataStore.saveReceipt(requestId, receipt, System.currentTimeMillis());

        return requestId;
    }

    /**
     * Any event type not listed here maps to IAPItemType.Unknown rather than failing.
     */
    private static IAPItemType getItemType(TransactionEvent.Type type) {
        IAPItemType itemType;
        switch (type) {
        case CONSUMABLE:
            itemType = IAPItemType.Consumable;
            break;
        case NONCONSUMABLE:
            itemType = IAPItemType.NonConsumable;
            break;
        case SUBSCRIPTION:
            itemType = IAPItemType.Subscription;
            break;
        default:
            itemType = IAPItemType.Unknown;
        }
        return itemType;
    }
}

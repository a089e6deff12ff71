/*
 * Runs one item purchase as resumable steps: purchase() places the order, pollReceipt() fetches
 * its receipt, and the broadcast and metric methods report the outcome. One constructor starts a
 * new transaction from the intent and writes its fields to the PersistentData; the other rebuilds
 * the delegate from that data and restores any result and receipt already saved. Each step writes
 * what it got to both the IAPDataStore and the PersistentData before returning, so a resumed
 * delegate skips the work already done. pollReceipt() reads purchaseResult, so purchase() or a
 * restored result must come first.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetReceiptRequest;
import com.amazon.iap.request.PurchaseRequest;
import com.amazon.iap.response.GetReceiptResponse;
import com.amazon.iap.response.PurchaseResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.persistence.Persistence;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ServerReceipt;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The purchase flow shared by consumable and non-consumable items, in the steps the subclasses run
 * behind their checkpoints: place the order (with retries), poll for its receipt (with retries)
 * and save it, then broadcast the outcome. The request, result and receipt are kept in the
 * PersistentData, so a restarted service resumes at the step it reached.
 */
abstract class PurchaseItemDelegate extends PurchaseDelegate {

    private static final Logger LOG = IapLogger.getLogger(PurchaseItemDelegate.class);

    /**
     * Both keys start with the class's string form, so they are the same for both constructors and
     * for every subclass.
     */
    private static final String RESULT_KEY = String.valueOf(PurchaseItemDelegate.class) + ".resultKey";
    private static final String RECEIPT_KEY = String.valueOf(PurchaseItemDelegate.class) + ".receiptKey";

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    @Inject
    IAP iap;

    @Inject
    IAPDataStore dataStore;

    @Inject
    SoftwareEvaluator softwareEvaluator;

    @Inject
    IapPaymentInstrumentManager iapPaymentInstrumentManager;

    final IAPItemType itemType;

    final IapMetricLogger metricLogger;

    final PurchaseRequestInfo purchaseRequestInfo;

    /** Set once the order was placed or refused. */
    PurchaseResults purchaseResult;

    /** Set once the receipt was found. */
    PurchaseReceipt purchaseReceipt;

    PurchaseItemDelegate(final Context context, final Intent intent, final PurchaseTracker tracker,
            final IAPItemType itemType) {
        super(context, intent, tracker);
        this.itemType = itemType;

        // The workflow type follows the item type: Consumable gets PURCHASE_CONSUMABLE and any
        // other type gets PURCHASE_ENTITLEMENT.
        persistentData = new PersistentData(requestId, itemType == IAPItemType.Consumable
                ? Persistence.WorkflowType.PURCHASE_CONSUMABLE : Persistence.WorkflowType.PURCHASE_ENTITLEMENT);
        // Saves every request field before any service call is made; the price value and currency
        // are stored through toString().
        persistentData.put("com.amazon.mas.client.iap.service.appAsin", appAsin)
                .put("com.amazon.mas.client.iap.service.appPackage", appPackage)
                .put("com.amazon.mas.client.iap.service.appVersion", appVersion)
                .put("com.amazon.mas.client.iap.service.contentId", contentId)
                .put("com.amazon.mas.client.iap.service.itemAsin", itemAsin)
                .put("com.amazon.mas.client.iap.service.itemSku", itemSku)
                .put("com.amazon.mas.client.iap.service.itemVersion", itemVersion)
                .put("com.amazon.mas.client.iap.service.priceValue", priceValue.toString())
                .put("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency.toString())
                .put("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion)
                .put("com.amazon.mas.client.iap.service.zeroesPaymentActive", zeroesPaymentActive)
                .put("promoCodes", promoCodes);

        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
        // Built from the same fields in both constructors, so a resumed delegate describes the
        // same transaction.
        purchaseRequestInfo = createRequestInfo();
        // Records the transaction with no result yet; purchase() later saves its result under the
        // same request id. Injected fields such as dataStore are used here, so they must be set by
        // the time the superclass constructor returns.
        dataStore.saveIAPTransactionData(purchaseRequestInfo, null);
    }

    PurchaseItemDelegate(final IAPItemType itemType, final Context context, final PersistentData persistentData,
            final PurchaseTracker tracker) {
        super(context, persistentData, tracker);
        this.itemType = itemType;
        // Either may be null when the earlier run stopped before that step. A null receipt makes
        // pollReceipt() poll again, while a saved one makes it return true at once.
        purchaseResult = (PurchaseResults) persistentData.getSerializable(RESULT_KEY);
        purchaseReceipt = (PurchaseReceipt) persistentData.getSerializable(RECEIPT_KEY);
        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
        // Does not call saveIAPTransactionData, because the transaction was recorded when the
        // delegate was first built.
        purchaseRequestInfo = createRequestInfo();
    }

    /**
     * Reads the customer id from the current account summary on every call.
     */
    private PurchaseRequestInfo createRequestInfo() {
        return new PurchaseRequestInfo.Builder()
                .setPurchaseRequestId(requestId)
                .setCustomerId(accountSummaryProvider.getAccountSummary().getAmznCustomerId())
                .setParentApp(new ProductIdentifier(appAsin, appVersion))
                .setParentAppPackageName(appPackage)
                .setContentId(contentId)
                .setItem(new ProductIdentifier(itemAsin, itemVersion))
                .setItemType(itemType)
                .setSku(itemSku)
                .setPrice(new Price(priceValue, priceCurrency))
                .create();
    }

    /**
     * The same four values go into every purchase and receipt request; the client version is a
     * fixed string.
     */
    private Map<String, String> getSignatureOptions() {
        final Map<String, String> options = new HashMap<String, String>();
        options.put("parentAppAsin", appAsin);
        options.put("contentId", contentId);
        options.put("sdkVersion", sdkVersion);
        options.put("iapClientVersion", "2.0.0.0");
        return options;
    }

    /**
     * Places the order, retrying a failed call as the config says. The result (the service's, or
     * a web service error when no call went through) is saved with the transaction.
     *
     * @return true when the order was placed
     */
    boolean purchase() {
        metricLogger.logMetric(IapMetricType.IapPurchaseRequestInitiated);
        // Retries are counted beyond the first try: for example, 2 retries give 3 attempts.
        final int maxAttempts = iapConfig.purchaseRequestMaxRetries() + 1;
        // The delay grows geometrically: with a 1000 ms start and a factor of 2, the waits between
        // three attempts are 1000 ms and 2000 ms.
        long retryDelay = iapConfig.purchaseRetryDelayInterval();
        PurchaseResponse response = null;
        int attempt;
        // Stops at the first non-null response. A ServiceException and a null response both count
        // as a failed attempt and are retried.
        for (attempt = 1; attempt <= maxAttempts && response == null; attempt++) {
            try {
                response = iap.purchase(createPurchaseRequest());
            } catch (final ServiceException e) {
                LOG.w("Purchase request (" + attempt + ") failed.", e);
            }
            // There is no sleep after the last attempt, so a total failure returns without a final
            // wait.
            if (response == null && attempt < maxAttempts) {
                sleep(retryDelay);
                retryDelay *= iapConfig.PurchaseRetryDelayIntervalFactor();
            }
        }

        // With no response at all, both statuses become WebServiceError and the order id stays
        // null, so placed below is false.
        if (response == null) {
            purchaseResult = new PurchaseResults(PurchaseResults.OrderStatus.WebServiceError,
                    PurchaseResults.FulfillmentStatus.WebServiceError, null, "Error calling web service.");
        } else {
            purchaseResult = new PurchaseResults(PurchaseResults.OrderStatus.toEnum(response.getOrderStatus()),
                    PurchaseResults.FulfillmentStatus.toEnum(response.getFulfillmentStatus()),
                    response.getOrderId(), response.getErrorMessage(), response.getDisplayMessageKey());
        }
        // Saved to both stores before the outcome is judged, so a resumed delegate restores even a
        // failed result.
        dataStore.saveResult(requestId, purchaseResult);
        persistentData.put(RESULT_KEY, purchaseResult);

        // A Success status alone is not enough: a blank order id also counts as not placed,
        // because pollReceipt() sends that id.
        final boolean placed = purchaseResult.getOrderStatus() == PurchaseResults.OrderStatus.Success
                && !StringUtils.isBlank(purchaseResult.getOrderId());
        // The loop leaves attempt one past the last try, so attempt - 1 is the number of calls
        // made; it is 1 when the first call succeeded.
        final IapMetricExtendedData metricData = new IapMetricExtendedData().setAttempts(attempt - 1);
        if (placed) {
            metricLogger.logMetric(IapMetricType.IapPurchaseRequestSuccess,
                    metricData.setOrderId(purchaseResult.getOrderId()));
        } else {
            metricLogger.logMetric(IapMetricType.IapPurchaseRequestFailed,
                    metricData.setErrorType(purchaseResult.getDisplayMessageKey()));
        }
        return placed;
    }

    /**
     * Built anew for each attempt, so the payment instrument and the referral tag are read again
     * every time.
     */
    private PurchaseRequest createPurchaseRequest() {
        final PurchaseRequest request = new PurchaseRequest();
        request.setRequestId(requestId);
        request.setItem(new ProductIdentifier(itemAsin, itemVersion));
        request.setPrice(new Price(priceValue, priceCurrency));
        request.setZeroesPaymentActive(zeroesPaymentActive);
        request.setAttributionTag(softwareEvaluator.getReferralTag());
        // Also updates the inherited devicePaymentInstrumentType field. A blank type sends no
        // instrument identifier.
        devicePaymentInstrumentType = iapPaymentInstrumentManager.getPaymentInstrumentType();
        if (!StringUtils.isBlank(devicePaymentInstrumentType)) {
            request.setPaymentInstrumentIdentifier(devicePaymentInstrumentType,
                    iapPaymentInstrumentManager.getPaymentInstrumentId());
        }
        request.setSignatureOptions(getSignatureOptions());
        return request;
    }

    /**
     * Asks for the placed order's receipt until it comes, the service says the order will not
     * complete, or the config's retries run out. A found receipt is saved with the transaction.
     *
     * @param errorDisplayMessageKey receives the service's message key when no receipt came
     * @return true when the receipt was found
     */
    boolean pollReceipt(final StringBuffer errorDisplayMessageKey) {
        // A receipt restored from saved data ends the step without calling the service.
        if (purchaseReceipt != null) {
            return true;
        }
        // Counting works as in purchase(): for example, 4 retries give 5 requests and at most 4
        // waits, each wait being the previous one times the factor.
        final int maxAttempts = iapConfig.getPollReceiptMaxRetries() + 1;
        long retryDelay = iapConfig.getPollReceiptDelayInterval();
        String displayMessageKey = null;
        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            try {
                // The order id comes from purchaseResult, which must be set before this method
                // runs.
                final GetReceiptResponse response = iap.getReceipt(new GetReceiptRequest()
                        .setProductId(itemAsin, itemVersion)
                        .setAppId(appAsin, appVersion)
                        .setOrderId(purchaseResult.getOrderId())
                        .setRequestId(requestId)
                        .setItemType(itemType.getStringValueOfEnum())
                        .setSignatureOptions(getSignatureOptions()));
                if (response != null) {
                    // Overwritten by every non-null response, so the key reported is the last
                    // response's key, even when that key is null.
                    displayMessageKey = response.getDisplayMessageKey();
                    if (response.getReceipt() != null) {
                        saveReceipt(response.getReceipt());
                        return true;
                    }
                    // A terminal order condition stops polling at once, with no further wait. A
                    // null or false flag keeps polling, and so does a ServiceException.
                    if (Boolean.TRUE.equals(response.isOrderConditionTerminal())) {
                        break;
                    }
                }
            } catch (final ServiceException e) {
                LOG.w("Receipt request (" + attempt + ") failed.", e);
            }
            if (attempt < maxAttempts) {
                sleep(retryDelay);
                retryDelay *= iapConfig.getPollReceiptDelayIntervalFactor();
            }
        }
        // The caller's buffer is appended to only on failure and only with a non-null key;
        // otherwise it is left untouched.
        if (displayMessageKey != null) {
            errorDisplayMessageKey.append(displayMessageKey);
        }
        return false;
    }

    private void saveReceipt(final ServerReceipt serverReceipt) {
        // The item and app identifiers come from this delegate and the rest from the server
        // receipt. The purchase date stored here may stay null.
        purchaseReceipt = new PurchaseReceipt(serverReceipt.getReceiptId(),
                new ProductIdentifier(itemAsin, itemVersion),
                serverReceipt.getSku(),
                new ProductIdentifier(appAsin, appVersion),
                itemType,
                serverReceipt.getPurchaseToken(),
                serverReceipt.getPurchaseDate(),
                serverReceipt.getCancelDate(),
                serverReceipt.getSignature(),
                null);
        // The data store needs a time, so a receipt without a purchase date is stored with the
        // current time.
        final long purchaseDate = serverReceipt.getPurchaseDate() == null
                ? System.currentTimeMillis() : serverReceipt.getPurchaseDate().getTime();
        // Stored in the data store before the PersistentData, then logged with the order id, which
        // purchaseResult must hold.
        dataStore.saveReceipt(requestId, purchaseReceipt, purchaseDate);
        persistentData.put(RECEIPT_KEY, purchaseReceipt);
        metricLogger.logMetric(IapMetricType.IapPurchaseReceiptStoredSuccess,
                new IapMetricExtendedData().setOrderId(purchaseResult.getOrderId()));
    }

    void broadcastPurchaseSucceeded() {
        // Adds the order id to the success broadcast. purchaseResult must be set, or this throws a
        // NullPointerException.
        final Intent b = getPurchaseSucceededBroadcast();
        b.putExtra("com.amazon.mas.client.iap.service.orderId", purchaseResult.getOrderId());
        sendBroadcast(b);
    }

    void logPurchaseCompleteTimingMetric() {
        // With no result, or with a blank order id, the metric is logged without extra data.
        IapMetricExtendedData metricData = null;
        if (purchaseResult != null && !StringUtils.isBlank(purchaseResult.getOrderId())) {
            metricData = new IapMetricExtendedData().setOrderId(purchaseResult.getOrderId());
        }
        metricLogger.logMetric(IapMetricType.IapTimingPurchaseCompleteToResponseCommandInitiated, metricData);
    }

    /**
     * An interrupt ends the wait early and sets the interrupt flag again. Later sleeps then return
     * at once, so the remaining retries run without delay.
     */
    private static void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Runs a single in-app subscription purchase as a workflow that can resume from a saved
 * checkpoint. One constructor starts from the request Intent and records its inputs in
 * PersistentData. The other rebuilds the same fields, and any earlier results, from saved
 * PersistentData. run drives executeDelegate, which falls through checkpoint -1 (catalog SKU
 * lookup and transaction record), checkpoint 0 (subscribe call with retries, then storing the
 * receipt, subscription and results) and checkpoint 1 (processing and success broadcasts). Every
 * outcome ends by deleting the persistence record, calling tracker.finishPurchase and logging a
 * timing metric. Failures become SubscriptionPurchaseResults that are saved to the data store and
 * broadcast as a failure.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.SubscribeRequest;
import com.amazon.iap.response.SubscribeResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.catalog.CatalogRequestException;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.SubscribeRequestInfo;
import com.amazon.mas.client.iap.order.SubscriptionPurchaseResults;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.persistence.Persistence;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ServerReceipt;
import com.amazon.mas.client.iap.type.Subscription;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.text.DateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The {@link PurchaseSubscriptionDelegate} is responsible for processing in-app subscriptions.
 */
class PurchaseSubscriptionDelegate extends PurchaseDelegate implements Runnable {

    private static final Logger LOG = IapLogger.getLogger(PurchaseSubscriptionDelegate.class);
    /**
     * Class.toString prefixes the name with "class ", so these keys are unique to this class
     * inside the shared persistence record.
     */
    private static final String SUBSCRIPTION_DATA_KEY = String.valueOf(PurchaseSubscriptionDelegate.class) + ".subscriptionDataKey";
    private static final String SUBSCRIPTION_RESULT_KEY = String.valueOf(PurchaseSubscriptionDelegate.class) + ".subscriptionResultKey";

    /** Injected dependencies. **/
    @Inject
    AccountSummaryProvider accountSummaryProvider;

    @Inject
    CatalogManager catalogManager;

    @Inject
    IAP iap;

    @Inject
    IAPDataStore dataStore;

    @Inject
    SoftwareEvaluator softwareEvaluator;

    @Inject
    SubscriptionsManager subscriptionsManager;

    @Inject
    IapPaymentInstrumentManager iapPaymentInstrumentManager;

    /**
     * The term product identifier is sent as the terms item in each subscribe request and recorded
     * as the item of the stored transaction.
     */
    private final String termAsin;

    private final String termVersion;

    private final IapMetricLogger metricLogger;

    /**
     * When true, no payment instrument type or ID is read from the device, so the subscribe
     * request carries no payment instrument identifier.
     */
    private final boolean ignoreDevicePayment;

    /**
     * Set in both constructors from the current account summary. It is used when recording the
     * transaction and when adding the subscription locally.
     */
    private String customerId;

    /**
     * Results of the Purchase transaction.  Only set if the transaction has SUCCEEDED or FAILED.
     */
    private SubscriptionPurchaseResults results;

    /**
     * New instance constructor.
     *
     * @param context
     * @param requestIntent
     */
    PurchaseSubscriptionDelegate(Context context, Intent requestIntent, PurchaseTracker tracker) {
        super(context, requestIntent, tracker);

        // These three values are specific to subscriptions and are written into persistentData
        // below under the same keys that the restore constructor reads back.
        termAsin = IntentUtils.getStringExtra(requestIntent, "com.amazon.mas.client.iap.service.termAsin");
        termVersion = IntentUtils.getStringExtra(requestIntent, "com.amazon.mas.client.iap.service.termVersion");
        ignoreDevicePayment = IntentUtils.getBooleanExtra(requestIntent, "com.amazon.mas.client.iap.service.ignoreDevicePayment");

    	// We have not yet started our transaction request.  So set results to null.
    	results = null;

    	// Set up the new persistence tracking.
        persistentData = new PersistentData(requestId, Persistence.WorkflowType.PURCHASE_SUBSCRIPTION);

        // The inputs are copied into the new persistence record so that a delegate rebuilt from
        // saved data can resume. priceValue and priceCurrency are stored as their string forms.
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
                .put("com.amazon.mas.client.iap.service.termAsin", termAsin)
                .put("com.amazon.mas.client.iap.service.termVersion", termVersion)
                .put("com.amazon.mas.client.iap.service.ignoreDevicePayment", ignoreDevicePayment);

        // Injection has to happen before accountSummaryProvider is used two lines below, because
        // the injected fields are still null until this call.
        DaggerAndroid.inject(this);

        // The metric logger and customer ID are fetched again on every construction and are not
        // restored from persistence.
        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
        AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
        customerId = accountSummary.getAmznCustomerId();
    }

    /**
     * Construct from saved persistence data.
     *
     * @param context
     * @param restorePersistentData
     */
    PurchaseSubscriptionDelegate(Context context, PersistentData restorePersistentData, PurchaseTracker tracker) {
    	// The superclass restores the shared fields and persistentData, which the following reads
    	// rely on.
    	super(context, restorePersistentData, tracker);

        // These keys match those written by the Intent constructor, so a restored delegate sends
        // the same terms item and payment choice as the first run did.
        termAsin = persistentData.getString("com.amazon.mas.client.iap.service.termAsin");
        termVersion = persistentData.getString("com.amazon.mas.client.iap.service.termVersion");
        ignoreDevicePayment = persistentData.getBoolean("com.amazon.mas.client.iap.service.ignoreDevicePayment");

        // Load any saved results.
        results = (SubscriptionPurchaseResults) persistentData.getSerializable(SUBSCRIPTION_RESULT_KEY);

        // Injected before accountSummaryProvider is used, just as in the Intent constructor.
        DaggerAndroid.inject(this);

        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
        AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
        customerId = accountSummary.getAmznCustomerId();
    }

    @Override
    public void run() {
        // The profiler scope is closed in the finally block even when executeDelegate throws,
        // although executeDelegate itself catches every Exception.
        ProfilerScope profScope = Profiler.methodScopeStart(PurchaseSubscriptionDelegate.class, "run");
        try {
            executeDelegate();
        } finally {
            Profiler.scopeEnd(profScope);
        }
    }

    @SuppressWarnings("fallthrough")
    private void executeDelegate() {
        // Declared outside the try block so that the finally block can attach its ID to the
        // completion metric when checkpoint 0 obtained one.
        Subscription subscription = null;
        try {
            // The cases deliberately fall through. A new request (-1) runs all three stages. A
            // delegate resumed at 0 repeats the subscribe call. A delegate resumed at 1 only
            // re-broadcasts, using the results loaded by the restore constructor. Each stage
            // advances the checkpoint before falling into the next one.
            switch (persistentData.getCheckpointId()) {
            case -1:
                // Update the item SKU
                updateItemSku();
                
                // Save the IAP transaction data
                createIAPTransaction();

                // Set our checkpoint to the next state.
                persistentData.setCheckpointId(0);

                // Fallthrough to begin the subscription.
            case 0:
                // subscribe returns null only when every attempt threw a ServiceException or
                // returned null.
                SubscribeResponse subscribeResponse = subscribe();
                // A null response means the service was never reached successfully. A response
                // without a receipt means the service answered but declined, so its own status and
                // message keys are used instead.
                if (subscribeResponse == null || subscribeResponse.getReceipt() == null) {
                    // We need to differentiate between client exception and service side failure
                	if(subscribeResponse == null) {
                		// In this branch a failure broadcast is sent here, and the catch block
                		// below sends another one with the results' display message key.
                		broadcastPurchaseFailed("mas.iap.purchase_subscription_failed");
                	
                		// Set our final IAP results.
                		this.results = new SubscriptionPurchaseResults(SubscriptionPurchaseResults.SubscribeStatus.WebServiceError, null, "Error calling web service.");
                		// The PurchaseException carries the results to the catch block, which
                		// stores them and broadcasts the failure.
                		throw new PurchaseException(results);
                	} else {
                		// Set our final IAP results.
                		this.results = getResultsFromSubscribeResponse(subscribeResponse);
                		// The results mapped from the declined response, including its display
                		// message key, become the failure passed to the catch block.
                		throw new PurchaseException(results);
                	}
                }

                // At this point the response and its receipt are known to be non-null.
                ServerReceipt serverReceipt = subscribeResponse.getReceipt();
                // Kept in the outer variable so the finally block can log its ID as the order ID.
                subscription = subscribeResponse.getSubscription();

                // Save the receipt before reporting success.
                PurchaseReceipt receipt = new PurchaseReceipt(serverReceipt.getReceiptId(),
                        new ProductIdentifier(itemAsin, itemVersion),
                        serverReceipt.getSku(),
                        new ProductIdentifier(appAsin, appVersion),
                        IAPItemType.Subscription,
                        serverReceipt.getPurchaseToken(),
                        serverReceipt.getPurchaseDate(),
                        null,
                        serverReceipt.getSignature(),
                        null);

                // The receipt is stored under the request ID with the purchase date in epoch
                // milliseconds as its timestamp.
                dataStore.saveReceipt(requestId, receipt, serverReceipt.getPurchaseDate().getTime());

                // creates latest subscription information from IAP SubscribeResponse and update it locally.
  		        subscriptionsManager.addSubscription(customerId, appAsin, subscribeResponse.getSubscription(), contentId, sdkVersion);

                // Set our final IAP results.
                results = getResultsFromSubscribeResponse(subscribeResponse);

                // Make sure transaction results are stored
                dataStore.saveResult(requestId, results);

                // Save our SubscriptionData to our persistence store.
                persistentData.put(SUBSCRIPTION_DATA_KEY, subscription);
                // Saving the results here lets a delegate restored at checkpoint 1 broadcast
                // success without calling the service again.
                persistentData.put(SUBSCRIPTION_RESULT_KEY, results);

                // Set our checkpoint to the next state.
                persistentData.setCheckpointId(1);

                // Fallthrough to report receipt received
            case 1:
                // Broadcast to the client that we are continuing to process their receipt
                broadcastPurchaseProcessing();

                // Then broadcast to the client that we succeeded.
                broadcastPurchaseSucceeded(results);

                // Start the complete purchase timer
                startCompletePurchaseTimer();

                // The break stops the checkpoint-1 stage from falling into default.
                break;
            // For an unknown checkpoint only an error is logged, with no broadcast. The finally
            // block still deletes the persistence record and finishes the tracker entry.
            default:
                LOG.e("PurchaseSubscriptionDelegate started with unknown checkpoint value: " + persistentData.getCheckpointId());
            }

        } catch (PurchaseException e) {
            // Expected failures are logged at info level, while unexpected ones below are logged
            // as errors.
            LOG.i("Subscription purchase failed:", e);

            // The results in the exception replace whatever was set before, so the saved result
            // and the broadcast key match what was thrown.
            this.results = (SubscriptionPurchaseResults) e.getPurchaseResults();

            // Make sure transaction results are stored
            dataStore.saveResult(requestId, results);

            // The failure broadcast uses the message key chosen by the service or by the failure
            // branch above.
            broadcastPurchaseFailed(this.results.getDisplayMessageKey());
        } catch (Exception e) {
            // This catches everything else, including an InterruptedException thrown during the
            // retry sleep and runtime errors from the data store or the broadcasts.
            LOG.e("Subscription purchase failed:", e);

            //Save results with generic workflow error
            this.results = new SubscriptionPurchaseResults(SubscriptionPurchaseResults.SubscribeStatus.WorkflowError, null, null);
            // The generic WorkflowError result has no subscription and no message. It is saved
            // before the failure broadcast is sent with a null message key.
            dataStore.saveResult(requestId, results);

            broadcastPurchaseFailed(null);
        } finally {
            // No longer need to track our persistence data, because we are done.
            persistentData.delete();

            // Register that we are done listening.
            tracker.finishPurchase(requestId, appPackage);

            // Prepare a metric event
            IapMetricExtendedData metricData = null;
            // The order ID is attached only when a subscription with a non-blank ID came back.
            // Otherwise the metric is logged with null extended data.
            if (subscription != null && !StringUtils.isBlank(subscription.getSubscriptionId())) {
                metricData = new IapMetricExtendedData().setOrderId(subscription.getSubscriptionId());
            }
            
            metricLogger.logMetric(IapMetricType.IapTimingPurchaseCompleteToResponseCommandInitiated, metricData);
        }
    }

    /**
     * Performs the subscribe request, with retries.
     *
     * @return the subscribe response, or null if every attempt failed
     * @throws InterruptedException
     */
    private SubscribeResponse subscribe() throws InterruptedException {
        // This local logger shadows the field and is built from the same request values.
        IapMetricLogger metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
        metricLogger.logMetric(IapMetricType.IapSubscriptionPurchaseInitiated);

        ProfilerScope profScope = Profiler.methodScopeStart(PurchaseSubscriptionDelegate.class, "subscribe");
        try {
            LOG.i("Entering subscribe");
            // The configured retry count excludes the first request. For example, 2 retries give 3
            // attempts.
            final int maxAttempts = iapConfig.purchaseRequestMaxRetries() + 1; // include initial request
            // Worked example: a delay of 1000 ms and a factor of 2.0 give sleeps of 1000 ms after
            // attempt 1 and 2000 ms after attempt 2, with no sleep after attempt 3.
            long retryDelay = iapConfig.purchaseRetryDelayInterval();
            final double retryFactor = iapConfig.PurchaseRetryDelayIntervalFactor();
            SubscribeResponse response = null;

            IapMetricExtendedData metricData = new IapMetricExtendedData();

            // Retrieve the device payment instrument
            if (!ignoreDevicePayment) {
                // devicePaymentInstrumentType is a field that performSubscribe reads, so it must
                // be set here before the loop runs.
                devicePaymentInstrumentType = iapPaymentInstrumentManager.getPaymentInstrumentType();
            } else {
                devicePaymentInstrumentType = null;
            }

            // The instrument type is added to the metric only when it is non-blank.
            if (!StringUtils.isBlank(devicePaymentInstrumentType)) {
                // Log the payment instrument if it is present
                metricData.setDevicePaymentInstrumentType(devicePaymentInstrumentType);
            }
            
            metricLogger.logMetric(IapMetricType.IapSubscribeRequestInitiated, metricData);

            int attempt;
            // Both a null response and a ServiceException lead to another attempt. Any other
            // exception leaves the loop and the method.
            for (attempt = 1; attempt <= maxAttempts; attempt++) {
                try {
                    response = performSubscribe();
                    if (response != null) {
                        // IAP subscribe request succeeded
                        break;
                    }
                } catch (ServiceException e) {
                    // retry on service failures
                    LOG.w("Subscribe request (" + attempt + ") failed.", e);
                }

                // No sleep happens after the last attempt, so a complete failure returns without a
                // trailing delay.
                if (attempt < maxAttempts) {
                    // sleep and increase delay
                    Thread.sleep(retryDelay);
                    // The compound assignment casts the double product back to long, truncating
                    // it. For example, 1000 times 1.5 gives 1500, and 333 times 1.5 gives 499.
                    retryDelay *= retryFactor;
                }
            }

            // A response whose subscription is null is counted as a failure in the metrics, but it
            // is still returned to the caller, which then checks for the receipt.
            if (response != null && response.getSubscription() != null) {
                // IAP subscribe request succeeded
                String subscriptionId = response.getSubscription().getSubscriptionId();
                metricData = new IapMetricExtendedData().setOrderId(subscriptionId);
                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderCreatedSuccess, metricData);

                metricLogger.logMetric(IapMetricType.IapSubscribeRequestSuccess,
                        new IapMetricExtendedData().setOrderId(subscriptionId).setAttempts(attempt));
            } else {
                // IAP subscribe request did not succeed or returned no subscription
                String errorType = response != null ? response.getDisplayMessageKey() : null;
                metricData = new IapMetricExtendedData().setErrorType(errorType);
                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderFailed, metricData);

                metricLogger.logMetric(IapMetricType.IapSubscribeRequestFailed,
                        new IapMetricExtendedData().setErrorType(errorType).setAttempts(attempt));
            }

            // This metric carries whichever extended data the success or failure branch built
            // last.
            metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedInitiated, metricData);

            // After a break, attempt is the number of the attempt that succeeded. When the loop
            // runs out, it holds maxAttempts + 1, for example 4 for three attempts. The Success
            // flag here checks only that a response exists.
            String exitLogMessage = "Exiting subscribe after " + attempt + " attempts. "
            		+ "Success: " + (response != null ? true : false);
            LOG.i(exitLogMessage);
            return response;
        } finally {
            Profiler.scopeEnd(profScope);
        }
    }

    /**
     * Performs the subscribe request.
     *
     * @return the subscribe response
     * @throws ServiceException
     */
    private SubscribeResponse performSubscribe() throws ServiceException {

        // A fresh request is built for each attempt, and every attempt reuses the same requestId.
        SubscribeRequest iapSubscribeRequest = new SubscribeRequest();
        iapSubscribeRequest.setRequestId(requestId);
        iapSubscribeRequest.setItem(new ProductIdentifier(itemAsin, itemVersion));
        iapSubscribeRequest.setTermsItem(new ProductIdentifier(termAsin, termVersion));
        iapSubscribeRequest.setPrice(new Price(priceValue, priceCurrency));
        // The referral tag from the software evaluator is sent as the attribution tag.
        iapSubscribeRequest.setAttributionTag(softwareEvaluator.getReferralTag());

        String devicePaymentInstrumentId;

        // retrieve device payment information if necessary
        if (!ignoreDevicePayment) {
            // The instrument ID is read again on each attempt, while its type is read once per
            // subscribe call.
            devicePaymentInstrumentId = iapPaymentInstrumentManager.getPaymentInstrumentId();
        } else {
            devicePaymentInstrumentId = null;
        }

        // if the device payment type is specified, then the instrument ID may
        // be nil
        if (!StringUtils.isBlank(devicePaymentInstrumentType)) {
            // The identifier is attached only when a type exists, and the ID may be null. When
            // ignoreDevicePayment is set, subscribe has cleared the type, so nothing is attached.
            iapSubscribeRequest.setPaymentInstrumentIdentifier(devicePaymentInstrumentType, devicePaymentInstrumentId);
        }

        // Add signature options to the request.
        Map<String, String> options = new HashMap<String, String>();
        // These options go into the request as its signature options. The parent app ASIN, content
        // ID and SDK version come from the request's own fields.
        options.put("parentAppAsin", appAsin);
        options.put("contentId", contentId);
        options.put("sdkVersion", sdkVersion);
        options.put("iapClientVersion", "2.0.0.0");

        iapSubscribeRequest.setSignatureOptions(options);

        // A ServiceException from the service propagates to the retry loop in subscribe.
        return iap.subscribe(iapSubscribeRequest);
    }

    /**
     * Constructs broadcast to indicate successful purchase operations.
     *
     * @param results
     *            the subscription purchase results
     */
    private void broadcastPurchaseSucceeded(SubscriptionPurchaseResults results) {
        // The subscription comes from results built out of the service response, which may also be
        // results restored from persistence.
        Subscription subscription = results.getSubscription();
        String startDate = null;
        String billingDate = null;

        // Dates use the long date style of the default locale. A missing start date or bill date
        // leaves its extra as null.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        if (subscription.getStatusStartDate() != null) {
            startDate = dateFormat.format(subscription.getStatusStartDate());
        }
        if (subscription.getNextBillDate() != null) {
            billingDate = dateFormat.format(subscription.getNextBillDate());
        }

        // The base success broadcast comes from the superclass, and this method adds the
        // subscription-specific extras to it.
        Intent b = this.getPurchaseSucceededBroadcast();

        b.putExtra("com.amazon.mas.client.iap.service.billingMethod", results.getBillingMethod());
        b.putExtra("com.amazon.mas.client.iap.service.startDate", startDate);
        b.putExtra("com.amazon.mas.client.iap.service.billingDate", billingDate);
        // The subscription ID is sent as the order ID, the same value used in the metrics.
        b.putExtra("com.amazon.mas.client.iap.service.orderId", subscription.getSubscriptionId());

        sendBroadcast(b);
    }

    /**
     * Creates an IAP transaction and saves it to the IAPDataStore.
     */
    private void createIAPTransaction() {
        // This record is saved before the subscribe call, so the transaction exists even if that
        // call fails.
        SubscribeRequestInfo.Builder builder = new SubscribeRequestInfo.Builder();
        builder.setPurchaseRequestId(requestId);
        builder.setParentApp(new ProductIdentifier(appAsin, appVersion));
        builder.setParentAppPackageName(appPackage);
        builder.setContentId(contentId);
        builder.setSdkVersion(sdkVersion);
        builder.setCustomerId(customerId);
        // The transaction's item is the term product, while the subscribe request's item is
        // itemAsin.
        builder.setItem(new ProductIdentifier(termAsin, termVersion));
        builder.setItemType(IAPItemType.Subscription);
        // itemSku holds the catalog SKU when updateItemSku has just found one, and otherwise the
        // SKU taken from the request.
        builder.setSku(itemSku);
        builder.setPrice(new Price(priceValue, priceCurrency));
        PurchaseRequestInfo requestInfo = builder.create();

        dataStore.saveIAPTransactionData(requestInfo, null);
    }

    /**
     * Updates the item sku by querying the catalog.
     */
    private void updateItemSku() {
        try {
            // The catalog is asked for the summary of itemAsin alone.
            Map<String, CatalogItem> catalogItems = catalogManager.getItems(Collections.singletonList(itemAsin), Flavor.Summary,
                    false);
            // The SKU is replaced only when exactly one item comes back. Any other count is
            // logged, and the SKU from the request is kept.
            if (catalogItems.size() == 1) {
                CatalogItem parentProduct = catalogItems.get(itemAsin);
                itemSku = parentProduct.getVendorSku();
                // The new SKU is saved to persistence at once, so a delegate restored later uses
                // the catalog SKU rather than the original one.
                persistentData.put("com.amazon.mas.client.iap.service.itemSku", itemSku).save();
            } else {
                LOG.e("Unexpected result size when finding parent product sku. Size: " + catalogItems.size() + " for " + itemAsin);
            }
        } catch (CatalogRequestException e) {
            // Catalog errors are logged and swallowed, so the purchase continues with the existing
            // SKU.
            LOG.e("Error retrieving parent product sku for " + itemAsin, e);
        }
    }

    /**
     * Takes the results from a {@link SubscribeResponse} and returns the matching {@link SubscriptionPurchaseResults}.
     *
     * @param subscribeResponse
     * @return the {@link SubscriptionPurchaseResults} object
     */
    private SubscriptionPurchaseResults getResultsFromSubscribeResponse(SubscribeResponse subscribeResponse) {
        // The service's status value is mapped to a SubscribeStatus through toEnum. The
        // subscription, messages, card tail and resubscribed flag are copied directly from the
        // response.
        return new SubscriptionPurchaseResults(SubscriptionPurchaseResults.SubscribeStatus.toEnum(subscribeResponse.getSubscribeStatus()),
                subscribeResponse.getSubscription(),
                subscribeResponse.getErrorMessage(),
                subscribeResponse.getDisplayMessageKey(),
                subscribeResponse.getCreditCardTail(),
                subscribeResponse.getResubscribed().booleanValue());
    }
}

/*
 * Runs the client side of a physical-goods purchase as a workflow keyed by request ID, on one
 * shared background thread. Each public method only wraps its arguments in an action and posts it
 * to the handler, so the call returns at once and actions run one at a time in the order they were
 * posted. The start action registers a TransactionData in trackers and checks login, nonce and
 * associate details. It then broadcasts either ORDER_STARTED with a detail-page URL or
 * ORDER_FAILED. The receipts action adds results and receipts to that entry, and the finish action
 * removes the entry and hands its contents to IapEventProcessor.
 */
package com.amazon.mas.client.iap.physical.purchase;

import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalGetReceiptFailed;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalGetReceiptInitiated;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalGetReceiptSuccess;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalNonceValidationFailed;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalNonceValidationInitiated;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalNonceValidationSuccess;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalServiceGetAssociatesTagFailed;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalServiceGetAssociatesTagInitiated;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalServiceGetAssociatesTagSuccess;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.request.GetPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.response.GetPhysicalPurchaseReceiptsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseRequestInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResults;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResults.OrderStatus;
import com.amazon.mas.client.iap.physical.type.AppIdType;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.AssociateDetails;
import com.amazon.mas.client.iap.physical.type.AssociateTag;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.NonceGenerator;
import com.amazon.mas.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * Implementation of the PhysicalPurchaseManager interface.
 */
public class PhysicalPurchaseManagerImpl implements PhysicalPurchaseManager {

    private static final Logger LOG = Logger.getLogger(PhysicalPurchaseManagerImpl.class);

    /**
     * Static, so every instance shares it. It is created lazily in getHandlerInstance and never
     * replaced afterwards, so actions from all instances queue on the same thread.
     */
    private static Handler purchaseServiceHandler = null;

    /**
     * Holds the state for each request ID. The start action fills an entry, the receipts action
     * updates it and the finish action removes it. Every read and write happens inside a posted
     * action's run() or in failStartPurchase called from one, so access happens only on the
     * handler thread, one action at a time.
     */
    private final Map<String, TransactionData> trackers = new HashMap<String, TransactionData>();

    private Context context;
    private AccountSummaryProvider accountSummaryProvider;
    private BuildDetector detector;
    private IapEventProcessor iapEventProcessor;
    private IapPhysicalConfiguration iapPhysicalConfig;
    private PhysicalOrderServiceManager physicalOrderServiceManager;

    /**
     * Only stores the dependencies and does no work, so the handler thread is not started until
     * the first public method is called.
     */
    @Inject
    public PhysicalPurchaseManagerImpl(Context context,
                                       AccountSummaryProvider accountSummaryProvider,
                                       BuildDetector detector,
                                       IapEventProcessor iapEventProcessor,
                                       IapPhysicalConfiguration iapPhysicalConfig,
                                       PhysicalOrderServiceManager physicalOrderServiceManager) {
        this.context = context;
        this.accountSummaryProvider = accountSummaryProvider;
        this.detector = detector;
        this.iapEventProcessor = iapEventProcessor;
        this.iapPhysicalConfig = iapPhysicalConfig;
        this.physicalOrderServiceManager = physicalOrderServiceManager;
    }

    /**
     * This method will create an Action and then post it to a Queue. Actions on a Queue are
     * sequential and can only be destructive one at a time to the same data.
     * This method performs the following actions in order:
     *   - create {@link PhysicalPurchaseRequestInfo} and register it in the tracker map
     *   - validate the provided nonce (enforced on release builds)
     *   - request the associate details for the parent app from the backend
     *   - send a broadcast with the detail page URL, or a failure broadcast
     * */
    @Override
    public void startPurchaseRequest(String requestId,
                                     String parentAppAsin,
                                     String parentAppVersion,
                                     String parentAppPackageName,
                                     String asin,
                                     String contentId,
                                     String sdkVersion,
                                     String nonce,
                                     boolean receiveReceipt) {
        // The action copies every argument now. The login, nonce and associate checks and the
        // network call happen later on the handler thread, so this method returns before either
        // broadcast is sent.
        Runnable runnable = new StartPurchaseRequestAction(requestId,
                        parentAppAsin,
                        parentAppVersion,
                        parentAppPackageName,
                        asin,
                        contentId,
                        sdkVersion,
                        nonce,
                        receiveReceipt);
        getHandlerInstance().post(runnable);
    }

    /**
     * This method will create an Action and then post it to a Queue. Actions on a Queue are
     * sequential and can only be destructive one at a time to the same data.
     * This method performs the following actions in order:
     *   - get the transaction data corresponding to the provided requestId
     *   - request the receipts for the provided order IDs
     *   - store the {@link PhysicalPurchaseResults} and the receipts in the transaction data
     * */
    @Override
    public void retrieveReceipts(String requestId, List<String> orderIds) {
        // Because this uses the same handler as the start action, an earlier start for the same ID
        // has finished before receipts are fetched. If no start ever registered the ID, the action
        // only logs an error.
        Runnable runnable = new RetrieveReceiptsAction(requestId, orderIds);
        getHandlerInstance().post(runnable);
    }

    /**
     * This method will create an Action and then post it to a Queue. Actions on a Queue are
     * sequential and can only be destructive one at a time to the same data.
     * This method signals that the purchase is completed and is no longer in progress.
     * This method performs the following actions in order:
     *   - remove the transaction data (request info, result and receipts) from the current state
     *   - notify the {@link IapEventProcessor} that the purchase is completed
     * */
    @Override
    public void finishPurchaseRequest(String requestId) {
        // Actions run strictly in post order. If this is posted before retrieveReceipts, the
        // processor gets the entry with only the results set by the start action and no receipts.
        Runnable runnable = new finishPurchaseRequestAction(requestId);
        getHandlerInstance().post(runnable);
    }

    /**
     * Synchronized because the public methods may be called from any thread. Without it, two first
     * callers could each start a thread, and actions would then be split across two queues.
     */
    private static synchronized Handler getHandlerInstance() {
        if (purchaseServiceHandler == null) {
            HandlerThread purchaseServiceThread = new HandlerThread("PhysicalPurchaseServiceHandlerThread");
            purchaseServiceThread.start();
            purchaseServiceHandler = new Handler(purchaseServiceThread.getLooper());
        }
        return purchaseServiceHandler;
    }

    class finishPurchaseRequestAction implements Runnable {
        final String requestId;

        finishPurchaseRequestAction(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public void run() {
            // remove both fetches and deletes the entry. A second finish for the same ID finds
            // null and only logs. Results and receipts may be null if the matching steps never set
            // them.
            TransactionData transactionData = trackers.remove(requestId);
            if (transactionData != null) {
                iapEventProcessor.purchaseCompleted(transactionData.getPurchaseRequestInfo(),
                        transactionData.getPurchaseResults(),
                        transactionData.getPurchaseReceipts());
            } else {
                LOG.e("Attempting to finish an order for a requestId that was never started or "
                        + "already published: " + requestId );
            }
        }
    }

    class RetrieveReceiptsAction implements Runnable {
        final String requestId;
        final List<String> orderIds;

        RetrieveReceiptsAction(String requestId, List<String> orderIds) {
            this.requestId = requestId;
            this.orderIds = orderIds;
        }

        @Override
        public void run() {
            // An ID that was never started, or that is already finished, has no entry. The action
            // then stops without building a metric or storing a result.
            if (!trackers.containsKey(requestId)) {
                LOG.e("The requestId was never registered or already finished: " + requestId);
            } else {
                TransactionData transactionData = trackers.get(requestId);

                List<PhysicalPurchaseReceipt> physicalReceipts = null;

                // Stays Success unless the receipt call throws. With null or empty orderIds no
                // call is made, so the stored result is Success with null receipts.
                OrderStatus orderStatus = OrderStatus.Success;

                IapMetricBuilder metric = PhysicalPurchaseMetricHelper.buildAndRecordMetric(
                        requestId,
                        transactionData.getPurchaseRequestInfo().getParentApp().getAsin(),
                        IapPhysicalGetReceiptInitiated
                );
                // The type is set to Failed before the call so that the finally block records a
                // failure if anything throws, including exceptions not caught here. Only reaching
                // the end of the try switches it to Success.
                metric.setType(IapPhysicalGetReceiptFailed.name());

                // If the order IDs are available, request the receipts
                if (orderIds != null && orderIds.size() > 0) {
                    try {
                        GetPhysicalPurchaseReceiptsRequest receiptsRequest =
                                new GetPhysicalPurchaseReceiptsRequest();
                        receiptsRequest.setOrderIds(orderIds.toArray(new String[]{}));
                        receiptsRequest.setRequestId(requestId);

                        ProductIdentifier pid = transactionData.getPurchaseRequestInfo().
                                getParentApp();
                        // The parent app's ASIN and version stored by the start action identify
                        // the calling app, tagged as an ASIN-type identifier.
                        AppIdentifier appId = new AppIdentifier(pid.getAsin(), pid.getVersion(),
                                AppIdType.Asin);
                        receiptsRequest.setAppId(appId);

                        Map<String, String> metadata = new HashMap<String, String>();

                        metadata.put("contentId", transactionData.getPurchaseRequestInfo().
                                getContentId());

                        // The contentId and SDK version captured at start are passed along as the
                        // request's signature options.
                        receiptsRequest.setSignatureOptions(metadata, transactionData.
                                getPurchaseRequestInfo().getSdkVersion());

                        GetPhysicalPurchaseReceiptsResponse response =
                                physicalOrderServiceManager.getPhysicalPurchaseReceipts(
                                        receiptsRequest);

                        physicalReceipts = response.getPurchaseReceipts();

                        metric.setType(IapPhysicalGetReceiptSuccess.name());
                    } catch (ServiceException e) {
                        LOG.e("Unable to get receipts for orderIds", e);
                        orderStatus = OrderStatus.WebServiceError;
                    } catch (JSONException e) {
                        LOG.e("Unable to get receipts for orderIds", e);
                        orderStatus = OrderStatus.WebServiceError;
                    } finally {
                        PhysicalPurchaseMetricHelper.recordMetric(metric.create());
                    }
                }

                // Replaces the results set by the start action. orderIds are stored even when the
                // receipt call failed, and the other two arguments are left null.
                PhysicalPurchaseResults purchaseResults = new PhysicalPurchaseResults(orderStatus,
                        orderIds, null, null);
                transactionData.setPurchaseResults(purchaseResults);
                // null when no order IDs were given or when the call threw.
                transactionData.setPurchaseReceipts(physicalReceipts);
            }
        }
    }

    class StartPurchaseRequestAction implements Runnable {
        final String requestId;
        final String parentAppAsin;
        final String parentAppVersion;
        final String parentAppPackageName;
        final String asin;
        final String contentId;
        final String sdkVersion;
        final String nonce;
        final boolean receiveReceipt;


        StartPurchaseRequestAction(String requestId, String parentAppAsin, String parentAppVersion,
                                   String parentAppPackageName, String asin, String contentId,
                                   String sdkVersion, String nonce, boolean receiveReceipt) {
            this.requestId = requestId;
            this.parentAppAsin = parentAppAsin;
            this.parentAppVersion = parentAppVersion;
            this.parentAppPackageName = parentAppPackageName;
            this.asin = asin;
            this.contentId = contentId;
            this.sdkVersion = sdkVersion;
            this.nonce = nonce;
            this.receiveReceipt = receiveReceipt;
        }

        @Override
        public void run() {
            // With a null parent ASIN the action does nothing at all: no tracker entry and no
            // broadcast. A later finish for this ID therefore only logs.
            if(parentAppAsin != null) {
                ProductIdentifier parentApp = new ProductIdentifier(parentAppAsin, parentAppVersion);
                PhysicalPurchaseRequestInfo.Builder builder = new PhysicalPurchaseRequestInfo.Builder()
                        .setPurchaseRequestId(requestId)
                        .setParentApp(parentApp)
                        .setParentAppPackageName(parentAppPackageName)
                        .setProductAsin(asin)
                        .setContentId(contentId)
                        .setSdkVersion(sdkVersion)
                        .setReceiveReceipt(receiveReceipt);

                // A duplicate ID gets ORDER_FAILED, but the existing entry is left untouched, so
                // the first request's state survives.
                if (trackers.containsKey(requestId)) {
                    LOG.e("The requestId already exists in the tracker map: " + requestId);
                    broadcastFailureIntent(requestId);
                } else {
                    final AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();

                    // Without an account there is no customer ID. The entry is still registered so
                    // that failStartPurchase, which reads trackers.get(requestId), finds it, and
                    // the failure result can later reach the processor through finish.
                    if (accountSummary == null) {
                        PhysicalPurchaseRequestInfo request = builder.create();

                        trackers.put(requestId, new TransactionData(request, null, null));
                        PhysicalPurchaseResults purchaseResults = new PhysicalPurchaseResults(
                                OrderStatus.WorkflowError, null, "Not logged in.", null);
                        failStartPurchase(purchaseResults);
                    } else {
                        builder.setCustomerId(accountSummary.getAmznCustomerId());

                        PhysicalPurchaseRequestInfo request = builder.create();
                        // Registered before the nonce and associate checks so that every failure
                        // path below can attach its result to this entry.
                        trackers.put(requestId, new TransactionData(request, null, null));

                        // The nonce is always validated, but only enforced on release builds
                        boolean validated = NonceGenerator.getInstance().validate(nonce);

                        // Release builds stop here with a WorkflowError when the nonce is invalid.
                        // Other build types skip this block and ignore the result of validate.
                        if (detector.getBuildType() == BuildType.RELEASE) {
                            LOG.v("Performing nonce validation");
                            IapMetricBuilder nonceMetric = PhysicalPurchaseMetricHelper.buildAndRecordMetric(
                                    request,
                                    IapPhysicalNonceValidationInitiated
                            );

                            if (!validated) {
                                LOG.e("Invalid nonce: " + nonce);
                                PhysicalPurchaseResults purchaseResults = new PhysicalPurchaseResults(
                                        OrderStatus.WorkflowError, null, "Invalid nonce.", null);
                                PhysicalPurchaseMetricHelper.recordMetric(
                                        nonceMetric.setType(IapPhysicalNonceValidationFailed.name())
                                                .create()
                                );
                                failStartPurchase(purchaseResults);
                                return;
                            } else {
                                PhysicalPurchaseMetricHelper.recordMetric(
                                        nonceMetric.setType(IapPhysicalNonceValidationSuccess.name())
                                                .create()
                                );
                            }
                        }

                        // associateIdValid becomes true only for a non-blank suffix.
                        // getAssociateUrlSuffix returns an empty string when its service call
                        // fails, so both a thrown exception and a blank suffix reach the failure
                        // branch in finally.
                        boolean associateIdValid = false;
                        String associateId = null;

                        try {
                            associateId = getAssociateUrlSuffix(request);

                            if (!StringUtils.isBlank(associateId)) {
                                associateIdValid = true;
                            }
                        } catch (Exception e) {
                            LOG.e(IapPhysicalServiceGetAssociatesTagFailed + " RequestId: " + requestId);
                        } finally {
                            // The return inside finally ends run() before purchaseStarted. The
                            // processor is therefore told of the purchase only once associate
                            // details have been obtained.
                            if (!associateIdValid) {
                                PhysicalPurchaseResults purchaseResults = new PhysicalPurchaseResults(
                                        OrderStatus.WorkflowError, null, "Error starting purchase.", null);
                                failStartPurchase(purchaseResults);
                                return;
                            }
                        }

                        iapEventProcessor.purchaseStarted(request);

                        // The URL is the configured detail path, then the product ASIN, then the
                        // query built by buildUrlWithAssociateTag. The host is chosen from the
                        // account's preferred marketplace and is prefixed when the intent is
                        // filled in.
                        final String url = buildUrlWithAssociateTag(
                                iapPhysicalConfig.anywhereDetailPath() + asin, associateId);
                        final String hostUrl = iapPhysicalConfig
                                .marketPlaceToHost(accountSummary.getPreferredMarketplace());

                        Intent orderStartedIntent = new Intent();
                        orderStartedIntent.setAction(
                                "com.amazon.mas.client.iap.physical.purchase.ORDER_STARTED");
                        orderStartedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        orderStartedIntent.putExtra("requestId", requestId);
                        orderStartedIntent.putExtra("anywhereUrl", hostUrl + url);

                        // LocalBroadcastManager delivers only within this process. Listeners match
                        // the ORDER_STARTED action and read the requestId and anywhereUrl extras.
                        LocalBroadcastManager.getInstance(context).
                                sendBroadcast(orderStartedIntent);

                        PhysicalPurchaseResults purchaseResults = new PhysicalPurchaseResults(
                                OrderStatus.Success, null, null, null);
                        // Set after the broadcast. The entry exists because it was put earlier in
                        // this run, and entries are removed only by finish actions on this same
                        // thread.
                        trackers.get(requestId).setPurchaseResults(purchaseResults);
                    }
                }
            }
        }

        /**
         * Common logic to handle the failure flow. This method will do the following:
         *   - set the result
         *   - broadcast a failure message
         */
        private void failStartPurchase(PhysicalPurchaseResults purchaseResults) {
            // Requires an entry for requestId. Both callers put one first; otherwise trackers.get
            // would return null and this call would throw.
            trackers.get(requestId).setPurchaseResults(purchaseResults);
            broadcastFailureIntent(requestId);
        }

        /**
         * Send a broadcast message signalling that the order failed
         */
        private void broadcastFailureIntent(String requestId) {
            // The intent carries only requestId. The failure reason stays in the tracker entry and
            // is not part of the broadcast.
            Intent failureIntent = new Intent();
            failureIntent.setAction("com.amazon.mas.client.iap.physical.purchase.ORDER_FAILED");
            failureIntent.addCategory(Intent.CATEGORY_DEFAULT);
            failureIntent.putExtra("requestId", requestId);

            LocalBroadcastManager.getInstance(context).sendBroadcast(failureIntent);
        }

        /**
         * Build the detail page url with the associate query suffix and additional parameters
         */
        private String buildUrlWithAssociateTag(String url, String associateUrlSuffix) {
            StringBuilder urlBuilder = new StringBuilder(url);
            // The question mark is always appended. For example, url P, suffix S and params Q give
            // P?S&Q. An empty suffix with blank params gives just P?.
            urlBuilder.append("?");
            if (!StringUtils.isEmpty(associateUrlSuffix)) {
                urlBuilder.append(associateUrlSuffix);
            }
            String additionalParameters = iapPhysicalConfig.anywhereDetailParams();
            if (!StringUtils.isBlank(additionalParameters)) {
                urlBuilder.append("&");
                urlBuilder.append(additionalParameters);
            }
            return urlBuilder.toString();
        }

        /**
         * Retrieves the associate details from the backend and builds the url query suffix.
         * Returns an empty string if the details could not be retrieved.
         */
        private String getAssociateUrlSuffix(PhysicalPurchaseRequestInfo request) {
            // If getAssociateDetails throws ServiceException or JSONException, nothing has been
            // appended yet, so an empty string is returned. Other exceptions propagate to the
            // caller's catch.
            StringBuffer buf = new StringBuffer();

            IapMetricBuilder metric = PhysicalPurchaseMetricHelper.buildAndRecordMetric(
                    request,
                    IapPhysicalServiceGetAssociatesTagInitiated
            );
            try {
                AppIdentifier appId = new AppIdentifier(parentAppAsin, parentAppVersion,
                        AppIdType.Asin);

                AssociateDetails details = physicalOrderServiceManager.getAssociateDetails(
                        requestId, appId);

                // Worked example: tag T, request-ID parameter name N, ID r1, token k, ASIN a,
                // version 1 and receiveReceipt true give
                // T&N=r1&apptoken=k&appid=a&appversion=1&requestId=r1&shareReceipt=true.
                String associateTagString = parseTag(details.getAssociateTag());
                buf.append(associateTagString);
                buf.append("&").append(iapPhysicalConfig.getQueryParameterNameToUseForIapRequestId())
                        .append("=").append(requestId);
                buf.append("&").append("apptoken")
                        .append("=").append(details.getAppToken());
                buf.append("&").append("appid")
                        .append("=").append(parentAppAsin);
                buf.append("&").append("appversion")
                        .append("=").append(parentAppVersion);
                buf.append("&").append("requestId").append("=").append(requestId);
                // shareReceipt is added only when receiveReceipt is true, so its value is always
                // the literal true.
                if (receiveReceipt) {
                    buf.append("&").append("shareReceipt").append("=").append(receiveReceipt);
                }

                metric.setType(IapPhysicalServiceGetAssociatesTagSuccess.name());
            } catch (ServiceException exception) {
                // The error message joins the exception's simple class name and its response code
                // with no separator between them.
                metric.setType(IapPhysicalServiceGetAssociatesTagFailed.name())
                        .setErrorType("Error retrieving associate's tag.")
                        .setErrorMessage(exception.getClass().getSimpleName()
                                + exception.getResponseCode());
                LOG.e("Unable to get associate tag for for requestId: " + requestId, exception);
            } catch (JSONException e) {
                metric.setType(IapPhysicalServiceGetAssociatesTagFailed.name())
                        .setErrorType("Error retrieving associate's tag.")
                        .setErrorMessage(e.getClass().getSimpleName());
                LOG.e("Unable to get associate tag for for requestId: " + requestId, e);
            } finally {
                // Runs on success and on both caught failures, so each call records this metric
                // once with its final type.
                PhysicalPurchaseMetricHelper.recordMetric(metric.create());
            }
            return buf.toString();
        }

        /**
         * Returns null when the details carry no tag object.
         */
        private String parseTag(AssociateTag tag) {
            String associateString = null;
            if (tag != null) {
                associateString = tag.getAssociateTag();
            }
            return associateString;
        }
    }
}

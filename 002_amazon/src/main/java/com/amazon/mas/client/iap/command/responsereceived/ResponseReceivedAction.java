/*
 * Handles the command confirming that a purchase response reached the app, and records the outcome
 * as the receipt's fulfillment status. createRequest() turns the incoming wrapper into an
 * immutable ResponseReceivedRequest. executeRequest() creates a metrics logger for that request,
 * logs the timing and start metrics, and delegates to executeRequestInner(). That method looks up
 * the stored transaction by request id, chooses DELIVERED, DELIVERY_ATTEMPTED or FULFILLED, and
 * writes that status unless the stored one is already final. Every path returns an empty response,
 * and a receipts sync for the request runs afterwards even on an early return or exception.
 */
package com.amazon.mas.client.iap.command.responsereceived;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import javax.inject.Inject;

public class ResponseReceivedAction extends
        IapCommandAction<ResponseReceivedRequest, ResponseReceivedResponse> {

    private static final Logger LOG = IapLogger.getLogger(ResponseReceivedAction.class);

    private final IAPDataStore dataStore;
    private final SyncReceiptsManager syncReceiptsManager;
    /**
     * Reassigned at the start of each executeRequest() call so that metrics carry the current
     * request's id, ASIN and versions. It is also passed explicitly to executeRequestInner().
     */
    private IapMetricLogger metricLogger;

    /**
     * Constructor.
     *
     * @param dataStore
     * @param syncReceiptManager
     */
    @Inject
    ResponseReceivedAction(final IAPDataStore dataStore,
            final SyncReceiptsManager syncReceiptManager) {
        super(LOG);

        this.dataStore = dataStore;
        this.syncReceiptsManager = syncReceiptManager;
    }

    @Override
    protected ResponseReceivedRequest createRequest(final IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {

        final ResponseReceivedRequest.Builder request = new ResponseReceivedRequest.Builder();
        request.setAppAsin(wrapper.getAppAsin());
        request.setAppVersion(wrapper.getAppVersion());
        // sdkVersion is optional and may be null, which later forces the FULFILLED path.
        request.setSdkVersion(wrapper.getOptionalString("sdkVersion"));

        request.setRequestId(wrapper.getRequiredString("requestId"));

        // Both flags are read as raw objects and parsed from their string form. A Boolean true or
        // the string "true" in any case yields true, while any other value, such as "yes" or 1,
        // yields false.
        final Object hasReceiptDelivered = wrapper.getOptionalData("hasReceiptDelivered");
        final Object notifyListenerSucceeded = wrapper.getOptionalData("notifyListenerSucceeded");

        // When the wrapper omits a flag it defaults to true, so a caller that sends neither flag
        // is treated as delivered and successfully notified.
        request.setHasReceiptDelivered(
                hasReceiptDelivered != null ? Boolean.valueOf(hasReceiptDelivered.toString())
                        .booleanValue() : true);
        request.setNotifyListenerSucceeded(
                notifyListenerSucceeded != null ? Boolean.valueOf(notifyListenerSucceeded
                        .toString()).booleanValue() : true);

        return request.create();
    }

    @Override
    protected ResponseReceivedResponse executeRequest(final Context context,
            final ResponseReceivedRequest request) throws IapCommandException {

        // The logger is built before the try block so that the catch block can log the failure
        // metric with the same request data.
        metricLogger = new IapMetricLoggerImpl(request.getRequestId(), request.getAppAsin(),
                request.getAppVersion(),
                request.getSdkVersion());

        try {
            // Reaching this method ends the response command to received
            // command timing successfully
            metricLogger.logMetric(IapMetricType.IapTimingResponseCommandToReceivedCommandSuccess,
                    new IapMetricExtendedData().setEndTime(IapMetricLogger.now()));

            metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckInitiated);
            final ResponseReceivedResponse response = executeRequestInner(context, request,
                    metricLogger);
            return response;
        } catch (final Exception e) {
            metricLogger.logMetricWithException(IapMetricType.IapPurchaseResponseAckFailed, e);
            LOG.e("Error processing response_received command: ", e);
            throw new IapCommandException(e.getMessage());
        }
    }

    private ResponseReceivedResponse executeRequestInner(final Context context,
            final ResponseReceivedRequest request, final IapMetricLogger metricLogger)
            throws Exception {

        try {

            // Fetches what was stored for this request id. A null result is handled below rather
            // than dereferenced.
            final PurchaseResponseInfo<?> purchaseResponse = dataStore
                    .getIAPTransactionData(request.getRequestId());

            final IapPurchaseResults purchaseResult = purchaseResponse != null ? purchaseResponse
                    .getPurchaseResults() : null;

                    // Each of the three early returns logs its own metric and stores nothing, but
                    // the finally block still syncs receipts.
                    if (purchaseResponse == null || purchaseResult == null) {
                        metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckMissingRecord);
                        return new ResponseReceivedResponse();
                    }

                    // A transaction with a blank order id is treated as having no order placed, so
                    // there is no status to record.
                    if (StringUtils.isBlank(purchaseResult.getOrderId())) {
                        metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckNoOrderPlaced);
                        return new ResponseReceivedResponse();
                    }

                    final PurchaseReceipt purchaseReceipt = purchaseResponse.getPurchaseReceipt();
                    if (purchaseReceipt == null) {
                        metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckMissingReceipt);
                        return new ResponseReceivedResponse();
                    }

                    // The order and receipt ids are attached to every later metric so that each
                    // outcome can be tied to its purchase.
                    final IapMetricExtendedData extendedData = new IapMetricExtendedData()
                    .setOrderId(purchaseResult.getOrderId()).setReceiptId(
                            purchaseResponse.getReceiptId());

                    ReceiptFulfillmentStatus fulfillmentStatus;
                    // The status starts from whether the app's listener succeeded; the SDK version
                    // check below may override it.
                    if (request.notifyListenerSucceeded()) {
                        // We attempted delivery and succeeded, so let's mark it
                        // DELIVERED.
                        fulfillmentStatus = ReceiptFulfillmentStatus.DELIVERED;
                    } else {
                        // We attempted delivery but it failed, so let's mark it
                        // DELIVERY_ATTEMPTED.
                        fulfillmentStatus = ReceiptFulfillmentStatus.DELIVERY_ATTEMPTED;
                    }

                    // If the SDK version is unknown or 1.x, we'll mark it
                    // FULFILLED.
                    if (StringUtils.isBlank(request.getSdkVersion())
                            || request.getSdkVersion().startsWith("1.")) {
                        // For example, an sdkVersion of null, "" or "1.0" gives FULFILLED even
                        // when notifyListenerSucceeded is false, while "2.0" keeps DELIVERED or
                        // DELIVERY_ATTEMPTED. Because || short-circuits, startsWith is only
                        // reached for a non-blank version.
                        fulfillmentStatus = ReceiptFulfillmentStatus.FULFILLED;
                    } else {
                        // For non-1.x SDKs, a receipt the app reports as not delivered leaves the
                        // stored status untouched. For example, sdkVersion "2.0" with
                        // hasReceiptDelivered false logs a metric and returns here.
                        if (!request.hasReceiptDelivered()) {
                            metricLogger
                            .logMetric(
                                    IapMetricType.IapPurchaseResponseAckReceiptNotDelivered,
                                    extendedData);

                            return new ResponseReceivedResponse();
                        }
                    }

                    final String requestId = request.getRequestId();

                    // FULFILLED and CANNOT_FULFILL are treated as final. A stored final status is
                    // never overwritten, whatever status was computed; the attempt is only logged.
                    if (ReceiptFulfillmentStatus.FULFILLED == purchaseResponse
                            .getFulfillmentStatus()) {

                        // Only a second FULFILLED counts as a duplicate. A later DELIVERED against
                        // a stored FULFILLED logs just the ignored-status metric.
                        if (fulfillmentStatus == ReceiptFulfillmentStatus.FULFILLED) {
                            // Fulfilling an already fulfilled purchase again
                            // is logged as a duplicate fulfillment.
                            metricLogger.logMetric(IapMetricType.IapDuplicateFulfillment,
                                    extendedData);
                        }
                        metricLogger.logMetric(
                                IapMetricType.IapPurchaseResponseAckFulfilledStatusIgnored,
                                extendedData);
                        LOG.e("Triying to overwrite a final state with " + fulfillmentStatus
                                + " for requestId: " + requestId);
                    } else if (ReceiptFulfillmentStatus.CANNOT_FULFILL == purchaseResponse
                            .getFulfillmentStatus()) {
                        metricLogger.logMetric(
                                IapMetricType.IapPurchaseResponseAckCannotFulfilledStatusIgnored,
                                extendedData);
                        LOG.e("Triying to overwrite a final state with " + fulfillmentStatus
                                + " for requestId: " + requestId);
                    } else {
                        // Reached only when the stored status is neither FULFILLED nor
                        // CANNOT_FULFILL; for example, a stored DELIVERED can be replaced by
                        // FULFILLED or DELIVERY_ATTEMPTED. Exactly one metric below matches, since
                        // the computed status can only be one of the three values set above.
                        dataStore.setReceiptFulfillmentStatus(requestId, fulfillmentStatus);

                        if (fulfillmentStatus == ReceiptFulfillmentStatus.FULFILLED) {
                            metricLogger.logMetric(
                                    IapMetricType.IapPurchaseResponseAckFulfilledStatusStored,
                                    extendedData);
                        } else if (fulfillmentStatus == ReceiptFulfillmentStatus.DELIVERED) {
                            metricLogger.logMetric(
                                    IapMetricType.IapPurchaseResponseAckDeliveredStatusStored,
                                    extendedData);
                        } else if (fulfillmentStatus == ReceiptFulfillmentStatus.DELIVERY_ATTEMPTED) {
                            metricLogger
                            .logMetric(
                                    IapMetricType.IapPurchaseResponseAckDeliveryAttemptedStatusStored,
                                    extendedData);
                        }
                    }

                    return new ResponseReceivedResponse();
        } finally {
            // Runs on every exit, including early returns and thrown exceptions. An exception
            // thrown here would replace both the method's return value and any exception already
            // propagating.
            syncReceiptsManager.syncReceipts(request.getRequestId(),
                    new ProductIdentifier(request.getAppAsin(), request.getAppVersion()),
                    request.getSdkVersion());
        }
    }
}

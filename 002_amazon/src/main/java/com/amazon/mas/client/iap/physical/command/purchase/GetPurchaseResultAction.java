/*
 * Looks up a stored physical-purchase transaction by request id and reports its result to the
 * calling app. executeRequest fills the response with the user, request and device ids and runs
 * the base validation. It then reads the stored data from the IAPDataStore and checks that the
 * caller's app ASIN and customer id match the original purchase. Finally it maps the stored order
 * ids and receipts to SUCCESSFUL, PENDING or FAILED. Metrics are recorded at the start and, in a
 * finally block, on every exit path.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandUtils;
import com.amazon.mas.client.iap.physical.command.RequestStatus;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResponseInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResults;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.util.StringUtils;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Get purchase result of submitted purchase request. This API may be
 * used to retrieve receipt details for a previous purchase request.
 */
public class GetPurchaseResultAction extends
        IapPhysicalCommandAction<GetPurchaseResultRequest, GetPurchaseResultResponse> {
    private static final Logger LOG = IapLogger.getLogger(PurchaseAction.class);
    /**
     * Source of the stored transaction data, keyed by request id.
     */
    private final IAPDataStore dataStore;

    @Inject
    GetPurchaseResultAction(
            IapPhysicalConfiguration iapPhysicalConfig,
            IAPDataStore dataStore,
            AccountSummaryProvider accountSummaryProvider,
            IapMetricRecorder metricLogger) {
        super(LOG, iapPhysicalConfig, accountSummaryProvider, metricLogger);
        this.dataStore = dataStore;
    }

    @Override
    protected boolean executeActionValidation(GetPurchaseResultRequest request,
                                              GetPurchaseResultResponse response) {
        //nothing to validate in this action
        return true;
    }

    @Override
    protected GetPurchaseResultRequest createActionRequest(IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        // The request carries no action-specific data, so nothing is read from the wrapper here.
        return new GetPurchaseResultRequest();
    }

    @Override
    protected GetPurchaseResultResponse executeRequest(Context context, GetPurchaseResultRequest request)
            throws IapCommandException {
        //create response content
        GetPurchaseResultResponse response = new GetPurchaseResultResponse();
        // The current account's customer id is used both to derive the user id and to compare
        // against the customer who made the original purchase.
        String customerId = getAccountSummaryProvider().getAccountSummary().getAmznCustomerId();
        response.setUserId(getUserId(customerId, request.getAppAsin()));
        response.setRequestId(request.getRequestId());
        response.setDeviceId(request.getDeviceId());

        IapMetricBuilder kiwiMetric = createMetric(request, MASLogger.FulfillmentEventState.IapPhysicalKiwiGetPurchaseResultInitiated);
        getMetricLogger().recordMetric(kiwiMetric.create());
        // The builder is switched to the Failed type right after the Initiated record. Any exit
        // that does not reset it to Success, including the early returns below and the catch, is
        // therefore recorded as a failure by the finally block.
        kiwiMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiGetPurchaseResultFailed.name());

        try {
            // If base validation fails, the response is returned as is, and the finally block
            // still records the failure and finished metrics.
            if(!executeValidation(request, response)) {
                return response;
            }

            // Get Receipts with the requestId
            PhysicalPurchaseResponseInfo responseInfo = dataStore.getIAPPhysicalTransactionData(request.getRequestId());

            // When there is no stored transaction for this request id, the result is FAILED with a
            // message naming the id.
            if (responseInfo == null) {
                String msg = String.format("No result found for given requestId - %s.", request.getRequestId());
                LOG.w(msg);
                kiwiMetric.setErrorType(msg);
                response.setRequestStatus(RequestStatus.FAILED);
                response.setErrorMessage(msg);
                return response;
            }

            //check if caller is trying to access receipts of another application
            if(!request.getAppAsin().equalsIgnoreCase(responseInfo.getParentAppId().getAsin())) {
                // The ASINs are compared case-insensitively so one app cannot read another app's
                // result. The log and metric get SHA-256 hashes of both ASINs, while the caller
                // only sees a generic message.
                String msg = String.format("Caller %s is not same as original owner app %s.",
                        StringUtils.sha256(request.getAppAsin()),
                        StringUtils.sha256(responseInfo.getParentAppId().getAsin()));
                LOG.e(msg);
                kiwiMetric.setErrorType(msg);
                response.setRequestStatus(RequestStatus.FAILED);
                response.setErrorMessage("Parent application does not match.");
                return response;
            }

            //check if the caller is the same customer as the caller of original purchase
            if(!customerId.equalsIgnoreCase(responseInfo.getCustomerId())) {
                // The same guard applies to the customer: a different signed-in customer gets
                // FAILED even when the app matches.
                String msg = String.format("Caller %s is not same as original owner customer %s.",
                        StringUtils.sha256(customerId),
                        StringUtils.sha256(responseInfo.getCustomerId()));
                LOG.e(msg);
                kiwiMetric.setErrorType(msg);
                response.setRequestStatus(RequestStatus.FAILED);
                response.setErrorMessage("Owner customer does not match.");
                return response;
            }

            //if receipts were never requested in the purchase request, the getPurchaseResult call will always return success.
            if(!responseInfo.getReceiveReceipt()) {
                // When the original purchase did not ask for receipts there is nothing to wait
                // for, so the result is SUCCESSFUL with no receipts attached.
                kiwiMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiGetPurchaseResultSuccess.name());
                response.setRequestStatus(RequestStatus.SUCCESSFUL);
                return response;
            }

            // we have received receipts from the purchase result
            RequestStatus status = RequestStatus.FAILED;
            // Status starts as FAILED, so any combination the two branches below do not match
            // stays FAILED. For example, two order ids and two receipts give SUCCESSFUL with a
            // two-element JSON array. Two order ids with a null or empty receipt list give
            // PENDING. No order ids, or a receipt list whose first element is null, give FAILED.
            PhysicalPurchaseResults purRes = responseInfo.getPurchaseResults();
            List<String> orderIds = purRes.getOrderIds();
            List<PhysicalPurchaseReceipt> purReceipts = responseInfo.getPurchaseReceipt();
            //account for all 3 cases
            //case 1: if orderids exist and receipts exist and size > 0, then purchase was successful
            //case 2: if orderids exist, but no receipts, then the purchase is still pending
            //case 3: otherwise the request has failed
            if(orderIds != null && orderIds.size() > 0
                    && purReceipts != null && purReceipts.size() != 0 && purReceipts.get(0) != null) {
                status = RequestStatus.SUCCESSFUL;
                Iterator<PhysicalPurchaseReceipt> iterator = purReceipts.iterator();
                JSONArray receiptsJSONArray = new JSONArray();
                while (iterator.hasNext()) {
                    // Each receipt is converted by IapPhysicalCommandUtils.getReceiptJson and
                    // appended in list order.
                    receiptsJSONArray.put(IapPhysicalCommandUtils.getReceiptJson(iterator.next()));
                }
                response.setReceipts(receiptsJSONArray);
            } else if(orderIds != null && orderIds.size() > 0 && (purReceipts == null || purReceipts.size() == 0)){
                status = RequestStatus.PENDING;
            }
            response.setRequestStatus(status);
            kiwiMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiGetPurchaseResultSuccess.name());
        } catch (Exception e) {
            // Any exception thrown in the lookup is logged with the request id and turned into
            // FAILED with a generic message.
            LOG.e("Error getting response data. RequestId : " + request.getRequestId(), e);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage("Error occurred getting purchase result.");
            return response;
        } finally {
            // This runs on every path, including the early returns. It records the outcome metric
            // and then a purchase-finished metric.
            getMetricLogger().recordMetric(kiwiMetric.create());
            IapMetricBuilder metric = createMetric(request, MASLogger.FulfillmentEventState.IapPhysicalTxnPurchaseFinished);
            getMetricLogger().recordMetric(metric.create());
        }
        return response;
    }
}

/*
 * Handles a get-receipts command: createActionRequest copies the optional offset from the command,
 * and executeRequest validates, syncs the customer's physical receipts with the server, reads
 * those after the offset and packs them as JSON into the response. Metrics mark the start and then
 * success or failure through one shared builder whose type is changed in place. Any exception
 * thrown inside the try is caught and turned into a FAILED status with an error message, so
 * executeRequest returns a response instead of throwing.
 */
package com.amazon.mas.client.iap.physical.command.getreceipts;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandUtils;
import com.amazon.mas.client.iap.physical.command.RequestStatus;
import com.amazon.mas.client.iap.physical.receipt.PhysicalReceiptManager;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.metrics.MASLogger;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Returns the customer's physical purchase receipts.
 */
public class GetReceiptsAction extends IapPhysicalCommandAction<GetReceiptsRequest, GetReceiptsResponse> {
    private static final Logger LOG = IapLogger.getLogger(GetReceiptsAction.class);

    /**
     * Used twice per request: first to sync with the server, then to read receipts for the
     * customer and app.
     */
    private final PhysicalReceiptManager physicalReceiptManager;

    /**
     * Injection Constructor
     *
     * @param iapPhysicalConfig      Configuration information
     * @param physicalReceiptManager Receipt manager
     * @param accountSummaryProvider Account summary provider
     * @param metricLogger           Metric logger
     */
    @Inject
    GetReceiptsAction(final IapPhysicalConfiguration iapPhysicalConfig,
                      final PhysicalReceiptManager physicalReceiptManager,
                      final AccountSummaryProvider accountSummaryProvider,
                      final IapMetricRecorder metricLogger) {
        super(LOG, iapPhysicalConfig, accountSummaryProvider, metricLogger);
        this.physicalReceiptManager = physicalReceiptManager;
    }

    @Override
    protected GetReceiptsRequest createActionRequest(final IapCommandWrapper iapCommandWrapper) throws IapCommandException, RemoteException {
        final GetReceiptsRequest request = new GetReceiptsRequest();
        // The offset is optional, so it may stay null; executeRequest reads null as offset 0.
        request.setOffset(iapCommandWrapper.getOptionalString("offset"));
        return request;
    }

    /**
     * Syncs the receipts and returns those after the request's offset.
     *
     * @param context Plugin context
     * @param request Request object
     * @return Response object
     */
    @Override
    protected GetReceiptsResponse executeRequest(final Context context, final GetReceiptsRequest request) {
        final GetReceiptsResponse response = new GetReceiptsResponse();
        final IapMetricBuilder metricBuilder = createMetric(request,
                MASLogger.FulfillmentEventState.IapPhysicalKiwiGetAllReceiptsInitiated);

        getMetricLogger().recordMetric(metricBuilder.create());
        try {
            // When validation fails, nothing below runs, no success or failure metric is recorded,
            // and the response is returned as executeValidation left it.
            if (executeValidation(request, response)) {
                final String amznCustomerId = getAccountSummaryProvider()
                        .getAccountSummary().getAmznCustomerId();

                response.setUserId(getUserId(amznCustomerId, request.getAppAsin()));
                response.setRequestId(request.getRequestId());
                response.setDeviceId(request.getDeviceId());

                // Make sure we have the latest from the server.
                physicalReceiptManager.syncReceipts(request.getRequestId(),
                        amznCustomerId,
                        request.getAppAsin(),
                        request.getAppVersion(),
                        request.getSdkVersion(),
                        request.getContentId());
                // A null offset means start from 0; otherwise the text is parsed as a long, so a
                // non-numeric or empty string throws NumberFormatException and ends in the FAILED
                // branch below.
                long offset;
                if (request.getOffset() == null) {
                    offset = 0;
                } else {
                    offset = Long.valueOf(request.getOffset());
                }

                List<PhysicalPurchaseReceipt> receipts = physicalReceiptManager.getReceipts(amznCustomerId, request.getAppAsin(), offset);

                RequestStatus requestStatus;

                // An empty list gives NO_MORE_DATA and leaves both the response offset and
                // receipts unset.
                if (receipts.size() > 0) {
                    Iterator<PhysicalPurchaseReceipt> iterator = receipts.iterator();

                    JSONArray receiptJsonArray = new JSONArray();
                    while (iterator.hasNext()) {
                        PhysicalPurchaseReceipt receipt = iterator.next();
                        receiptJsonArray.put(IapPhysicalCommandUtils.getReceiptJson(receipt));
                    }

                    // The next offset is the current time plus one millisecond, not a value taken
                    // from the receipts: with the clock at 1700000 it becomes "1700001", which the
                    // caller sends back as the offset of its next request.
                    String nextTime = String.valueOf(System.currentTimeMillis() + 1);

                    response.setOffset(nextTime);
                    response.setReceipts(receiptJsonArray);

                    requestStatus = RequestStatus.SUCCESSFUL;
                } else {
                    requestStatus = RequestStatus.NO_MORE_DATA;
                }

                // Recorded for both SUCCESSFUL and NO_MORE_DATA; setType changes the shared
                // builder, so the start metric's type is replaced here.
                getMetricLogger().recordMetric(metricBuilder
                        .setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiGetAllReceiptsSuccess.name())
                        .create());

                response.setRequestStatus(requestStatus);
            }
        } catch (Exception ex) {
            // One handler covers failures from the account lookup, the sync, offset parsing and
            // receipt reading alike.
            LOG.e("Error occurred getting receipts result.", ex);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage("Error occurred getting receipts result.");
            getMetricLogger().recordMetric(metricBuilder
                    .setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiGetAllReceiptsFailed.name())
                    .create());
        }

        return response;
    }

    @Override
    protected boolean executeActionValidation(final GetReceiptsRequest request, final GetReceiptsResponse response) {
        // No checks beyond the inherited validation; an absent offset is allowed.
        return true;
    }

}

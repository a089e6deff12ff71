/*
 * Command action that handles notice of a received physical purchase receipt. It builds an empty
 * request, and on execution it deletes the stored physical transaction data keyed by the request
 * ID and marks the response successful. It records an initiated metric first, then one closing
 * metric that reads success or failure. Configuration, account summary and metric recorder go to
 * the base class.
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
import com.amazon.mas.client.iap.physical.command.RequestStatus;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.metrics.MASLogger;

import javax.inject.Inject;

public class ReceiptReceivedAction extends IapPhysicalCommandAction<ReceiptReceivedRequest, ReceiptReceivedResponse> {

    private static final Logger LOG = IapLogger.getLogger(ReceiptReceivedAction.class);
    /**
     * Store whose physical transaction entry for a request ID is removed once the receipt is
     * acknowledged.
     */
    private final IAPDataStore dataStore;

    @Inject
    ReceiptReceivedAction(final IapPhysicalConfiguration iapPhysicalConfig,
            final IAPDataStore dataStore, final AccountSummaryProvider accountSummaryProvider,
            final IapMetricRecorder metricLogger) {
        super(LOG, iapPhysicalConfig, accountSummaryProvider, metricLogger);
        this.dataStore = dataStore;
    }

    @Override
    protected boolean executeActionValidation(final ReceiptReceivedRequest request,
            final ReceiptReceivedResponse response) {
        // Adds no checks of its own, since the request carries nothing beyond what it inherits.
        return true;
    }

    @Override
    protected ReceiptReceivedRequest createActionRequest(final IapCommandWrapper dataWrapper)
            throws IapCommandException, RemoteException {
        // nothing needed in the request
        return new ReceiptReceivedRequest();
    }

    @Override
    protected ReceiptReceivedResponse executeRequest(final Context context,
            final ReceiptReceivedRequest request) throws IapCommandException {
        final ReceiptReceivedResponse response = new ReceiptReceivedResponse();
        final IapMetricBuilder metric =
                createMetric(request, MASLogger.FulfillmentEventState.IapPhysicalKiwiNotifyReceiptReceivedInitiated);
        getMetricLogger().recordMetric(metric.create());
        // The type switches to failed right after the initiated metric is recorded. Any early
        // return or exception therefore leaves the finally block recording a failure.
        metric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiNotifyReceiptReceivedFailed.name());

        try {
            // When base validation fails, the response returns with no request ID or status set
            // here, and the finally block records the failed metric.
            if (!executeValidation(request, response)) {
                return response;
            }

            response.setRequestId(request.getRequestId());
            // Deletion runs before the status is set. If it throws, the exception propagates and
            // the recorded metric stays failed.
            dataStore.deleteIAPPhysicalTransactionData(request.getRequestId());
            response.setRequestStatus(RequestStatus.SUCCESSFUL);
            metric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiNotifyReceiptReceivedSuccess.name());

        } finally {
            getMetricLogger().recordMetric(metric.create());
        }
        return response;
    }
}

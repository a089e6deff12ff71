/*
 * Records each stage of a physical-goods purchase in the data store, reports metrics around each
 * stage, and tells the requesting app by broadcast when the purchase completes. purchaseStarted
 * saves the request with no result or receipts and records a transaction-create outcome metric,
 * then a purchase-initiated metric. purchaseCompleted saves the request again with its result and
 * receipts, and stores non-empty receipts separately. It then broadcasts to the parent app and
 * records save-receipt and purchase outcome metrics. Both methods use the data store and context
 * fixed at construction.
 */
package com.amazon.mas.client.iap.physical.purchase;

import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalPurchaseFailed;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalPurchaseInitiated;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalPurchaseSuccess;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalSaveReceiptFailed;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalSaveReceiptInitiated;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalSaveReceiptSuccess;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalTransactionCreateFailed;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalTransactionCreateInitiated;
import static com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState.IapPhysicalTransactionCreateSuccess;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.order.AbstractPurchaseRequestInfo;
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseRequestInfo;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.List;

/**
 * Default implementation of IapEventProcessor for Iap Physical goods.
 */
public class IapEventProcessorImpl implements IapEventProcessor {

    private static final Logger      Log        = Logger.getLogger(IapEventProcessorImpl.class);
    /**
     * Extra key under which the completion broadcast carries the purchase request id.
     */
    private final String PURCHASE_REQUEST_ID = "requestId";

    private       IAPDataStore               locker;
    private       Context                    context;

    /**
     * Constructor for IapEventProcessorImpl.
     *
     * @param dataStore
     *         dataStore
     * @param context
     *         context
     */
    public IapEventProcessorImpl(final IAPDataStore dataStore, final Context context) {
        // Both arguments are checked before the profiler scope opens, so a null argument throws
        // IllegalArgumentException without starting a scope.
        if (dataStore == null) {
            throw new IllegalArgumentException("dataStore can not be null.");
        }
        if (context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        // The scope is ended in finally, so each scope started here is closed.
        ProfilerScope scope = Profiler.methodScopeStart(IapEventProcessorImpl.class, "<init,0>");
        try {
            this.locker = dataStore;
            this.context = context;
        } finally {
            Profiler.scopeEnd(scope);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void purchaseStarted(final AbstractPurchaseRequestInfo request) {
        if (request == null) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "request"));
        }
        // Only PhysicalPurchaseRequestInfo is accepted; other subtypes of
        // AbstractPurchaseRequestInfo are rejected here with a clear message rather than failing
        // at the cast.
        if (! (request instanceof PhysicalPurchaseRequestInfo)) {
            throw new IllegalArgumentException("The argument request must be of type " +
                    PhysicalPurchaseRequestInfo.class.getName());
        }
        PhysicalPurchaseRequestInfo physicalRequest = (PhysicalPurchaseRequestInfo) request;
        // The returned builder is reused: finally changes its type to the success or failure state
        // and records it, so one transaction-create outcome follows the initiated state.
        IapMetricBuilder metricBuilder = PhysicalPurchaseMetricHelper.buildAndRecordMetric(physicalRequest,
                IapPhysicalTransactionCreateInitiated);
        try {
            Log.v(String.format("PhysicalPurchaseStarted: RequestId: %s, Asin: %s", physicalRequest
                    .getPurchaseRequestId(), physicalRequest.getProductAsin()));
            // Result and receipts are null because neither exists before the purchase runs.
            locker.saveIAPPhysicalTransactionData(physicalRequest, null, null);
            metricBuilder.setType(IapPhysicalTransactionCreateSuccess.name());
        } catch (Exception e) {
            Log.e("Exception reporting physical purchase started.", e);
            metricBuilder.setType(IapPhysicalTransactionCreateFailed.name());
        } finally {
            PhysicalPurchaseMetricHelper.recordMetric(metricBuilder.create());
        }

        // Recorded after the try block, whatever the save outcome was.
        PhysicalPurchaseMetricHelper.buildAndRecordMetric(physicalRequest, IapPhysicalPurchaseInitiated);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <PurchaseResultType extends IapPurchaseResults> void purchaseCompleted(
            final AbstractPurchaseRequestInfo request, final PurchaseResultType result, List<PhysicalPurchaseReceipt>
            receipts) {
        if (request == null) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "request"));
        }
        if (result == null) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "result"));
        }

        // Unlike purchaseStarted there is no type check, so a request of another type makes this
        // cast throw ClassCastException.
        PhysicalPurchaseRequestInfo physicalRequest = (PhysicalPurchaseRequestInfo) request;
        IapMetricBuilder metricBuilder = PhysicalPurchaseMetricHelper.buildAndRecordMetric(physicalRequest,
                IapPhysicalSaveReceiptInitiated);
        // Set only after every save and the log succeed; it selects which metric pair finally
        // records.
        boolean success = false;
        try {
            locker.saveIAPPhysicalTransactionData(physicalRequest, result, receipts);
            // A null or empty list skips the separate receipt save; the transaction data above is
            // still saved with it.
            if (receipts != null && receipts.size() > 0) {
                locker.saveIAPPhysicalReceipts(receipts, request.getCustomerId(), request.getParentApp().getAsin());
            }
            Log.v(String.format("PurchaseCompleted: RequestId: %s, Asin: %s, Status: %s",
                    request.getPurchaseRequestId(), physicalRequest.getProductAsin(), "Success"));
            success = true;
        } catch (Exception e) {
            Log.e("Exception reporting physical purchase completed.", e);
        } finally {
            // Running in finally means the parent app is notified even when saving failed; if the
            // broadcast itself throws, the metrics below are skipped.
            broadcastToSdk(request.getPurchaseRequestId(), request.getParentAppPackageName());

            if (success) {
                PhysicalPurchaseMetricHelper.recordMetric(metricBuilder.setType
                        (IapPhysicalSaveReceiptSuccess.name()).create());
                PhysicalPurchaseMetricHelper.buildAndRecordMetric(physicalRequest, IapPhysicalPurchaseSuccess);
            } else {
                // For example, if saveIAPPhysicalReceipts throws, success stays false and this
                // failed pair is recorded instead of the success pair.
                PhysicalPurchaseMetricHelper.recordMetric(metricBuilder.setType
                        (IapPhysicalSaveReceiptFailed.name()).create());
                PhysicalPurchaseMetricHelper.buildAndRecordMetric(physicalRequest, IapPhysicalPurchaseFailed);
            }
        }
    }

    private void broadcastToSdk(String requestId, String parentApp) {
        context.sendBroadcast(prepareIntentForResponseReady(requestId, parentApp));
    }

    private Intent prepareIntentForResponseReady(String requestId, String parentAppPackageName) {
        // Setting the package limits delivery to the parent app that made the request.
        Intent intent = new Intent("com.amazon.device.iap.physical.NOTIFY");
        intent.setPackage(parentAppPackageName);
        intent.putExtra(PURCHASE_REQUEST_ID, requestId);
        intent.putExtra("notifyType", "physical_purchase_done");
        return intent;
    }
}

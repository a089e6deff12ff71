/*
 * Reads stored physical purchase receipts and brings them up to date from the order service.
 * getReceipts is a plain read of the data store. syncReceipts loads a per-app, per-user checkpoint
 * holding the last sync time and a paging cursor. If the configured interval has passed, it
 * fetches pages of receipts until the service reports no more, saving each page and recording
 * metrics around both the fetch and the save. Only when the paging loop ends does it store a new
 * checkpoint with the finish time and the last cursor.
 */
package com.amazon.mas.client.iap.physical.receipt;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.request.GetAllPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.response.GetAllPhysicalPurchaseReceiptsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager;
import com.amazon.mas.client.iap.physical.type.AppIdType;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceiptCheckPoint;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper;
import com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;

public class PhysicalReceiptManagerImpl implements PhysicalReceiptManager {

    private static final Logger Log = Logger.getLogger(PhysicalReceiptManagerImpl.class);

    @Inject
    protected IAPDataStore dataStore;

    @Inject
    protected PhysicalOrderServiceManager client;

    @Inject
    protected IapPhysicalConfiguration config;

    public PhysicalReceiptManagerImpl() {
        DaggerAndroid.inject(this);
    }

    @Override
    public List<PhysicalPurchaseReceipt> getReceipts(final String marketplace, final String amazonUserId, final long appAsin) {
        return dataStore.getReceipts(marketplace, amazonUserId, appAsin);
    }

    @Override
    public void syncReceipts(final String requestId, final String amazonUserId, final String appId, final String apkVersion,
            final String sdkVersion, final String marketplace) throws ServiceException, JSONException {

        final PhysicalPurchaseReceiptCheckPoint checkPoint = dataStore.getIAPPhysicalReceiptsCheckPoint(appId, amazonUserId);

        long syncPoint = checkPoint.getCheckPoint();
        String cursor = checkPoint.getCursor();
        final long receiptsSyncInterval = config.getReceiptsSyncInterval();
        final long currentTime = System.currentTimeMillis();
        // The comparison is strict: with syncPoint 1000 and interval 600, a call at 1600 skips and
        // one at 1601 syncs.
        if (currentTime > syncPoint + receiptsSyncInterval) {

            boolean hasMore = false;
            do {
                // A fresh request is built for each page. The same requestId and app identifier go
                // on every page, and only the cursor changes.
                final GetAllPhysicalPurchaseReceiptsRequest request = new GetAllPhysicalPurchaseReceiptsRequest();

                request.setAppId(new AppIdentifier(appId, apkVersion, AppIdType.Asin));
                request.setRequestId(requestId);

                final Map<String, String> params = new HashMap<String, String>();
                params.put("contentId", marketplace);
                request.setSignatureOptions(params, sdkVersion);
                if (cursor != null) {
                    request.setCursor(cursor);
                }
                GetAllPhysicalPurchaseReceiptsResponse response = null;

                IapMetricBuilder getReceiptsMB = PhysicalPurchaseMetricHelper.buildAndRecordMetric(requestId, appId,
                        FulfillmentEventState.IapPhysicalServiceGetAllReceiptsInitiated);
                // The type is set to failed before the call, so if an exception escapes, the
                // finally block still records a failed metric. Success overwrites it only after
                // the call returns.
                getReceiptsMB.setType(FulfillmentEventState.IapPhysicalServiceGetAllReceiptsFailed.name());
                try {
                    response = client.getAllPhysicalPurchaseReceipts(request);
                    getReceiptsMB.setType(FulfillmentEventState.IapPhysicalServiceGetAllReceiptsSuccess.name());
                } catch (ServiceException e) {
                    // For example, a ServiceException with response code 503 is reported as
                    // ServiceException503.
                    String errorType = e.getClass().getSimpleName() + e.getResponseCode();
                    getReceiptsMB.setErrorType(errorType);
                    // Rethrowing ends the sync before the checkpoint is written, so the next call
                    // retries from the stored time and cursor. Pages saved earlier in this call
                    // stay saved.
                    throw e;
                } catch (JSONException e) {
                    String errorType = e.getClass().getSimpleName();
                    getReceiptsMB.setErrorType(errorType);
                    throw e;
                } finally {
                    PhysicalPurchaseMetricHelper.recordMetric(getReceiptsMB.create());
                }

                cursor = response.getCursor();
                hasMore = response.hasMore();

                FulfillmentEventState saveReceiptsEventState = FulfillmentEventState.IapPhysicalGetAllReceiptsSaveFailed;
                IapMetricBuilder saveReceiptsMB = PhysicalPurchaseMetricHelper.buildAndRecordMetric(requestId, appId,
                        FulfillmentEventState.IapPhysicalGetAllReceiptsSaveInitiated);
                try {
                    dataStore.saveIAPPhysicalReceipts(response.getPurchaseReceipts(), amazonUserId, appId);
                    saveReceiptsEventState = FulfillmentEventState.IapPhysicalGetAllReceiptsSaveSuccess;
                } catch (Exception e) {
                    // a failed save is only reported through the metric; syncing goes on
                } finally {
                    PhysicalPurchaseMetricHelper.recordMetric(saveReceiptsMB.setType(saveReceiptsEventState.name())
                            .create());
                }

            } while (hasMore);
            // The time is read again after paging ends, so the next interval is counted from the
            // end of this sync rather than from currentTime.
            syncPoint = System.currentTimeMillis();

            // The last page's cursor is stored with the time, so a later sync resumes paging from
            // there.
            dataStore.saveIAPPhysicalReceiptsCheckPoint(appId, amazonUserId, syncPoint, cursor);
        } else {
            // Logs the next eligible moment, syncPoint plus interval. No service call or store
            // write happens on this path.
            Log.d("Skipping syncing with IAPPhysicalClient. Current time: " + currentTime +
                    ". Next sync time: " + (syncPoint + receiptsSyncInterval));
        }
    }
}

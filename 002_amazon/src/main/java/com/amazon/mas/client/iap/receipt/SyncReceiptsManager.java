package com.amazon.mas.client.iap.receipt;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.SetReceiptFulfillmentStatusRequest;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPCheckpoint;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.util.List;

/**
 * This is a utility class, which iterates over all the purchases stored in the DB, tries to sync the receipt fulfillment
 * status with the server, and if the sync is successful, marks the receipt as synced in the data store
 */
public class SyncReceiptsManager
{
    private static final Logger LOG = IapLogger.getLogger(SyncReceiptsManager.class);

    private final IAP iap;

    private final IapConfig iapConfig;

    private final IAPDataStore iapDataStore;

    public SyncReceiptsManager(final IAP iap, final IapConfig iapConfig, final IAPDataStore iapDataStore)
    {
        this.iap = iap;
        this.iapConfig = iapConfig;
        this.iapDataStore = iapDataStore;
    }

    /**
     * Iterates over all the unsynced receipts in the data store, and attempts to sync them with the server
     *
     * @param requestId request id
     * @param parentAppId parent application id
     * @param sdkVersion sdk version
     */
    public void syncReceipts(String requestId, final ProductIdentifier parentAppId, String sdkVersion)
    {
        // These "UNKNOWN" fallbacks feed only the cleanup metric at the end. Each receipt's sync
        // metrics use the record's own parent app instead.
        String parentAppAsin = "UNKNOWN";
        String parentAppVersion = "UNKNOWN";

        if (StringUtils.isBlank(requestId))
        {
            requestId = "UNKNOWN";
        }
        if (parentAppId != null)
        {
            parentAppAsin = parentAppId.getAsin();
            parentAppVersion = parentAppId.getVersion();
        }
        if (StringUtils.isBlank(sdkVersion))
        {
            sdkVersion = "UNKNOWN";
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        final List<PurchaseResponseInfo<? extends IapPurchaseResults>> unsyncedReceipts = iapDataStore.getUnSyncedReceipts();
        for (@SuppressWarnings({"rawtypes"}) final PurchaseResponseInfo responseInfo : unsyncedReceipts)
        {
            // A record with no status or no receipt is skipped without being marked, so it stays
            // unsynced and is revisited on a later call.
            if (responseInfo.getFulfillmentStatus() == null)
            {
                LOG.i("Skipping record. Fulfillment status is null " + responseInfo.getPurchaseRequestId());
                continue;
            }
            else if (responseInfo.getPurchaseReceipt() == null)
            {
                LOG.i("Skipping record. Receipt is null " + responseInfo.getPurchaseRequestId());
                continue;
            }

            // The SDK version is always "UNKNOWN" here, even when the caller passed one.
            final IapMetricLogger iapMetricLogger = new IapMetricLoggerImpl(responseInfo.getPurchaseRequestId(),
                    responseInfo.getParentAppId().getAsin(),
                    responseInfo.getParentAppId().getVersion(),
                    "UNKNOWN");
            final String receiptId = responseInfo.getReceiptId();
            final ReceiptFulfillmentStatus fulfillmentStatus = responseInfo.getFulfillmentStatus();
            final IapMetricExtendedData iapMetricExtendedData = new IapMetricExtendedData()
                                        .setReceiptId(receiptId)
                                        .setFulfillmentStatus(fulfillmentStatus.name());
            iapMetricLogger.logMetric(IapMetricType.IapSyncReceiptsInitiated, iapMetricExtendedData);

            boolean isSyncedWithServer = false; // Assumption that the receipt was not synced
            // Total calls equal retries plus one. For example, max retries 2, delay 1000 ms and
            // factor 2.0 give three calls, with sleeps of 1000 ms and then 2000 ms between them.
            final int numAttempts = iapConfig.getSyncReceiptMaxRetries() + 1;
            long timeBetweenAttempts = iapConfig.getSyncReceiptDelayInterval();
            final double timeFactorBetweenAttempts = iapConfig.getSyncReceiptDelayIntervalFactor();
            final SetReceiptFulfillmentStatusRequest setReceiptFulfillmentStatusRequest = new SetReceiptFulfillmentStatusRequest();
            setReceiptFulfillmentStatusRequest.setReceiptId(receiptId);
            setReceiptFulfillmentStatusRequest.setReceiptFulfillmentStatus(fulfillmentStatus);

            // Attempt to sync the receipt with the Appstore
            for (int i = 1; i <= numAttempts; i++)
            {
                try
                {
                    // Any non-null response counts as success and its content is not inspected. A
                    // null response or a ServiceException falls through to the delay and the next
                    // attempt. Other exceptions escape syncReceipts and stop the remaining
                    // records.
                    if (iap.setReceiptFulfillmentStatus(setReceiptFulfillmentStatusRequest) != null)
                    {
                        isSyncedWithServer = true; // Mark as a success if we get some response back from the server.
                        break;
                    }
                }
                catch (ServiceException e)
                {
                    LOG.w(String.format("Sync receipt with server request (%d) failed.", i), e);
                }

                // No sleep follows the final attempt.
                if (i >= numAttempts)
                {
                    continue; // Skip retrying if is last attempt
                }

                // Sleep unless it is the last attempt
                try
                {
                    Thread.sleep(timeBetweenAttempts);
                    // The delay grows only after a completed sleep. The cast truncates, and a
                    // factor below 1 shortens later delays.
                    timeBetweenAttempts = (long)(timeBetweenAttempts * timeFactorBetweenAttempts);
                }
                catch (final InterruptedException e)
                {
                    // Interruption ends the retries for this receipt only. The receipt counts as a
                    // failure and the loop moves on to the next record.
                    break;
                }
            }

            if (isSyncedWithServer)
            {
                // The record is re-read because its status may have changed while retrying. A
                // record whose status no longer matches is left unmarked, but the success metric
                // is still logged.
                final PurchaseResponseInfo<?> currentRecord = iapDataStore.getPurchaseResultByReceiptId(receiptId);
                if (currentRecord != null && currentRecord.getFulfillmentStatus().equals(fulfillmentStatus))
                {
                    // Mark as synced only if the stored status still matches the status that was synced
                    final String purchaseRequestId = responseInfo.getPurchaseRequestId();
                    iapDataStore.markReceiptAsSynced(purchaseRequestId, fulfillmentStatus);

                    // The fulfillment time is only recorded for fulfilled consumables
                    if (currentRecord.getItemType().equals(IAPItemType.Consumable) &&
                        fulfillmentStatus.equals(ReceiptFulfillmentStatus.FULFILLED))
                    {
                        final long timeMillis = System.currentTimeMillis();
                        iapDataStore.setFulfillmentDate(receiptId, timeMillis);
                    }
                }
                iapMetricLogger.logMetric(IapMetricType.IapSyncReceiptsSuccess);
            }
            else
            {
                iapMetricLogger.logMetric(IapMetricType.IapSyncReceiptsFailure);
            }
        }

        // Cleanup runs at most once per delete interval. With no checkpoint stored the last value
        // is 0, so the first call always cleans up.
        long lastCheckPointValue = 0;
        final long now = System.currentTimeMillis();
        final IAPCheckpoint cleanupRecordsCheckpoint = iapDataStore.getCheckpoint("ALL",
                "ALL",
                "cleanupRecordsCheckpoint");

        if (cleanupRecordsCheckpoint != null)
        {
            lastCheckPointValue = cleanupRecordsCheckpoint.getCheckpoint();
        }

        if (now - lastCheckPointValue >= iapConfig.getDeleteReceiptsTimeInterval())
        {
            final IapMetricLogger iapMetricLogger = new IapMetricLoggerImpl(requestId,
                    parentAppAsin,
                    parentAppVersion,
                    sdkVersion);
            iapMetricLogger.logMetric(IapMetricType.IapSyncDeleteReceiptsInitiated);

            // Each cutoff is now minus a limit in milliseconds, and records older than it are
            // deleted. For example, a 7-day limit gives a cutoff of now minus 604800000.
            final long cleanUpFullfilledAndSyncedTime = now - iapConfig.fulfilledSyncedRecordTimeLimit();
            final long cleanUpSyncedTime = now - iapConfig.syncedRecordTimeLimit();
            final long cleanUpAnyOldTime = now - iapConfig.anyOldRecordTimeLimit();

            // Clean up fulfilled and synced records that are older than a preset time
            iapDataStore.deleteFulfilledIAPTransactionData(cleanUpFullfilledAndSyncedTime);
            // Clean up synced records that are older than a preset time
            iapDataStore.deleteSyncedIAPTransactionData(cleanUpSyncedTime);
            // Clean up any records that are older than a preset time
            iapDataStore.deleteAnyOldIAPTransactionData(cleanUpAnyOldTime);
            // The checkpoint is saved only after all three deletes succeed and uses a fresh
            // timestamp. If a delete throws, cleanup is tried again on the next call.
            iapDataStore.saveCheckpoint("ALL",
                    "ALL",
                    "cleanupRecordsCheckpoint",
                    System.currentTimeMillis(),
                    null);

            iapMetricLogger.logMetric(IapMetricType.IapSyncDeleteReceiptsSuccess);
        }
    }
}

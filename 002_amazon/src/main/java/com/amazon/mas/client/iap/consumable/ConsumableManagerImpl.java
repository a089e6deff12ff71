/*
 * Keeps a local store of a customer's consumable purchases for an app in step with the IAP
 * service, and reports which stored purchases still await fulfilment. sync first removes stored
 * purchases and transaction events tied to a different content id. If enough time has passed since
 * the stored checkpoint, it then pages through the service from the stored cursor, saving each
 * page, logging a metric for active purchases and recording events for cancelled ones, and finally
 * saves a new checkpoint time and cursor. The checkpoint row of type "consumable" is shared state:
 * clearMismatchContentId and clearCheckpointTime reset its time to 1 so that the next sync fetches
 * again.
 */
package com.amazon.mas.client.iap.consumable;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.IAP;
import com.amazon.iap.request.GetConsumablePurchasesRequest;
import com.amazon.iap.response.GetConsumablePurchasesResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPCheckpoint;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class ConsumableManagerImpl implements ConsumableManager {
    private static final Logger LOG = IapLogger.getLogger(ConsumableManagerImpl.class);

    private final IAPDataStore dataStore;
    private final TransactionStore transactions;
    private final IAP service;

    @Inject
    IapConfig config;

    /**
     * Injection runs first so that config is set before any method reads it; config is used only
     * by getUnfulfilledConsumables.
     */
    public ConsumableManagerImpl(IAPDataStore store, TransactionStore transactions, IAP service) {
        DaggerAndroid.inject(this);
        this.dataStore = store;
        this.transactions = transactions;
        this.service = service;
    }

    @Override
    public void clearConsumables() {
        try {
            LOG.i("Clearing consumable purchases");
            this.dataStore.deleteAllConsumablePurchases();
        } catch (Exception e) {
            LOG.e("Failed to clear consumable purchases.", e);
        }
    }

    @Override
    public void sync(String customerId, ProductIdentifier identifier, String contentId, String sdkVersion, long wait) {
        // Remove locally stored consumables that don't match the given content id.
        clearMismatchContentId(customerId, identifier.getAsin(), contentId);

        IAPCheckpoint checkpoint = this.dataStore.getCheckpoint(customerId, identifier.getAsin(), "consumable");

        // A sync runs only when more than wait ms have passed since the checkpoint. For example,
        // with wait 60000, a checkpoint saved at T, and a call at T+30000, 30000 > 60000 is false
        // and nothing is fetched. A reset checkpoint time of 1 makes the elapsed time about the
        // current epoch millis, so the sync proceeds.
        if (System.currentTimeMillis() - checkpoint.getCheckpoint() > wait) {
            try {
                LOG.i("Syncing consumable purchases.");
                GetConsumablePurchasesRequest request = new GetConsumablePurchasesRequest();
                request.setAppId(identifier.getAsin(), identifier.getVersion());
                // Resumes from the cursor saved by the previous sync, or from the start when the
                // cursor was cleared to null.
                request.setCursor(checkpoint.getCursor());
                Map<String, String> signatureOptions = new HashMap<String, String>();
                signatureOptions.put("parentAppAsin", identifier.getAsin());
                signatureOptions.put("contentId", contentId);
                signatureOptions.put("sdkVersion", sdkVersion);
                signatureOptions.put("iapClientVersion", "2.0.0.0");
                request.setSignatureOptions(signatureOptions);

                GetConsumablePurchasesResponse response;
                String cursor;

                // Each page is saved before its purchases are examined, and the request cursor is
                // advanced after each page, so the loop keeps fetching while the response reports
                // more pages.
                do {
                    response = service.getConsumablePurchases(request);
                    this.dataStore.saveConsumablePurchases(response.getConsumablePurchases(), contentId);
                    for (ConsumablePurchase consumablePurchase : response.getConsumablePurchases()) {
                        if (consumablePurchase.getCancelDate() == null) {
                            // Active purchase pending fulfillment: log the pending receipt metric.
                            // The request id may be blank, so fall back to a random one.
                            String requestId = StringUtils.isBlank(consumablePurchase.getRequestId()) ?
                                    UUID.randomUUID().toString() :
                                    consumablePurchase.getRequestId();
                            IapMetricLogger metricLogger = new IapMetricLoggerImpl(
                                    requestId, identifier
                                    .getAsin(), identifier.getVersion(), sdkVersion
                            );
                            metricLogger.logMetric(
                                    IapMetricType.IapPendingReceiptStoredSuccess,
                                    new IapMetricExtendedData().setReceiptId(consumablePurchase.getReceiptId())
                            );
                        } else { // cancelled purchase: record a transaction event for it
                            // Reached only when the cancel date is set, so createEvent builds a
                            // REVOKED event whose stop date is that cancel date.
                            transactions.addEvent(createEvent(consumablePurchase), contentId);
                        }
                    }
                    cursor = response.getCursor();
                    request.setCursor(cursor);
                } while (response.hasMore());

                // The checkpoint is saved only after every page succeeds. If any page throws, the
                // old time and cursor remain, so the next call retries from the earlier cursor,
                // though pages already saved stay in the store.
                this.dataStore.saveCheckpoint(customerId, identifier.getAsin(), "consumable", System.currentTimeMillis(), cursor);
            } catch (Exception e) {
                LOG.e("Failed to sync consumables.", e);
            }
        }
    }

    /**
     * Deletes events and purchases for this customer and app whose content id differs from the
     * given one. If anything was deleted, the checkpoint time and cursor are reset so the next
     * sync refetches from the start.
     */
    private void clearMismatchContentId(String customerId, String asin, String contentId) {
        // If the transactions call throws, the count stays 0. If only the purchases call throws,
        // the events count alone still decides whether the checkpoint is reset.
        int numDeleted = 0;
        try {
            numDeleted = transactions.clearConsumableEvents(customerId, asin, contentId);
            LOG.v("Deleted " + numDeleted + " consumables from the transactions table");
            int numDeletedConsuambles = this.dataStore.deleteConsumablePurchases(customerId, asin, contentId);
            LOG.v("Deleted " + numDeletedConsuambles + " consumables from the consumable table");
            numDeleted += numDeletedConsuambles;
        } catch (Exception e) {
            LOG.e("Failed to clear old entitlements.", e);
        }
        if (numDeleted > 0) {
            LOG.i("Clearing consumable checkpoint");
            // The cursor is set to null here, so the next sync refetches all pages.
            // clearCheckpointTime, by contrast, keeps the cursor.
            this.dataStore.saveCheckpoint(customerId, asin, "consumable", 1L, null);
        }
    }

    @Override
    public List<ConsumablePurchase> getUnfulfilledConsumables(String customerId, ProductIdentifier productId) {
        final List<ConsumablePurchase> unfulfilledConsumables = new ArrayList<ConsumablePurchase>();
        // Starts from the store's list for this customer and app, with the flag set to true, and
        // keeps only purchases older than the configured time limit.
        final List<ConsumablePurchase> allUnfulfilled = this.dataStore.getConsumablePurchases(customerId, productId.getAsin(), true);
        final long currentTime = System.currentTimeMillis();
        final long timeLimit = config.getUnfulfilledConsumablesTimeLimit();
        for (final ConsumablePurchase consumablePurchase : allUnfulfilled) {
            final Date consumablePurchaseDate = consumablePurchase.getPurchaseDate();
            if (consumablePurchaseDate != null) {
            // The test is inclusive. For example, with a time limit of 300000 ms, a purchase made
            // 200000 ms ago is left out, and one made exactly 300000 ms ago is returned.
            if (currentTime - consumablePurchaseDate.getTime() >= timeLimit) {
                    unfulfilledConsumables.add(consumablePurchase);
                }
            } else {
                // Purchases with no purchase date cannot be aged, so they are always returned.
                unfulfilledConsumables.add(consumablePurchase);
            }
        }
        return unfulfilledConsumables;
    }

    @Override
    public void clearCheckpointTime(String customerId, String asin) {
        LOG.i("Clearing consumable checkpoint");
        IAPCheckpoint checkpoint = this.dataStore.getCheckpoint(customerId, asin, "consumable");
        // Only the time is reset to 1, which forces the next sync to fetch, while the stored
        // cursor is kept so that paging continues from where it left off.
        this.dataStore.saveCheckpoint(customerId, asin, "consumable", 1L, checkpoint.getCursor());
    }

    /**
     * Maps a purchase onto a CONSUMABLE transaction event. The state is ACTIVE when there is no
     * cancel date and REVOKED otherwise, and the purchase token becomes the event's verification
     * token.
     */
    private TransactionEvent createEvent(ConsumablePurchase purchase) {
        TransactionEvent event = new TransactionEvent();
        event.setType(TransactionEvent.Type.CONSUMABLE);
        event.setState((purchase.getCancelDate() == null) ? TransactionEvent.State.ACTIVE : TransactionEvent.State.REVOKED);
        event.setAsin(purchase.getProductId().getAsin());
        event.setSku(purchase.getSku());
        event.setParentAsin(purchase.getAppId().getAsin());
        event.setCustomerId(purchase.getCustomerId());
        event.setStartDate(purchase.getPurchaseDate());
        event.setStopDate(purchase.getCancelDate());
        event.setVerificationToken(purchase.getPurchaseToken());
        event.setSignature(purchase.getSignature());
        event.setReceiptId(purchase.getReceiptId());
        return event;
    }
}

/*
 * Keeps each app's subscription events in the TransactionStore, fetched from the IAP service.
 * sync() first clears stored subscription events, then fetches again only when the last sync time
 * in the data store is older than the wait interval. fetch() walks the subscription pages, and for
 * each subscription of the app, history() walks its history pages and turns them into events. The
 * sync time is saved only after every page has been read, and clearCheckpointTime() resets it to
 * force the next fetch.
 */
package com.amazon.mas.client.iap.subscription;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetSubscriptionHistoryRequest;
import com.amazon.iap.request.GetSubscriptionsRequest;
import com.amazon.iap.response.GetSubscriptionHistoryResponse;
import com.amazon.iap.response.GetSubscriptionsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPCheckpoint;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.transaction.TransactionStoreException;
import com.amazon.mas.client.iap.type.Subscription;
import com.amazon.mas.client.iap.type.SubscriptionHistoryEntry;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Subscriptions kept like EntitlementManagerImpl keeps entitlements: each period of a
 * subscription's history is one SUBSCRIPTION event, synced from the service no more often than the
 * wait interval, with the time of the last sync as the "subscription" checkpoint.
 */
public class SubscriptionsManagerImpl implements SubscriptionsManager {
    private static final Logger LOG = IapLogger.getLogger(SubscriptionsManagerImpl.class);

    private static final String CHECKPOINT_TYPE = "subscription";

    private final IAPDataStore dataStore;
    private final TransactionStore transactions;
    private final IAP service;

    public SubscriptionsManagerImpl(IAPDataStore dataStore, TransactionStore transactions, IAP service) {
        this.dataStore = dataStore;
        this.transactions = transactions;
        this.service = service;
    }

    @Override
    public void addSubscription(String customerId, String appAsin, Subscription subscription, String contentId,
            String sdkVersion) {
        // The new period shows in the history, so the next sync fetches it at once.
        clearCheckpointTime(customerId, appAsin);
        // With the checkpoint just reset to 1, now minus 1 exceeds a zero wait, so this sync
        // fetches.
        sync(customerId, appAsin, contentId, sdkVersion, 0);
    }

    @Override
    public void sync(String customerId, String appAsin, String contentId, String sdkVersion, long waitIntervalMs) {
        try {
            // When the store reports that it cleared any subscription events, the checkpoint is
            // reset, so the check below fetches them again regardless of the wait.
            if (transactions.clearSubscriptionEvents(customerId, appAsin, contentId) > 0) {
                clearCheckpointTime(customerId, appAsin);
            }
        } catch (Exception e) {
            // A failure here is only logged, and the sync goes on with the existing checkpoint.
            LOG.e("Failed to clear old subscriptions.", e);
        }
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, appAsin, CHECKPOINT_TYPE);
        try {
            // Fetches when there is no checkpoint or it is older than the wait. For example, with
            // a 3600000 ms wait and a sync 600000 ms ago, 600000 is not above 3600000, so nothing
            // is fetched.
            if (checkpoint == null || System.currentTimeMillis() - checkpoint.getCheckpoint() > waitIntervalMs) {
                LOG.i("Syncing subscriptions.");
                fetch(customerId, appAsin, contentId, sdkVersion);
            }
        } catch (Exception e) {
            // Service and store errors are logged, not thrown. The checkpoint is then left as it
            // was, so the next sync tries again.
            LOG.e("Failed to sync subscriptions.", e);
        }
    }

    /**
     * The four signature options built here are sent with every history request of this fetch.
     */
    private void fetch(String customerId, String appAsin, String contentId, String sdkVersion)
            throws ServiceException, TransactionStoreException {
        Map<String, String> signatureOptions = new HashMap<String, String>();
        signatureOptions.put("parentAppAsin", appAsin);
        signatureOptions.put("contentId", contentId);
        signatureOptions.put("sdkVersion", sdkVersion);
        signatureOptions.put("iapClientVersion", "2.0.0.0");

        GetSubscriptionsRequest request = new GetSubscriptionsRequest();
        String cursor;
        // Pages through subscriptions until the service returns a null cursor, sending each cursor
        // back on the same request.
        do {
            GetSubscriptionsResponse response = service.getSubscriptions(request);
            // A null response ends the fetch without saving a checkpoint. Events from earlier
            // pages stay stored, but the next sync fetches again.
            if (response == null) {
                return;
            }
            if (response.getSubscriptions() != null) {
                // A subscription without a parent app is kept; one whose parent ASIN differs from
                // appAsin is skipped.
                for (Subscription subscription : response.getSubscriptions()) {
                    if (subscription.getParentAppId() == null
                            || appAsin.equals(subscription.getParentAppId().getAsin())) {
                        transactions.addEvents(history(customerId, appAsin, subscription, signatureOptions),
                                contentId);
                    }
                }
            }
            cursor = response.getCursor();
            request.setCursor(cursor);
        } while (cursor != null);
        // Reached only after the last page; the saved checkpoint has no cursor.
        dataStore.saveCheckpoint(customerId, appAsin, CHECKPOINT_TYPE, System.currentTimeMillis(), null);
    }

    /**
     * Collects one event per history entry over all pages of one subscription. A null response
     * ends paging but keeps the events already gathered.
     */
    private List<TransactionEvent> history(String customerId, String appAsin, Subscription subscription,
            Map<String, String> signatureOptions) throws ServiceException {
        List<TransactionEvent> events = new LinkedList<TransactionEvent>();
        GetSubscriptionHistoryRequest request = new GetSubscriptionHistoryRequest()
                .setItem(subscription.getAppId().getAsin(), subscription.getAppId().getVersion())
                .setSignatureOptions(signatureOptions);
        String cursor;
        do {
            GetSubscriptionHistoryResponse response = service.getSubscriptionHistory(request);
            if (response == null) {
                break;
            }
            if (response.getEntries() != null) {
                for (SubscriptionHistoryEntry entry : response.getEntries()) {
                    TransactionEvent event = new TransactionEvent();
                    event.setType(TransactionEvent.Type.SUBSCRIPTION);
                    // Only Active maps to ACTIVE; every other status, including null, becomes
                    // REVOKED.
                    event.setState(entry.getStatus() == Subscription.SubscriptionStatus.Active
                            ? TransactionEvent.State.ACTIVE : TransactionEvent.State.REVOKED);
                    // The event's ASIN is the subscription item's own, and its parent ASIN is the
                    // app being synced.
                    event.setAsin(subscription.getAppId().getAsin());
                    event.setParentAsin(appAsin);
                    event.setCustomerId(customerId);
                    event.setStartDate(entry.getStartDate());
                    event.setStopDate(entry.getEndDate());
                    event.setVerificationToken(entry.getPurchaseToken());
                    event.setSignature(entry.getPurchaseSignature());
                    event.setReceiptId(entry.getReceiptId());
                    events.add(event);
                }
            }
            cursor = response.getCursor();
            request.setCursor(cursor);
        } while (cursor != null);
        return events;
    }

    @Override
    public void clearSubscriptions() {
        // A store failure is only logged, so callers cannot tell whether the clear worked.
        try {
            LOG.i("Clearing subscriptions");
            transactions.clearAllSubscriptions();
        } catch (TransactionStoreException e) {
            LOG.e("Error clearing subscriptions", e);
        }
    }

    @Override
    public void clearCheckpointTime(String customerId, String appAsin) {
        // Keeps the stored cursor and sets the time to 1. Now minus 1 then exceeds any wait
        // interval below the current epoch time, so the next sync fetches.
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, appAsin, CHECKPOINT_TYPE);
        dataStore.saveCheckpoint(customerId, appAsin, CHECKPOINT_TYPE, 1L,
                checkpoint == null ? null : checkpoint.getCursor());
    }
}

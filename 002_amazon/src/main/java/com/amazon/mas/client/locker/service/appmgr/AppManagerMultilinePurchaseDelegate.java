/*
 * Turns the result of a multiline purchase into locker rows. handleIntent drops a failed purchase
 * response unless its error is already-entitled. It then takes one of two paths. For the
 * incremental sync method it starts the locker sync service. For any other method it collects the
 * asins of fulfilled or already-entitled items, fetches their locker metadata in batches of 15,
 * bulk-inserts apps, entitlements, content metadata and origins, and broadcasts an update. On both
 * paths the block-publishing extra of the incoming intent, when present, is copied onto the
 * outgoing intent.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.lockersync.AsinInfoForGetLockerMetadata;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncDatabaseOps;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.purchaseservice.OrderItemStatus;
import com.amazon.mas.client.purchaseservice.PurchaseError;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives an PurchaseResponse.ACTION_MULTILINE_RESPONSE. Create entries in the locker for all items
 * returned in the purchase response.
 */
public class AppManagerMultilinePurchaseDelegate extends AbstractAppManagerAppInfoDelegate
implements IntentHandlerDelegate {
    private static final Logger LOG = Logger.getLogger(AppManagerMultilinePurchaseDelegate.class);
    /**
     * Read on every handleIntent call, so a change in sync method takes effect on the next
     * purchase response.
     */
    private final LockerSyncConfig config;
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public AppManagerMultilinePurchaseDelegate(
            AccountSummaryProvider accountProvider,
            MasDsClient masDsClient,
            LockerPolicyProvider lockerPolicyProvider,
            LockerSyncConfig config,
            SecureBroadcastManager secureBroadcastManager) {
        super(accountProvider, masDsClient, lockerPolicyProvider);
        this.config = config;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
        String action = intent.getAction();
        LOG.d("Received action: " + action);

        // The success check applies only to ACTION_MULTILINE_RESPONSE; intents with any other
        // action go straight to the sync step.
        if (PurchaseResponse.ACTION_MULTILINE_RESPONSE.equals(action)) {
            // A missing success extra counts as failure, because the default is false.
            boolean isSuccessful = intent.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false);
            LOG.i("Multiline purchase success: " + isSuccessful);

            if (!isSuccessful) {
                String purchaseError = intent.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);
                // The error is compared as an exact string. A null error makes equals return
                // false, so a failure without an error extra is ignored.
                if (!PurchaseError.ALREADY_ENTITLED.jsonKey().equals(purchaseError)) {
                    LOG.i("Unsuccessful purchase encountered.  Ignoring.");
                    return;
                } else {
                    LOG.i("Unsuccessful purchase encountered - already entitled. Proceed to sync asins");
                }
            }
        }

        // Only the exact value "incremental" selects the service path; any other value, including
        // null, takes the metadata path.
        final String syncMethod = config.getSyncMethod();

        if ("incremental".equals(syncMethod)) {
            LOG.i("Start incremental locker sync to get asin details and metadata.");
            final Intent i = new Intent("com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC");
            i.setClass(context, LockerSyncService.class);
            i.putExtra("lockerSync.method", "incremental");
            // The extra is copied from the incoming intent so the sync service sees the same
            // block-publishing setting.
            tryAddExtraForBlockPublishingCms(intent, i);
            context.startService(i);
        } else {
            LOG.i("Proceed to getLockerMetadata for asin details and metadata.");
            final ArrayList<AsinInfoForGetLockerMetadata> allAsins =  new ArrayList<AsinInfoForGetLockerMetadata>();
            // The loop below reads this list without a null check, so the purchase-requests extra
            // must be present on this path.
            final ArrayList<Intent> requests =
                    intent.getParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");

            for (final Intent purchasedItem : requests) {
                final String itemPurchaseError = purchasedItem.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);
                final String fulfillmentState = purchasedItem.getStringExtra(PurchaseResponse.EXTRA_FULFILLMENT_STATE);
                // An item is kept when it was fulfilled or was already entitled. Every other item
                // is skipped silently, so a fully failed batch leaves the list empty.
                if (OrderItemStatus.ItemFulfillmentState.FULFILLED.toString().equals(fulfillmentState)
                        || PurchaseError.ALREADY_ENTITLED.jsonKey().equals(itemPurchaseError)) {

                    final String asin = purchasedItem.getStringExtra(PurchaseRequest.EXTRA_ASIN);
                    Assert.notEmpty("asin", asin);
                    // Only the asin is known from the purchase; the other two fields of the lookup
                    // info are left null.
                    allAsins.add(new AsinInfoForGetLockerMetadata(asin, null, null));
                }
            }

            /*
             * Get Content resolver and customerId
             */
            final ContentResolver cr = context.getApplicationContext().getContentResolver();
            Assert.notNull("cr", cr);
            // The customer id is fetched once and reused for every batch.
            final String customerID = obtainCustomerID();

            /*
             *  Actually call get locker metadata
             *  We can only handle 15 asins at at time so we break it up.
             */
            try {
                // Requests go in slices of at most 15. For example, 32 asins give slices [0,15),
                // [15,30) and [30,32). An empty list runs no iteration, so no service call, insert
                // or broadcast happens.
                for (int i = 0; i < allAsins.size(); i += 15) {
                    final int endIndex = Math.min(allAsins.size(),
                                                  i + 15);
                    // subList returns a view of allAsins; this is valid because allAsins is not
                    // changed while the loop runs.
                    final List<AsinInfoForGetLockerMetadata> requestAsins = allAsins.subList(i, endIndex);
                    getAndInsertAsinMetadata(context, customerID, cr, requestAsins, intent);
                }
            } catch (final JSONException e) {
                // A failure in any batch stops the remaining batches, while rows inserted by
                // earlier batches stay in place.
                throw new FatalDelegateException(e);
            } catch (final MasDsException e) {
                throw new FatalDelegateException(e);
            }
        }
    }

    /**
     * For one batch, this fetches metadata from the device service, converts it into a single
     * array of ContentValues, and bulk-inserts that array into several locker tables. It finishes
     * by sending an update notification for the same values, so the broadcast only follows
     * successful inserts.
     */
    private void getAndInsertAsinMetadata(Context context,
                                        final String customerId,
                                        final ContentResolver cr,
                                        final List<AsinInfoForGetLockerMetadata> requestAsins,
                                        final Intent originalIntent)
                                                throws JSONException, MasDsException {
        /*
         *  We will first call MASDS and get all the data we want here
         */
        final JSONArray asinMetadata = getLockerMetadataFromDS(requestAsins);

        /*
         * Then CVs for all returned asin
         */
        final ArrayList<ContentValues> cv = LockerSyncDatabaseOps.createContentValuesFromGetLockerMetadataDSCall(
                    context, customerId, asinMetadata, timestampMillis,
                    LockerSyncService.LockerSyncType.FORCE_SYNC, lockerPolicyProvider, accountProvider);
        // bulkInsert takes an array, so the list is copied into one sized to match.
        final ContentValues[] values = cv.toArray(new ContentValues[cv.size()]);
        /*
         * Do bulk inserts into the DB based on the CVs
         */
        int numApps = cr.bulkInsert(LockerContract.Apps.getContentUri(context), values);
        // The logged counts are whatever each bulkInsert reports and can differ from the number of
        // values passed in.
        LOG.i("A total of " + numApps + " asins inserted.");

        // The same combined values array goes to the apps, entitlements and content metadata URIs;
        // only origins get a separately extracted array.
        int numEntitlements = cr.bulkInsert(LockerContract.Entitlements.getContentUri(context), values);
        LOG.i("A total of " + numEntitlements + " entitlements inserted.");

        int numContentMetadata = cr.bulkInsert(LockerContract.ContentMetadata.getContentUri(context), values);
        LOG.i("A total of " + numContentMetadata + " content metadata inserted.");

        // Origins are inserted last, from values pulled out of the combined array.
        ContentValues[] originsValues = LockerSyncDatabaseOps.extractOriginsContentValues(values);
        int numOrigins = cr.bulkInsert(LockerContract.Origins.getContentUri(context), originsValues);
        LOG.i("A total of " + numOrigins + " origins inserted.");

        final Intent intent = new Intent();
        // The notification carries the customer id, so receivers can tell whose locker changed.
        intent.putExtra("lockersync.customerID", customerId);
        tryAddExtraForBlockPublishingCms(originalIntent, intent);
        // The notification is built from the same values array that was inserted, so it covers the
        // asins of this batch only.
        LockerSyncDatabaseOps.bulkUpdateNotification(secureBroadcastManager, intent, values);
    }

    private void tryAddExtraForBlockPublishingCms(Intent originalIntent, Intent destIntent) {
        // The extra is copied only when the key exists, so an absent key leaves the destination
        // intent unchanged. The value is read as a string.
        if (originalIntent.hasExtra("com.amazon.mas.client.pdiservice.blockPublishingCms")) {
            destIntent.putExtra("com.amazon.mas.client.pdiservice.blockPublishingCms",
                    originalIntent.getStringExtra("com.amazon.mas.client.pdiservice.blockPublishingCms"));
        }
    }
}

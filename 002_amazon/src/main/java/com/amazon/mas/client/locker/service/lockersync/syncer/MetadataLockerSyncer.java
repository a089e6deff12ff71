/*
 * Refreshes a customer's local app locker from the device service's getLockerMetadata operation.
 * digitalLockerSync reads the entitled ASINs from the content provider, filtered by installed
 * state. It sends them in pages, 15 by default, and shrinks a page when the service reports
 * TOO_MANY_ASINS. Each page's response is handed to a single-thread executor, where a
 * GetLockerMetadataPageProcessTask writes it to the database in one transaction while the next
 * page is being fetched. onPostSync removes entitlements marked DELETED, and onFinish reschedules
 * the periodic sync and starts an app metadata sync. setSyncStartTimestampMillis must be called
 * before digitalLockerSync, because that timestamp is copied into every page task.
 */
package com.amazon.mas.client.locker.service.lockersync.syncer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerContract.Apps;
import com.amazon.mas.client.locker.LockerContract.EntitledApps;
import com.amazon.mas.client.locker.LockerContract.Entitlements;
import com.amazon.mas.client.locker.LockerDatabase;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.lockersync.AsinInfoForGetLockerMetadata;
import com.amazon.mas.client.locker.service.lockersync.GetLockerMetadataRequest;
import com.amazon.mas.client.locker.service.lockersync.GetLockerMetadataResponse;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncDatabaseOps;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService.LockerSyncType;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will act as the abstraction for the getLockerMetadata call that retrieves the locker metadata.
 */
public class MetadataLockerSyncer implements LockerSyncer {
    private static final Logger LOG = Logger.getLogger(MetadataLockerSyncer.class);
    private final SecureBroadcastManager secureBroadcastManager;
    private final MasDsClient masDsClient;
    private final LockerSharedPreferences lockerSharedPrefs;
    private final ServiceConfigLocator serviceConfigLocator;
    private final LockerPolicyProvider lockerPolicyProvider;
    private final AccountSummaryProvider accountProvider;
    /**
     * Copied into each page task and used when entitlements are updated; it stays 0 until
     * setSyncStartTimestampMillis is called.
     */
    private long startSyncTimestampMillis;

    @Inject
    public MetadataLockerSyncer(final SecureBroadcastManager secureBroadcastManager,
            final MasDsClient masDsClient,
            final LockerSharedPreferences lockerSharedPrefs,
            final ServiceConfigLocator serviceConfigLocator,
            final LockerPolicyProvider lockerPolicyProvider,
            final AccountSummaryProvider accountProvider) {
        this.secureBroadcastManager = secureBroadcastManager;
        this.masDsClient = masDsClient;
        this.lockerSharedPrefs = lockerSharedPrefs;
        this.serviceConfigLocator = serviceConfigLocator;
        this.lockerPolicyProvider = lockerPolicyProvider;
        this.accountProvider = accountProvider;
    }

    @Override
    public void setSyncStartTimestampMillis(final long startTime) {
        this.startSyncTimestampMillis = startTime;
    }

    @Override
    public String getOperation() {
        // Same operation name that handleLockerSyncPagedRequest passes to masDsClient.invoke.
        return ("getLockerMetadata");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean digitalLockerSync(final Context context, final ContentResolver cr, final Intent originalIntent,
                                      final LockerSyncRequest request, final String multiUserCustomerId)
            throws JSONException, MasDsException, RemoteException, OperationApplicationException {

        // One future per page sent, collected so the overall result can wait on every page's
        // database work.
        final List<Future<Boolean>> tickets = new ArrayList<Future<Boolean>>();
        LOG.v("Locker sync for customerId='" + multiUserCustomerId + "'");

        final List<AsinInfoForGetLockerMetadata> asins = getAsinsFromLocker(context, multiUserCustomerId,
                originalIntent);
        boolean isSyncSuccess = true;
        // With no ASINs no request is built and no executor is created, so an empty locker counts
        // as a successful sync.
        if (asins.size() == 0) {
            LOG.v("Empty AsinInfos. No need to call DS.");
            return true;
        }
        // A single worker runs page tasks one at a time in submission order, so database writes
        // for different pages never run at once, while this thread goes on fetching the next page.
        final ExecutorService svc = Executors.newSingleThreadExecutor();
        try {
            int batchSize = 15;
            // Index of the last ASIN already covered; -1 means none, so the first page starts at
            // index 0.
            int lastFetched = -1;
            do {
                // Trims the final page to the ASINs that remain, for example with 40 ASINs the
                // pages cover 0-14, 15-29 and then 30-39 with a batch size of 10.
                if (asins.size() - lastFetched - 1 < batchSize) {
                    batchSize = asins.size() - lastFetched - 1;
                }
                // The same request object is reused and updated for every page, and only the
                // response is handed to the task.
                GetLockerMetadataRequest getLockerMetadataRequest = prepareRequest(request,
                        asins, lastFetched + 1, batchSize, multiUserCustomerId);

                LOG.v("Locker sync for request %s", getLockerMetadataRequest.toJson());
                GetLockerMetadataResponse response = handleLockerSyncPagedRequest(getLockerMetadataRequest);
                boolean requestSuccess = response.isSuccessful();
                LOG.d("getLockerMetadata DS call success: " + requestSuccess);
                // The response is queued even when the call failed; its task then returns FALSE,
                // which feeds into the combined result.
                Future<Boolean> processingTicket = handleLockerSyncPagedResponse(context, cr,
                        getLockerMetadataRequest.getSyncType(),
                        response, multiUserCustomerId, originalIntent, svc);
                tickets.add(processingTicket);

                /*
                 * If the DS call failed, we will break out of the loop here.
                 */
                if (!requestSuccess) {
                    // Stops sending further pages after a failed call, but already queued tasks
                    // are still waited on below.
                    break;
                }

                // Advances lastFetched by the batch size the service accepted: if 15 were sent
                // from lastFetched -1 and only 10 came back with TOO_MANY_ASINS, lastFetched
                // becomes 9 and the next page starts at 10 with size 10.
                final BatchParameters batchParams
                    = getBatchFromResponse(response, batchSize, lastFetched, asins.size());

                batchSize = batchParams.batchSize;
                lastFetched = batchParams.lastFetched;
            } while (lastFetched < asins.size() - 1);

            // The sync result is whatever LockerSyncerUtils.waitForAllTasks reports across all
            // page futures, not just the last call's success.
            isSyncSuccess =  LockerSyncerUtils.waitForAllTasks(tickets);
            LOG.i("metadata locker sync success: " + isSyncSuccess);
        } finally {
            // Runs even when a DS call or JSON step throws, so the worker thread is always
            // released.
            svc.shutdown();
        }
        return isSyncSuccess;
    }

    @Override
    public void onPostSync(final Context context, final ContentResolver cr, final LockerSyncRequest request)
            throws JSONException, MasDsException, RemoteException, OperationApplicationException {
        // Secondary account syncs skip the deletion, so entitlements marked DELETED are removed
        // only after the other sync types.
        if (request.getSyncType() != LockerSyncType.SECONDARY_ACCOUNT_SYNC) {
            deleteUnentitledApps(context, cr);
        }
    }

    @Override
    public void onFinish(final Context context, final Intent intent, final LockerSyncRequest request) {
        /*
         * Recalculate and reschedule the locker sync alarm
         */
        final  String action = intent.getAction();
        // Passes true for the periodic flag only when a request is present and its type is
        // PERIODIC_SYNC, and passes this syncer so the scheduler can use it.
        LockerSyncerUtils.configureDigitalLockerPeriodicSync(context,
                request != null && request.getSyncType() == LockerSyncType.PERIODIC_SYNC,
                this.lockerSharedPrefs,
                this.lockerPolicyProvider,
                this.serviceConfigLocator,
                this,
                action);


        AppMetadataService.initiateAppMetadataSync(context);
    }

    protected GetLockerMetadataResponse handleLockerSyncPagedRequest(final GetLockerMetadataRequest request)
            throws JSONException, MasDsException {
        final JSONObject jsonRequest = request.toJson();
        // Sends the page through the device service client, then adds the bytes it reports to the
        // request's running byte count.
        final WebResponse webResponse = masDsClient.invoke("getLockerMetadata", jsonRequest);
        LOG.v("handleLockerSyncPagedRequest totalBytes = " + webResponse.getTotalBytes());
        request.incrementTotalBytes(webResponse.getTotalBytes());
        // The sync type supplies the success and failure actions for the response, and no retry
        // intervals are given.
        return GetLockerMetadataResponse.fromWebResponse(webResponse, request.getSyncType().getSyncSuccessAction(),
                request.getSyncType().getSyncFailureAction(), LockerSyncerUtils.EMPTY_RETRY_INTERVALS_ARRAY);
    }

    private void deleteUnentitledApps(final Context context, final ContentResolver cr) {
        // Removes every entitlement row whose STATE is DELETED, for all customers, since the
        // selection has no customer filter.
        final String deleteSelection = Entitlements.STATE + " = ?";
        final String[] deleteArgs = new String[] { "DELETED" };
        final int deletedEntitlements = cr.delete(Entitlements.getContentUri(context), deleteSelection, deleteArgs);
        LOG.i("Total entitlements deleted during locker sync = " + deletedEntitlements);
    }

    protected Future<Boolean> handleLockerSyncPagedResponse(final Context context, final ContentResolver cr,
            final LockerSyncType lockerSyncType,
            final GetLockerMetadataResponse response, final String multiUserCustomerId,
            final Intent originalIntent, final ExecutorService executorSvc) {
        // Writes the customer ID into the shared original intent before the task is created, so
        // the notification sent from the task carries it.
        originalIntent.putExtra("lockersync.customerID",
                multiUserCustomerId);
        return executorSvc.submit(new GetLockerMetadataPageProcessTask(startSyncTimestampMillis, lockerSyncType,
                context, this.secureBroadcastManager, cr, response, multiUserCustomerId,
                originalIntent, this.lockerPolicyProvider, this.accountProvider));
    }

    protected GetLockerMetadataRequest prepareRequest(final LockerSyncRequest request,
            final List<AsinInfoForGetLockerMetadata> asins,
            final int start, final int batchSize,
            final String multiUserCustomerId) {
        // The cast makes this syncer accept only GetLockerMetadataRequest instances; any other
        // LockerSyncRequest throws ClassCastException.
        final GetLockerMetadataRequest getLockerMetadataRequest = (GetLockerMetadataRequest) request;
        getLockerMetadataRequest.setCustomerId(multiUserCustomerId);
       // subList end is exclusive, so start 15 with batchSize 15 selects indices 15 to 29; the
       // result is a view over the asins list.
       final List<AsinInfoForGetLockerMetadata> sublist = asins.isEmpty() ? asins
                : asins.subList(start, start + batchSize);
        getLockerMetadataRequest.setListOfAsinInfoForGetLockerMetadata(sublist);
        return getLockerMetadataRequest;
    }

    /**
     * Extracts the next batch parameters from the DS Response. If the DS response returned
     * TOO_MANY_ASINS, then the number returned as the result would be the next batchSize.
     *
     * @param response  {@link com.amazon.mas.client.locker.service.lockersync.GetLockerMetadataResponse}
     * @param batchSize  The batchSize in the last request.
     * @param lastFetched  The index of the asin last fetched.
     * @param numAsins  The total number of asins to be fetched.
     * @return  {@link BatchParameters}
     */
    protected BatchParameters getBatchFromResponse(final GetLockerMetadataResponse response,
                                                               final int batchSize, final int lastFetched,
                                                               final int numAsins) {
        int nextBatch;
        final JSONArray metadata = response.getMetadataAsJSONArray();
        // A null metadata array keeps the previous batch size, so the loop just moves forward by a
        // full page.
        if (metadata == null) {
            LOG.e("got a null array in results, this should never happen.");
            nextBatch = batchSize;
        } else {
            nextBatch = batchSize;
            final JSONObject errors = response.getErrors();
            final int returned = metadata.length();

            // The size is reduced only when fewer items came back than were sent and the error map
            // has an entry whose value is TOO_MANY_ASINS; the number actually returned becomes the
            // next size.
            if (returned < batchSize && errors != null) {
                final Iterator<String> keysIterator = errors.keys();
                while (keysIterator.hasNext()) {
                    final String key = keysIterator.next();
                    if ("TOO_MANY_ASINS".equals(errors.optString(key))) {
                        nextBatch = metadata.length();
                    }
                }
            }
        }
        // The returned lastFetched points at the last ASIN this page covered, and the caller's
        // loop compares it with numAsins - 1.
        return new BatchParameters(nextBatch, lastFetched + nextBatch);
    }

    private List<AsinInfoForGetLockerMetadata>
        getAsinsFromLocker(final Context context, final String multiUserCustomerId, final Intent intent) {
        final String action = intent.getAction();
        final String localInstalledState;
        // Only the periodic installed-ASIN action selects installed apps ("1"); every other
        // action, including a null one, selects apps that are not installed ("0").
        if ("com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_INSTALLED_ASINS"
                .equals(action)) {
            localInstalledState = "1";
        } else {
            localInstalledState = "0";
        }

        final ArrayList<AsinInfoForGetLockerMetadata> asins = getAsinsFromLocker(context, localInstalledState,
                multiUserCustomerId);
        return asins;
    }

    private ArrayList<AsinInfoForGetLockerMetadata> getAsinsFromLocker(final Context context,
                                                                              final String localState,
                                                                              final String multiUserCustomerId) {
        final ArrayList<AsinInfoForGetLockerMetadata> asinLists
            = new ArrayList<AsinInfoForGetLockerMetadata>();

        // The cursor reads these columns by position, so index 0 is the ASIN, 1 the latest content
        // ID and 2 the hash; keep this order in step with the reads below.
        final String[] projections = new String[] {
                LockerDatabase.Tables.APPS + "." + Apps.ASIN.toString(),
                Apps.LATEST_CONTENT_ID.toString(),
                Apps.HASH.toString()
        };

        final String selection
            = Apps.IS_INSTALLED.toString() + " = ?";
        final String[] selectionArgs = new String[] {
                localState
        };

        final ContentResolver cr = context.getContentResolver();
        // Scopes the entitled-apps query to one customer by appending the customer ID as the final
        // path segment.
        final Uri uri = EntitledApps.getContentUri(context)
            .buildUpon().appendPath(multiUserCustomerId).build();
        final Cursor cursor = cr.query(uri, projections, selection, selectionArgs, null);
        // Fails fast if the provider returns no cursor, instead of throwing a NullPointerException
        // inside the loop.
        Assert.notNull("cursor", cursor);

        try {
            if (cursor.moveToFirst()) {
                do {
                    // Any of these columns may come back null, and the value is passed into
                    // AsinInfoForGetLockerMetadata as is.
                    final String asin = cursor.getString(0);
                    final String contentId = cursor.getString(1);
                    final String hash = cursor.getString(2);
                    final AsinInfoForGetLockerMetadata asinInfoForGetLockerMetadata
                        = new AsinInfoForGetLockerMetadata(asin, contentId, hash);
                    asinLists.add(asinInfoForGetLockerMetadata);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return (asinLists);
    }


    /**
     * Typesafe struct to hold the next batch info.
     */
    private static final class BatchParameters {
        /**
         * Size to use for the next request and the index of the last ASIN covered so far.
         */
        private int batchSize;
        private int lastFetched;

        private BatchParameters(final int batchSize, final int lastFetched) {
            this.batchSize = batchSize;
            this.lastFetched = lastFetched;
        }
    }


    /**
     * Applies one page of getLockerMetadata results to the locker database, running on the
     * syncer's executor. It returns FALSE when the page cannot be used and TRUE once the page is
     * applied or has nothing to apply. Exceptions thrown during the database work reach the caller
     * through the Future.
     */
    static final class GetLockerMetadataPageProcessTask implements Callable<Boolean> {
        private final long startSyncTimestampMillis;
        private final LockerSyncType lockerSyncType;
        private final Context context;
        private final SecureBroadcastManager secureBroadcastManager;
        private final ContentResolver cr;
        private final GetLockerMetadataResponse response;
        private final String customerId;
        private final Intent originalIntent;
        private final LockerPolicyProvider lockerPolicyProvider;
        private final AccountSummaryProvider accountProvider;

        GetLockerMetadataPageProcessTask(final long syncStartTimestampMillis, final LockerSyncType syncType,
                final Context context, final SecureBroadcastManager secureBroadcastManager,
                final ContentResolver cr,
                final GetLockerMetadataResponse response, final String customerId,
                final Intent intent, final LockerPolicyProvider lockerPolicyProvider,
                final AccountSummaryProvider accountProvider) {
            this.startSyncTimestampMillis = syncStartTimestampMillis;
            this.lockerSyncType = syncType;
            this.context = context;
            this.secureBroadcastManager = secureBroadcastManager;
            this.cr = cr;
            this.response = response;
            this.customerId = customerId;
            this.originalIntent = intent;
            this.lockerPolicyProvider = lockerPolicyProvider;
            this.accountProvider = accountProvider;
        }

        @Override
        public Boolean call() throws RemoteException, JSONException, OperationApplicationException {
            // Nothing to update, just return.
            if (!response.isSuccessful()) {
                LOG.v("Not successful, returning right away");
                return Boolean.FALSE;
            }
            final JSONArray metadataArray = response.getMetadataAsJSONArray();
            final JSONObject errorsMap = response.getErrors();
            // A response must carry both a metadata array and an errors object; if either is
            // missing, the page counts as failed even when the other has data.
            if ((metadataArray == null) || (errorsMap == null)) {
                LOG.v("Null metadata or errors, returning right away");
                return Boolean.FALSE;
            }
            constructAsinErrorMap(errorsMap);

            // Per-ASIN errors are logged first, so a page with only errors still has them logged
            // and still counts as success.
            if (metadataArray.length() == 0) {
                LOG.v("Empty metadata, no need to update locker, returning right away");
                return Boolean.TRUE;
            }

            boolean isDbTransactionSuccessful = false;
            int numAppsUpdated = 0;
            int numEntitlementsUpdated = 0;
            int numContentMetadataInsertedOrUpdated  = 0;
            int numNewOriginsInserted = 0;
            List<ContentValues> list = new ArrayList<ContentValues>();
            // The begin, set-successful and end steps go through
            // LockerSyncerUtils.performDBTransaction, so every write below is committed together
            // or not at all.
            LockerSyncerUtils.performDBTransaction(this.context, this.cr,
                    "locker.beginTransaction");
            try {
                /*
                 * All parsing/processing of response is done here
                 */
                list = LockerSyncDatabaseOps.createContentValuesFromGetLockerMetadataDSCall(
                        this.context, this.customerId, metadataArray, this.startSyncTimestampMillis,
                        this.lockerSyncType, this.lockerPolicyProvider, this.accountProvider);

                /*
                 * All updates to the database are done here
                 */
                final ContentValues[] listForDbUpdates = list.toArray(new ContentValues[list.size()]);

                // Apps are updated with Long.MAX_VALUE, while entitlements below use the sync
                // start timestamp; both read the same ContentValues array.
                numAppsUpdated = LockerSyncDatabaseOps.updateApps(this.context,
                        this.cr, listForDbUpdates, Long.MAX_VALUE);

                numEntitlementsUpdated = LockerSyncDatabaseOps.updateEntitlements(this.context,
                        this.cr, listForDbUpdates, this.startSyncTimestampMillis);

                numContentMetadataInsertedOrUpdated
                    = LockerSyncDatabaseOps.insertContentMetadata(this.context, this.cr,
                        listForDbUpdates);

                ContentValues[] originsContentValues
                    = LockerSyncDatabaseOps.extractOriginsContentValues(listForDbUpdates);
                numNewOriginsInserted = LockerSyncDatabaseOps.insertOrigins(this.context, this.cr,
                        originsContentValues);

                LockerSyncDatabaseOps.bulkUpdateNotification(secureBroadcastManager, originalIntent,
                        list.toArray(new ContentValues[list.size()]));
                // Reached only when every step above completed without throwing; the success mark
                // must come last so a failure leaves the transaction to roll back at
                // endTransaction.
                LockerSyncerUtils.performDBTransaction(this.context, this.cr,
                        "locker.setTransactionSuccessful");
                isDbTransactionSuccessful = true;
            } finally {
                // Always closes the transaction; without a prior success mark the writes are
                // discarded.
                LockerSyncerUtils.performDBTransaction(this.context, this.cr,
                        "locker.endTransaction");
                // Resets the counters after a rollback so the logs do not report writes that were
                // discarded; if building the values threw, list is still empty and the totals read
                // "of 0".
                if (!isDbTransactionSuccessful) {
                    numAppsUpdated = 0;
                    numEntitlementsUpdated = 0;
                    numContentMetadataInsertedOrUpdated = 0;
                    numNewOriginsInserted = 0;
                }
                LOG.i("Number of apps updated: " + numAppsUpdated + " of " + list.size());
                LOG.i("Number of entitlements updated: " + numEntitlementsUpdated + " of " + list.size());
                LOG.i("Number of new content metadata inserted: " + numContentMetadataInsertedOrUpdated);
                LOG.i("Number of new origins inserted: " + numNewOriginsInserted);
            }

            return Boolean.TRUE;
        }

        /**
         * Only logs each ASIN key with its error cause; nothing is stored, even though the name
         * suggests a map is built.
         */
        private void constructAsinErrorMap(final JSONObject errorsMap) throws JSONException {
            final Iterator<?> keys = errorsMap.keys();
            while (keys.hasNext()) {
                final String asin = (String) keys.next();
                final String errorSource = errorsMap.getString(asin);
                LOG.v("Error in locker sync for asin '" + asin + "' with cause '" + errorSource + "'");
            }
        }
    }

}

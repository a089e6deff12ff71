/*
 * Performs a full locker sync. digitalLockerSync pages through the getLocker service call on the
 * calling thread, and a LockerPageProcessTask on a single-thread executor writes each page's
 * results to the locker content provider. setSyncStartTimestampMillis is expected to be called
 * first, because its timestamp is copied into every page task and later decides which entitlements
 * onPostSync deletes as stale. A failed page sets the shared pageFailed flag, which makes
 * onPostSync keep old entitlements. onFinish then reschedules the periodic locker sync and cancels
 * the older metadata periodic work.
 */
package com.amazon.mas.client.locker.service.lockersync.syncer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.lockersync.GetLockerRequest;
import com.amazon.mas.client.locker.service.lockersync.GetLockerResponse;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncAdapter;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncDatabaseOps;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import java.util.ArrayList;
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
 * A {@link LockerSyncer} implementation that performs a full locker sync
 */
public class FullLockerSyncer implements LockerSyncer{
    private static final Logger LOG = Logger.getLogger(FullLockerSyncer.class);

    private final LockerSharedPreferences lockerSharedPrefs;
    private final MasDsClient masDsClient;
    private final SecureBroadcastManager secureBroadcastManager;
    private final ServiceConfigLocator serviceConfigLocator;
    private final LockerPolicyProvider lockerPolicyProvider;
    private final AccountSummaryProvider accountProvider;
    /**
     * Start of the current sync in milliseconds. It is copied by value into each page task when
     * the task is submitted, so changing it mid-sync does not affect tasks already queued.
     */
    private long startSyncTimestampMillis;
    /** Set when a page task of this sync failed; its entitlements were then not rewritten. */
    private boolean pageFailed;

    @Inject
    public FullLockerSyncer(final SecureBroadcastManager secureBroadcastManager,
    		                      final MasDsClient masDsClient,
                                  final LockerSharedPreferences lockerSharedPrefs,
                                  final ServiceConfigLocator serviceConfigLocator,
                                  final LockerPolicyProvider lockerPolicyProvider,
                                  final AccountSummaryProvider accountProvider) {
        this.lockerSharedPrefs = lockerSharedPrefs;
    	this.masDsClient = masDsClient;
        this.secureBroadcastManager = secureBroadcastManager;
        this.serviceConfigLocator = serviceConfigLocator;
        this.lockerPolicyProvider = lockerPolicyProvider;
        this.accountProvider = accountProvider;
    }

    @Override
    public void setSyncStartTimestampMillis(long startSyncTimestampMillis) {
        this.startSyncTimestampMillis = startSyncTimestampMillis;
        // Clearing the failure flag here lets a new sync delete stale entitlements even if the
        // previous sync had a failed page.
        this.pageFailed = false;
    }

    @Override
    public String getOperation() {
        // Same operation name that handleLockerSyncPagedRequest passes to the device service
        // client.
        return "getLocker";
    }

    /**
     * Fetches pages on the calling thread and hands each to a single-thread executor, so page
     * writes run one at a time in fetch order while the next page is requested. Returns false for a
     * request that is not a GetLockerRequest or when any page task fails; cancellation otherwise
     * returns true.
     */
    @Override
    public boolean digitalLockerSync(final Context context, final ContentResolver cr, final Intent originalIntent,
            LockerSyncRequest request, final String customerID) throws JSONException, MasDsException, RemoteException, OperationApplicationException {
        // Holds one future per submitted page, so the finally block can wait for every page write
        // and learn whether any failed.
        List<Future<Boolean>> tickets = new ArrayList<Future<Boolean>>();
        boolean syncSucceeded = false;

        LOG.v("Locker sync for customerID='" + customerID + "'");

        // A wrong request type returns false before any executor is created, so nothing needs
        // shutting down.
        if (!(request instanceof GetLockerRequest)) {
            LOG.e("Not a proper request for full locker sync.");
            return syncSucceeded;
        }

        GetLockerRequest getLockerRequest = (GetLockerRequest) request;
        getLockerRequest.setCustomerId(customerID);
        /*
         * explicitly set the cursor as null, to ensure the first request
         * always starts from the first page
         */
        getLockerRequest.setCursor(null);

        LOG.v("Locker sync for request %s", getLockerRequest.toJson());
        ExecutorService svc = Executors.newSingleThreadExecutor();

        try {
            do {
                // Cancellation is checked before each fetch. Pages already submitted still run and
                // are waited on in the finally block, so a failed earlier page can still turn this
                // true result into false.
                if (LockerSyncAdapter.isSyncCanceled()) {
                    LOG.i("Sync canceled, not attempting to retrieve any further pages from locker.");
                    originalIntent.putExtra("syncCanceled", true);
                    syncSucceeded = true;
                    break;
                }

                LOG.d("Locker sync request for cursor: " + getLockerRequest.getCursor());
                // The response is handed to a task even when it is unsuccessful. That task then
                // returns false, which marks the whole sync as failed.
                GetLockerResponse response = handleLockerSyncPagedRequest(getLockerRequest);
                LOG.d("getLocker DS call success: " + response.isSuccessful());
                Future<Boolean> ticket = handleLockerSyncPagedResponse(context, cr, getLockerRequest.getSyncType(), response, customerID, originalIntent, svc);
                tickets.add(ticket);
                // The next cursor comes from this response. For pages carrying cursors c1, c2 and
                // then null, three requests are made and the loop stops after the third.
                getLockerRequest.setCursor(response.getCursor());
            } while (getLockerRequest.getCursor() != null);
            // Reached only when the last page had no cursor. An exception from a page request
            // skips this line and propagates after the finally block has waited for pages already
            // queued.
            syncSucceeded = true;
        } finally {
            // shutdown stops new submissions but lets queued page tasks finish. It also releases
            // the worker thread even when an exception is propagating.
            svc.shutdown();
            // A false result here overrides both the normal and the canceled outcome. pageFailed
            // then tells onPostSync not to delete entitlements that a failed page did not rewrite.
            if (!LockerSyncerUtils.waitForAllTasks(tickets)) {
                syncSucceeded = false;
                pageFailed = true;
            }
        }

        return syncSucceeded;
    }

    @Override
    public void onPostSync(Context context, ContentResolver cr, LockerSyncRequest request)
            throws JSONException, MasDsException, RemoteException, OperationApplicationException {
        //In case of secondary account sync, we do not need to delete unmodified entitlements.
        //Nor after a failed page, whose entitlements were not rewritten.
        if (request.getSyncType() != LockerSyncService.LockerSyncType.SECONDARY_ACCOUNT_SYNC) {
            if (!pageFailed) {
                deleteUnmodifiedEntitlements(context, cr);
            }
            // Runs for every non-secondary sync, even after a failed page. Its returned byte count
            // is added to the request's running total.
            long totalBytes = LockerSyncDatabaseOps.updateInstallStateOfDuplicatePackageNames(cr, context, masDsClient);
            request.incrementTotalBytes(totalBytes);
        }
        // Metadata sync starts for every sync type, including secondary account syncs.
        AppMetadataService.initiateAppMetadataSync(context);
    }

    @Override
    public void onFinish(Context context, Intent intent, LockerSyncRequest request) {
        String action = intent.getAction();

        // The periodic flag is true only for a non-null request whose type is PERIODIC_SYNC. A
        // null request counts as non-periodic.
        LockerSyncerUtils.configureDigitalLockerPeriodicSync(context,
                request != null && request.getSyncType() == LockerSyncService.LockerSyncType.PERIODIC_SYNC,
                lockerSharedPrefs,
                lockerPolicyProvider,
                serviceConfigLocator,
                this,
                action);

        cancelExistingGetLockerMetadataPeriodicSync(context);
    }

    private void deleteUnmodifiedEntitlements(final Context context, final ContentResolver cr) {
        // The timestamp goes in as a string selection argument. With a start of 1000, the
        // selection targets rows whose MODIFIED_DATE is below 1000, so a row dated 999 is removed
        // and one dated 1000 is kept.
        String startSyncTimestamp = ((Long) startSyncTimestampMillis).toString();
        String deleteSelection = LockerContract.Entitlements.MODIFIED_DATE + " < ?";
        String[] deleteArgs = { startSyncTimestamp };
        // The delete covers all entitlements at the content URI, not only those of the synced
        // customer, because the selection filters by date alone.
        int deleteCount = cr.delete(LockerContract.Entitlements.getContentUri(context), deleteSelection, deleteArgs);
        LOG.i("Total entitlements deleted during locker sync = " + deleteCount);
    }

    private void cancelExistingGetLockerMetadataPeriodicSync(Context context) {
        // Each preference key is checked on its own. The work is cancelled and the key removed, so
        // a later call skips any key that is already gone.
        if (lockerSharedPrefs.contains("LockerSyncDelegate.getLockerMetadataInstalledPeriodicSyncInterval")) {
            Intent periodicSyncIntent = LockerSyncerUtils.createPeriodicSyncIntent(context, lockerPolicyProvider, "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_INSTALLED_ASINS");
            SchedulePeriodicWork.cancelWork(context, periodicSyncIntent);
            lockerSharedPrefs.remove("LockerSyncDelegate.getLockerMetadataInstalledPeriodicSyncInterval");
            LOG.i("Pending intent for getLockerMetadata for installed asins is canceled.");
        }

        // Same steps for the uninstalled metadata work, using its own preference key and intent
        // action.
        if (lockerSharedPrefs.contains("LockerSyncDelegate.getLockerMetadataUninstalledPeriodicSyncInterval")) {
            Intent periodicSyncIntent = LockerSyncerUtils.createPeriodicSyncIntent(context, lockerPolicyProvider, "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_UNINSTALLED_ASINS");
            SchedulePeriodicWork.cancelWork(context, periodicSyncIntent);
            lockerSharedPrefs.remove("LockerSyncDelegate.getLockerMetadataUninstalledPeriodicSyncInterval");
            LOG.i("Pending intent for getLockerMetadata for uninstalled asins is canceled.");
        }
    }

    /**
     * Runs one page request on the calling thread. The request's JSON is sent as the getLocker
     * call, the response byte count is added to the request total, and the response is wrapped
     * with the sync type's success and failure actions and no retry intervals. Success is not
     * checked here; the page task does that.
     */
    protected GetLockerResponse handleLockerSyncPagedRequest(GetLockerRequest request) throws JSONException, MasDsException {
        JSONObject jsonRequest = request.toJson();
        WebResponse webResponse = masDsClient.invoke("getLocker", jsonRequest);
        LOG.v("handleLockerSyncPagedRequest totalBytes = "+ webResponse.getTotalBytes());
        request.incrementTotalBytes(webResponse.getTotalBytes());
        return GetLockerResponse.fromWebResponse(webResponse, request.getSyncType().getSyncSuccessAction(),
        		request.getSyncType().getSyncFailureAction(), LockerSyncerUtils.EMPTY_RETRY_INTERVALS_ARRAY);
    }

    private Future<Boolean> handleLockerSyncPagedResponse(final Context context, final ContentResolver cr,
    		                                              LockerSyncService.LockerSyncType lockerSyncType, GetLockerResponse response, final String customerID,
                                                          final Intent originalIntent, final ExecutorService executorSvc) {
        // The same customer id extra is put on the shared intent for every page, before the task
        // that receives this intent is submitted.
        originalIntent.putExtra("lockersync.customerID", customerID);
        return executorSvc.submit(new LockerPageProcessTask(startSyncTimestampMillis, lockerSyncType, context, secureBroadcastManager, cr,
        		response, customerID, originalIntent, lockerPolicyProvider, accountProvider));
    }

    /**
     * Writes one page of locker results inside a single provider transaction. It holds its own
     * copies of everything it needs, so it can run on the executor thread after the syncer has
     * moved on to later pages.
     */
    static final class LockerPageProcessTask implements Callable<Boolean> {
        private final long startSyncTimestampMillis;
            private final LockerSyncService.LockerSyncType lockerSyncType;
            private final Context context;
            private final SecureBroadcastManager secureBroadcastManager;
            private final ContentResolver cr;
            private final GetLockerResponse response;
            private final String customerID;
            private final Intent originalIntent;
            private final LockerPolicyProvider lockerPolicyProvider;
            private final AccountSummaryProvider accountProvider;

            LockerPageProcessTask(long startSyncTimestampMillis, LockerSyncService.LockerSyncType lockerSyncType, Context context,
						SecureBroadcastManager secureBroadcastManager, ContentResolver cr, GetLockerResponse response,
						String customerID, Intent originalIntent, LockerPolicyProvider lockerPolicyProvider,
						AccountSummaryProvider accountProvider) {
				this.startSyncTimestampMillis = startSyncTimestampMillis;
				this.lockerSyncType = lockerSyncType;
				this.context = context;
				this.secureBroadcastManager = secureBroadcastManager;
				this.cr = cr;
				this.response = response;
				this.customerID = customerID;
				this.originalIntent = originalIntent;
				this.lockerPolicyProvider = lockerPolicyProvider;
				this.accountProvider = accountProvider;
			}

			@Override
            public Boolean call() throws RemoteException, JSONException, OperationApplicationException {
                // An unsuccessful response or null results count as a failed page. An empty
                // results array counts as success, with nothing written.
                if (!response.isSuccessful()) {
                    LOG.v("Not successful, returning right away");
                    return false;
                }
                JSONArray resultsArray = response.getResultsAsJSONArray();

                if (resultsArray == null) {
                    LOG.v("Null results, returning right away");
                    return false;
                } else if (resultsArray.length() < 1) {
                    LOG.v("Empty results, no need to update locker. Returning right away");
                    return true;
                }

                // The transaction begins before any write, and endTransaction in the finally block
                // always closes it.
                LockerSyncerUtils.performDBTransaction(context, cr, "locker.beginTransaction");

                try {
                    // insertApps fills this array, which is sized to the result count. The same
                    // array then feeds updateApps and bulkUpdateNotification, so insertApps must
                    // run before both.
                    ContentValues[] inserted = new ContentValues[resultsArray.length()];
                    final int appInsertNum = LockerSyncDatabaseOps.insertApps(context, cr, inserted, resultsArray,
                    		startSyncTimestampMillis, lockerSyncType, lockerPolicyProvider);
                    LOG.i("Num of apps inserted during a locker page sync = " + appInsertNum + " out of " + resultsArray.length());

                    LockerSyncDatabaseOps.updateApps(context, cr, inserted, startSyncTimestampMillis);

                    // Likewise filled by insertEntitlements and then read by updateEntitlements.
                    ContentValues[] entitlements = new ContentValues[resultsArray.length()];
                    final int entitlementInsertNum = LockerSyncDatabaseOps.insertEntitlements(context, cr, customerID,
                            entitlements, startSyncTimestampMillis, resultsArray, lockerSyncType, accountProvider);
                    LOG.i("Num of entitlements inserted during a locker page sync = " + entitlementInsertNum + " out of "
                            + resultsArray.length());

                    LockerSyncDatabaseOps.updateEntitlements(context, cr, entitlements, startSyncTimestampMillis);

                    // Origins are written from the raw results and use neither filled array.
                    final int originsInsertNum = LockerSyncDatabaseOps.insertOrigins(context, cr, customerID,resultsArray);
                    LOG.i("Num of origins inserted during a locker page sync = " + originsInsertNum + " out of "
                            + resultsArray.length());

                    LockerSyncDatabaseOps.bulkUpdateNotification(secureBroadcastManager, originalIntent, inserted);

                    // The transaction is marked successful only after every write and the
                    // notification step have returned. An exception skips this line, and
                    // endTransaction still runs in the finally block.
                    LockerSyncerUtils.performDBTransaction(context, cr, "locker.setTransactionSuccessful");
                    return true;
                } finally {
                    LockerSyncerUtils.performDBTransaction(context, cr, "locker.endTransaction");
                }
            }
        }


}

/*
 * Pulls a customer's entitlements page by page from the device service "syncEntitlements" call and
 * writes each page into the locker content provider. Pages are fetched on the calling thread,
 * while a single-thread executor writes them in the order they were fetched. Each page is written
 * in its own transaction, and the final sync token is stored only if every queued task reports
 * success. A first-ever sync with no token first queues an above-the-fold entitlement fetch so
 * those rows are written before any page. onPostSync cleans up DELETED rows and duplicate package
 * names, and onFinish schedules the periodic locker and metadata syncs.
 */
package com.amazon.mas.client.locker.service.lockersync.syncer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerContract.Entitlements;
import com.amazon.mas.client.locker.LockerContract.SyncToken;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.ATFAsinCriteria;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.lockersync.EntitlementSupplyingResponse;
import com.amazon.mas.client.locker.service.lockersync.GetAboveTheFoldDataRequest;
import com.amazon.mas.client.locker.service.lockersync.GetAboveTheFoldDataResponse;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncAdapter;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncDatabaseOps;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncResponse;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService.LockerSyncType;
import com.amazon.mas.client.locker.service.lockersync.SyncEntitlementsRequest;
import com.amazon.mas.client.locker.service.lockersync.SyncEntitlementsResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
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

public class IncrementalLockerSyncer implements LockerSyncer {

    private static final Logger LOG = Logger.getLogger(IncrementalLockerSyncer.class);

    private final SecureBroadcastManager secureBroadcastManager;
    private final MasDsClient masDsClient;
    private final LockerSharedPreferences lockerSharedPrefs;
    private final ServiceConfigLocator serviceConfigLocator;
    private final LockerPolicyProvider lockerPolicyProvider;
    private final AccountSummaryProvider accountProvider;

    /**
     * Start time copied into every task when it is constructed and stored with the sync token.
     * setSyncStartTimestampMillis must therefore be called before digitalLockerSync; until then
     * the value is 0.
     */
    private long startSyncTimestampMillis;

    /**
     * Writes the above-the-fold entitlements through the shared processor.
     */
    public static final class GetAboveTheFoldDataProcessTask implements Callable<Boolean> {
        private final LockerSyncResponse response;
        private final EntitlementProcessor entitlementProcessor;

        public GetAboveTheFoldDataProcessTask(final long startSyncTimestampMillis,
                                              final LockerSyncType lockerSyncType,
                                              final Context context,
                                              final SecureBroadcastManager secureBroadcastManager,
                                              final ContentResolver cr,
                                              final GetAboveTheFoldDataResponse response,
                                              final String customerID,
                                              final Intent originalIntent,
                                              final LockerPolicyProvider lockerPolicyProvider,
                                              final AccountSummaryProvider accountProvider) {
            this.response = response;
            entitlementProcessor = new EntitlementProcessor(response, context, cr, customerID, secureBroadcastManager, originalIntent, startSyncTimestampMillis, lockerSyncType, lockerPolicyProvider, accountProvider);
        }

        @Override
        public Boolean call() throws Exception {
            Boolean result;
            // An unsuccessful response still yields TRUE, so a failed above-the-fold fetch never
            // counts as a sync failure. The success branch also returns TRUE whatever
            // processEntitlements returns, so only an exception thrown from processing reaches the
            // Future.
            if (!response.isSuccessful()) {
                LOG.v("Not successful, returning right away");
                result = Boolean.TRUE;
            } else {
                entitlementProcessor.processEntitlements();
                result = Boolean.TRUE;
            }
            return result;
        }

    }

    /**
     * Writes one syncEntitlements page. It returns FALSE for an unsuccessful response or a null
     * token; otherwise it returns whatever the processor returns.
     */
    public static final class SyncEntitlementsPageProcessTask implements Callable<Boolean> {
        private SyncEntitlementsResponse response;
        private final EntitlementProcessor entitlementProcessor;

        public SyncEntitlementsPageProcessTask(final long startSyncTimestampMillis,
                final LockerSyncType lockerSyncType, final Context context,
                final SecureBroadcastManager secureBroadcastManager, final ContentResolver cr,
                final SyncEntitlementsResponse response, final String customerID,
                final Intent originalIntent,
                final LockerPolicyProvider lockerPolicyProvider, final AccountSummaryProvider accountProvider) {
            this.response = response;
            entitlementProcessor = new EntitlementProcessor(response, context, cr, customerID, secureBroadcastManager, originalIntent, startSyncTimestampMillis, lockerSyncType, lockerPolicyProvider, accountProvider);
        }

        @Override
        public Boolean call() throws RemoteException, JSONException, OperationApplicationException {
            final Boolean result;
            if (!response.isSuccessful()) {
                LOG.v("Not successful, returning right away");
                result = Boolean.FALSE;
            } else {
                final String token = response.getToken();
                // Only a null token is rejected here. An empty string passes through to
                // processing.
                if (null == token) {
                    LOG.v("Empty sync token, returning right away");
                    result = Boolean.FALSE;
                } else {
                    result = entitlementProcessor.processEntitlements();
                }
            }
            return result;
        }

    }

    /**
     * Shared by both task types through the EntitlementSupplyingResponse interface. It turns the
     * response's entitlement array into content values and applies them in one locker transaction.
     */
    private static final class EntitlementProcessor {
        private final EntitlementSupplyingResponse response;
        private final Context context;
        private final ContentResolver cr;
        private final String customerId;
        private final SecureBroadcastManager secureBroadcastManager;
        private final Intent originalIntent;
        private final long startSyncTimestampMillis;
        private final LockerSyncType lockerSyncType;
        private final LockerPolicyProvider lockerPolicyProvider;
        private final AccountSummaryProvider accountProvider;

        private EntitlementProcessor(final EntitlementSupplyingResponse response,
                                     final Context context, final ContentResolver cr,
                                     final String customerId,
                                     final SecureBroadcastManager secureBroadcastManager,
                                     final Intent originalIntent,
                                     final long startSyncTimestampMillis,
                                     final LockerSyncType lockerSyncType,
                                     final LockerPolicyProvider lockerPolicyProvider,
                                     final AccountSummaryProvider accountProvider) {
            this.response = response;
            this.context = context;
            this.cr = cr;
            this.customerId = customerId;
            this.secureBroadcastManager = secureBroadcastManager;
            this.originalIntent = originalIntent;
            this.startSyncTimestampMillis = startSyncTimestampMillis;
            this.lockerPolicyProvider = lockerPolicyProvider;
            this.lockerSyncType = lockerSyncType;
            this.accountProvider = accountProvider;
        }

        /**
         * A null array yields FALSE. An empty array yields TRUE without opening a transaction.
         */
        private Boolean processEntitlements() throws JSONException {
            final JSONArray entitlementsArray = response.getEntitlementsAsJSONArray();
            if (null == entitlementsArray) {
                LOG.v("Null entitlements, returning right away");
                return Boolean.FALSE;
            }
            if (0 == entitlementsArray.length()) {
                LOG.v("Empty entitlements, returning right away");
                return Boolean.TRUE;
            }
            LockerSyncerUtils.performDBTransaction(context, cr, "locker.beginTransaction");
            try {
                final ArrayList<ContentValues> values = LockerSyncDatabaseOps
                        .createContentValuesForSyncEntitlementsDSCall(context, customerId,
                                entitlementsArray, startSyncTimestampMillis, lockerSyncType,
                                lockerPolicyProvider, accountProvider);
                final int appInsertNum = LockerSyncDatabaseOps
                        .bulkUpdateLockerFromSyncEntitlementsDSCall(context, cr, values);
                LOG.i(
                        "Num of apps synced during a locker page sync = " + appInsertNum + " out of "
                                + entitlementsArray.length());
                // A partial write, for example 9 of 10 values, returns FALSE. This skips both the
                // notifications and setTransactionSuccessful, while the finally block still ends
                // the transaction.
                if (appInsertNum < values.size()) {
                    return Boolean.FALSE;
                }
                // Notifications go out only after every value was written, and before the
                // transaction is marked successful.
                LockerSyncDatabaseOps.bulkUpdateNotification(secureBroadcastManager, originalIntent,
                        values.toArray(new ContentValues[values.size()]));

                LockerSyncerUtils
                        .performDBTransaction(context, cr, "locker.setTransactionSuccessful");
            } finally {
                // Runs on every path after begin, including the early FALSE return and any thrown
                // exception, so begin and end stay paired.
                LockerSyncerUtils.performDBTransaction(context, cr, "locker.endTransaction");
            }
            return Boolean.TRUE;
        }
    }

    @Inject
    public IncrementalLockerSyncer(final SecureBroadcastManager secureBroadcastManager,
            final MasDsClient masDsClient, final LockerSharedPreferences lockerSharedPrefs,
            final ServiceConfigLocator serviceConfigLocator, final LockerPolicyProvider lockerPolicyProvider, final AccountSummaryProvider accountProvider) {
        this.secureBroadcastManager = secureBroadcastManager;
        this.masDsClient = masDsClient;
        this.lockerSharedPrefs = lockerSharedPrefs;
        this.serviceConfigLocator = serviceConfigLocator;
        this.lockerPolicyProvider = lockerPolicyProvider;
        this.accountProvider = accountProvider;
    }

    @Override
    public void setSyncStartTimestampMillis(long syncStartTimestampMillis) {
        // Overwrites the stored start time. Only tasks created afterwards see the new value.
        startSyncTimestampMillis = syncStartTimestampMillis;
    }

    /**
     * Perform synchronization using locker sync strategy
     * <p/>
     * Return true iff sync completes successfully
     * @throws RemoteException
     */
    @Override
    public boolean digitalLockerSync(final Context context, final ContentResolver cr,
                                     final Intent originalIntent, final LockerSyncRequest request, String customerID)
            throws JSONException, MasDsException, RemoteException, OperationApplicationException {

        // Holds the Futures of the above-the-fold task and of every page task, in the order they
        // were submitted.
        final List<Future<Boolean>> tickets = new ArrayList<Future<Boolean>>();
        LOG.v("Locker sync for customerID='" + customerID + "'");
        // Any other request type returns false at once, before any network call.
        if (!(request instanceof SyncEntitlementsRequest)) {
            LOG.e("Unrecognized request for incr locker sync.");
            return false;
        }

        final SyncEntitlementsRequest syncEntitlementsRequest = (SyncEntitlementsRequest) request;
        // Clears the cursor so paging always starts from the first page, whatever state the
        // request object held before.
        syncEntitlementsRequest.setCustomerId(customerID);
        syncEntitlementsRequest.setCursor(null);

        // An explicit REQUEST_LOCKER_SYNC action forces a full sync with a null token. Other
        // actions resume from the token stored for this customer, which is null if none is stored.
        if ("com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC".equals(originalIntent.getAction())) {
            syncEntitlementsRequest.setSyncToken(null);
        } else {
            syncEntitlementsRequest.setSyncToken(retrieveSyncToken(context, customerID));
        }
        LOG.v("Locker sync for request %s", syncEntitlementsRequest.toJson());
        SyncEntitlementsResponse response = null;
        // With a single worker thread, tasks run one at a time in submission order. The
        // above-the-fold rows are written before page 1, and each page before the next one, while
        // later pages are still being fetched on this thread.
        ExecutorService svc = Executors.newSingleThreadExecutor();
        try {

            // Checked before the loop, while the token is still the one chosen above.
            if(needFTUEOptimization(syncEntitlementsRequest)) {
                tickets.add(handleAboveTheFoldDataRequest(request, svc, context, cr, customerID, originalIntent));
            }

            // The do-while always issues at least one request.
            do {
                // Perform the request, getting the response
                LOG.d("Locker sync request for sync token: " + syncEntitlementsRequest.getSyncToken());
                response = handleLockerSyncPagedRequest(syncEntitlementsRequest);
                LOG.d("syncEntitlements DS call success: " + response.isSuccessful());

                // Submit a task for the retrieved page; continue looping only on a successful response.
                Future<Boolean> ticket = handleLockerSyncPagedResponse(context, cr,
                        syncEntitlementsRequest.getSyncType(), response, customerID, originalIntent,
                        svc);
                tickets.add(ticket);
                // A failed response's task is still queued and returns FALSE, so the wait below
                // sees the failure. Fetching stops here.
                if (!response.isSuccessful()) {
                    break;
                }

                // The next request uses this response's token, and the last one fetched becomes
                // the token stored at the end.
                syncEntitlementsRequest.setSyncToken(response.getToken());
                // Cancelling stops only further fetching. Pages already queued are still awaited,
                // and their final token is stored if all of them succeed.
                if (LockerSyncAdapter.isSyncCanceled()) {
                    LOG.i("Sync canceled, not attempting to retrieve any further pages from locker.");
                    originalIntent.putExtra("syncCanceled", true);
                    break;
                }
            } while (response.hasMore());
            // On failure no token is stored, so the next incremental sync starts again from the
            // previously stored token.
            if (!LockerSyncerUtils.waitForAllTasks(tickets)) {
                LOG.i("incremental locker sync failed");
                return false;
            }
            // Stores the last fetched response's token together with the sync start time.
            final String syncToken = response.getToken();
            LockerSyncDatabaseOps.insertSyncToken(context, cr, customerID, syncToken, startSyncTimestampMillis);
            LOG.i("incremental locker sync succeeds");
        } finally {
            // shutdown in finally releases the executor on every path. Queued tasks are still
            // allowed to run, but this call does not wait for them.
            svc.shutdown();
        }
        return true;
    }

    /**
     * The above-the-fold call runs synchronously on the calling thread. Only writing its result is
     * queued. Its byte count is logged but not added to the request's total.
     */
    private Future<Boolean> handleAboveTheFoldDataRequest(final LockerSyncRequest originalRequest, final ExecutorService svc, final Context context, final ContentResolver cr,
                                                          final String customerID, final Intent originalIntent)
                                                            throws JSONException, MasDsException {
        // Policy criteria set the sort field, sort direction and number of ASINs requested.
        final ATFAsinCriteria criteria = lockerPolicyProvider.getATFAsinCriteria();
        final GetAboveTheFoldDataRequest request = new GetAboveTheFoldDataRequest.Builder()
                                                            .withAscendingSortOrder(criteria.sortAscending())
                                                            .withAsinCount(criteria.count())
                                                            .withSortCriteria(criteria.sortField())
                                                            .build();

        final JSONObject jsonRequest = request.toJson();
        final WebResponse webResponse = masDsClient.invoke("getAboveTheFoldEntitlementData",jsonRequest);
        LOG.v("handleAboveTheFoldDataRequest totalBytes = " + webResponse.getTotalBytes());
        final GetAboveTheFoldDataResponse response = GetAboveTheFoldDataResponse.fromWebResponse(
                webResponse, originalRequest.getSyncType().getSyncSuccessAction(),
                originalRequest.getSyncType().getSyncFailureAction());

        return svc.submit(new GetAboveTheFoldDataProcessTask(startSyncTimestampMillis, originalRequest.getSyncType(), context,
                secureBroadcastManager, cr, response, customerID, originalIntent, lockerPolicyProvider, accountProvider));
    }



    @Override
    public String getOperation() {
        // Names the device service operation this syncer uses.
        return "syncEntitlements";
    }

    /**
     * View the locker and make fixes, except for secondary account syncs
     * 1. Clear out entitlements in the DELETED state from locker
     * 2. Update the install state of applications with duplicate package names
     * @param context
     * @param cr
     * @param request
     * @throws JSONException
     * @throws MasDsException
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    @Override
    public void onPostSync(Context context, ContentResolver cr, LockerSyncRequest request)
            throws JSONException, MasDsException, RemoteException,
            OperationApplicationException {

        // Secondary account syncs skip both cleanup steps.
        if (request.getSyncType() != LockerSyncType.SECONDARY_ACCOUNT_SYNC) {
            //Clean up the apps if any that were "DELETED"
            deleteUnentitledApps(context, cr);
            // This step can make device service calls, so its bytes are added to the request's
            // running total.
            long totalBytes = LockerSyncDatabaseOps.updateInstallStateOfDuplicatePackageNames(cr, context, masDsClient);
            request.incrementTotalBytes(totalBytes);
        }
    }


    @Override
    public void onFinish(Context context, Intent intent, LockerSyncRequest request) {
        String action = intent.getAction();
        // The periodic-sync flag is true only for a non-null request whose type is PERIODIC_SYNC.
        LockerSyncerUtils.configureDigitalLockerPeriodicSync(context,
                null != request && LockerSyncType.PERIODIC_SYNC == request.getSyncType(),
                lockerSharedPrefs, lockerPolicyProvider, serviceConfigLocator, this, action);

        final String PERIODIC_SYNC_FOR_UNINSTALLED_ASINS_PREFS_KEY = "LockerSyncDelegate.getLockerMetadataUninstalledPeriodicSyncInterval";
        // configureMetadataPeriodicSync writes this key, so each metadata schedule is set only on
        // the first onFinish that finds the key missing.
        if (!lockerSharedPrefs.contains(PERIODIC_SYNC_FOR_UNINSTALLED_ASINS_PREFS_KEY)) {
            configureMetadataPeriodicSync(context,
                    "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_UNINSTALLED_ASINS",
                    PERIODIC_SYNC_FOR_UNINSTALLED_ASINS_PREFS_KEY);
        }

        final String PERIODIC_SYNC_FOR_INSTALLED_ASINS_PREFS_KEY = "LockerSyncDelegate.getLockerMetadataInstalledPeriodicSyncInterval";
        if (!lockerSharedPrefs.contains(PERIODIC_SYNC_FOR_INSTALLED_ASINS_PREFS_KEY)) {
            configureMetadataPeriodicSync(context,
                    "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_INSTALLED_ASINS",
                    PERIODIC_SYNC_FOR_INSTALLED_ASINS_PREFS_KEY);
        }

        // A metadata sync is started on every finish, whether or not any schedule was configured
        // above.
        AppMetadataService.initiateAppMetadataSync(context);
    }

    /**
     * Removes every row whose state is DELETED, using a bound selection argument.
     */
    private void deleteUnentitledApps(final Context context, final ContentResolver cr) {
        // Delete all the apps from the locker that are "DELETED"
        final String deleteSelection = Entitlements.STATE + " = ?";
        final String[] deleteArgs = new String[] {"DELETED"};
        final int deleteCount = cr.delete(Entitlements.getContentUri(context), deleteSelection, deleteArgs);
        LOG.i("Total entitlements deleted during locker sync = " + deleteCount);
    }

    /**
     * Issue the locker sync request to the device service.
     *
     * @param request
     * @throws JSONException
     * @throws MasDsException
     */
    protected SyncEntitlementsResponse handleLockerSyncPagedRequest(final SyncEntitlementsRequest request)
            throws JSONException, MasDsException {
        final JSONObject jsonRequest = request.toJson();
        // Blocking device service call for one page.
        final WebResponse webResponse = masDsClient.invoke("syncEntitlements", jsonRequest);
        LOG.v("handleLockerSyncPagedRequest totalBytes = " + webResponse.getTotalBytes());
        // Accumulates each page's bytes on the request, so the total covers every page fetched.
        request.incrementTotalBytes(webResponse.getTotalBytes());
        // The sync type supplies the success and failure actions. No retry intervals are given.
        return SyncEntitlementsResponse.fromWebResponse(webResponse, request.getSyncType().getSyncSuccessAction(),
                request.getSyncType().getSyncFailureAction(),
                LockerSyncerUtils.EMPTY_RETRY_INTERVALS_ARRAY);
    }

    /**
     * Prepare and submit the locker sync page handling, returning the future
     * result.
     *
     * @param context
     * @param cr
     * @param response
     */
    protected Future<Boolean> handleLockerSyncPagedResponse(final Context context, final ContentResolver cr,
            final LockerSyncType lockerSyncType, final SyncEntitlementsResponse response,
            final String customerID, final Intent originalIntent, ExecutorService executorSvc) {
        // Sets the same customer extra on the shared intent for each page, before the task that
        // receives the intent is queued.
        originalIntent.putExtra("lockersync.customerID", customerID);
        return executorSvc.submit(new SyncEntitlementsPageProcessTask(startSyncTimestampMillis, lockerSyncType, context,
                secureBroadcastManager, cr, response, customerID, originalIntent, lockerPolicyProvider, accountProvider));
    }

    private String retrieveSyncToken(final Context context, final String customerId) {
        final ContentResolver cr = context.getContentResolver();
        String syncToken = null;
        // Queries only the token column for this customer ID.
        final Cursor cursor = cr.query(SyncToken.getContentUri(context),
                new String[] {SyncToken.SYNC_TOKEN.toString()},
                SyncToken.ECID.toString() + " = ?", new String[] {customerId}, null);
        try {
            if (null != cursor) {
                // Takes the first matching row. A null cursor or no rows leaves the token null.
                if (cursor.moveToFirst()) {
                    syncToken = cursor.getString(0);
                }
            }
        } finally {
            // Closes the cursor even if reading it throws.
            if (null != cursor)
                cursor.close();
        }
        return syncToken;
    }

    private void configureMetadataPeriodicSync(final Context context, final String action, final String inexactPeriodicSyncKey) {
        // The base interval comes from the getLockerMetadata service config. Jitter is read only
        // to be logged.
        final ServiceConfig serviceConfig = serviceConfigLocator.getByName("mas-device-service",
                "getLockerMetadata");
        final long pollIntervalMillis = serviceConfig.getPollIntervalMillis();
        final long pollJitterMillis = serviceConfig.getPollJitterMillis();
        LOG.v("minimal pollIntervalMillis=" + pollIntervalMillis);
        LOG.v("pollJitterMillis=" + pollJitterMillis + "; currently ignored");
        final long currentIntervalMillis = LockerSyncerUtils.getCurrentIntervalMillis(action, pollIntervalMillis);
        LOG.v("currentIntervalMillis=" + currentIntervalMillis);
        final Intent periodicSyncIntent = LockerSyncerUtils.createPeriodicSyncIntent(context, lockerPolicyProvider, action);

        // Storing the interval under the key is what stops onFinish from configuring this schedule
        // again.
        lockerSharedPrefs.putLong(inexactPeriodicSyncKey, currentIntervalMillis);
        if (LockerSyncAdapter.areSyncAdaptersEnabled(context)) {
            LOG.i("Scheduling sync adapter periodic sync for locker sync.");
            // The sync adapter takes seconds, so the value is divided by 1000. For example,
            // 86,400,000 ms becomes 86,400 s.
            LockerSyncAdapter.schedulePeriodicSync(context, periodicSyncIntent,
                    currentIntervalMillis / 1000);
        } else {
            LOG.i("Scheduling inexact repeating alarm for periodic locker sync.");
            // The same millisecond interval is passed for both timing arguments of the alarm.
            SchedulePeriodicWork.forceRescheduleWork(context, periodicSyncIntent,
                    currentIntervalMillis, currentIntervalMillis);
        }
    }

    protected boolean needFTUEOptimization(final SyncEntitlementsRequest request) {
        // True only when there is no token and the stored latest-success value is negative or
        // missing, in which case it defaults to -1. On a fresh install both hold, so the
        // above-the-fold fetch runs.
        return null == request.getSyncToken() && lockerSharedPrefs.getLong("LockerSyncDecisionDelegate.latestSyncSucceeded", -1) < 0;
    }
}

/*
 * Static helpers for the locker syncers. They wait on parallel sync tasks and rethrow the first
 * checked failure. They schedule an operation's periodic sync either through the sync adapter or
 * through a repeating alarm. They also build the periodic-sync and result-broadcast intents, and
 * ask the locker content provider to run a transaction. configureDigitalLockerPeriodicSync stores
 * the scheduled interval in shared preferences under a per-operation key taken from the static
 * map, and the presence of that key marks whether the first sync has been scheduled. On a failed
 * sync, createBroadcastIntent calls processRetryIntervalsExtra, which removes the first retry
 * interval each time an intent that already carries the array is rebroadcast.
 */
package com.amazon.mas.client.locker.service.lockersync.syncer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncAdapter;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;
import com.amazon.mas.util.MASArrays;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;

public final class LockerSyncerUtils {

    private static final Logger LOG = Logger.getLogger(LockerSyncerUtils.class);

    /**
     * Used when building Intents.
     */
    public static final long[] EMPTY_RETRY_INTERVALS_ARRAY = new long[0];

    /**
     * Maps an operation name to the shared-preferences key that holds its last scheduled interval.
     * Operations absent from this map get no periodic sync at all.
     */
    public static final Map<String, String> OPERATION_TO_SHARED_PREFERENCES_INEXACT_PERIODIC_SYNC_INTERVAL_KEY_MAP;

    /**
     * Not instantiable; every member is static.
     */
    private LockerSyncerUtils() {
    }

    static {
        Map<String, String> map = new HashMap<String, String>();
        map.put("getLocker", "LockerSyncDelegate.getLockerPeriodicSyncInterval");
        map.put("syncEntitlements", "LockerSyncDelegate.syncEntitlementsPeriodicSyncInterval");
        map.put("getLockerMetadata", "LockerSyncDelegate.getLockerMetadataUninstalledPeriodicSyncInterval");
        OPERATION_TO_SHARED_PREFERENCES_INEXACT_PERIODIC_SYNC_INTERVAL_KEY_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Blocks on each future in list order, so it returns only after all of them finish. An empty
     * list returns true. The result is false if any task returned FALSE, was cancelled, was
     * interrupted or threw. Only the first failure cause is kept, and it is rethrown only if it is
     * one of the three declared checked types.
     */
    public static boolean waitForAllTasks(List<Future<Boolean>> tickets) throws JSONException, RemoteException,
            OperationApplicationException {
        LOG.d("waitForAllTasks called");

        boolean taskSucceeded = true;
        Throwable cause = null;

        for (Future<Boolean> ticket : tickets) {
            try {
                LOG.d("Waiting for future " + ticket);
                Boolean result = ticket.get();
                LOG.d("Future result was " + result);
                // A null result is not equal to FALSE, so it counts as success.
                if (Boolean.FALSE.equals(result)) {
                    taskSucceeded = false;
                }
            } catch (CancellationException ex) {
                LOG.w("Unexpected task cancellation", ex);
                taskSucceeded = false;
            } catch (InterruptedException ex) {
                LOG.w("Unexpected interruption", ex);
                taskSucceeded = false;
            } catch (ExecutionException ex) {
                taskSucceeded = false;

                // Only the first cause is kept; later failures are logged but otherwise dropped.
                if (cause == null) {
                    cause = ex.getCause();
                } else {
                    LOG.w("Multiple failed tasks detected!");
                }
            }
        }

        // The rethrow happens only after every future has been waited on.
        if (cause != null) {
            if (cause instanceof JSONException) {
                throw (JSONException) cause;
            } else if (cause instanceof RemoteException) {
                throw (RemoteException) cause;
            } else if (cause instanceof OperationApplicationException) {
                throw (OperationApplicationException) cause;
            } else {
                // Any other cause, including unchecked ones, is logged and not thrown, so the
                // caller just sees false.
                LOG.e("Unexpected cause for task failure", cause);
            }
        }

        return taskSucceeded;
    }

    /**
     * Configures a periodic locker sync using the poll interval of the operation's service config.
     * @param periodicSync <code>true</code> if the sync interval has completed and a periodic execution should be
     *          rescheduled.
     *          <code>false</code> if the interval should be checked and potentially reset without a forced execution.
     */
    public static void configureDigitalLockerPeriodicSync(Context context, boolean periodicSync,
            LockerSharedPreferences lockerSharedPrefs,
            LockerPolicyProvider lockerPolicyProvider, ServiceConfigLocator serviceConfigLocator,
            LockerSyncer syncer, String action) {
        final String operation = syncer.getOperation();
        String inexactPeriodicalSyncIntervalKey = OPERATION_TO_SHARED_PREFERENCES_INEXACT_PERIODIC_SYNC_INTERVAL_KEY_MAP
                .get(operation);
        // An unmapped operation returns without scheduling or marking anything.
        if (inexactPeriodicalSyncIntervalKey == null) {
            LOG.w("No periodic sync configured for operation: " + operation);
            return;
        }

        // choose syncer's shared preferences repeat-interval-key based on the action
        if ("com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_INSTALLED_ASINS"
                .equals(action)) {
            // The installed-metadata action uses its own key, so its interval is tracked apart
            // from the uninstalled-metadata one.
            inexactPeriodicalSyncIntervalKey = "LockerSyncDelegate.getLockerMetadataInstalledPeriodicSyncInterval";
        }

        // A missing key means this operation's periodic sync has never been scheduled.
        final boolean firstLockerSync = !lockerSharedPrefs.contains(inexactPeriodicalSyncIntervalKey);

        if (periodicSync || firstLockerSync) {
            if (firstLockerSync) {
                // On the first sync the action is replaced, so the intent and the interval use
                // PERIODIC_LOCKER_SYNC. The preferences key was already chosen from the caller's
                // action.
                action = "com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC";
            }

            ServiceConfig serviceConfig = serviceConfigLocator.getByName("mas-device-service", operation);
            long minimalPollIntervalMillis = serviceConfig.getPollIntervalMillis();
            long pollJitterMillis = serviceConfig.getPollJitterMillis();

            LOG.v("minimal pollIntervalMillis=" + minimalPollIntervalMillis);
            LOG.v("pollJitterMillis=" + pollJitterMillis + "; currently ignored");
            // For example, a 3,600,000 ms poll interval with the uninstalled-metadata action gives
            // 7,200,000 ms; any other action gives 3,600,000 ms.
            final long currentIntervalMillis = getCurrentIntervalMillis(action, minimalPollIntervalMillis);
            LOG.v("currentIntervalMillis=" + currentIntervalMillis);

            // TODO: add jitter
            final Intent periodicSyncIntent = createPeriodicSyncIntent(context, lockerPolicyProvider, action);

            // Mark the current periodic work as complete before rescheduling it.
            if (periodicSync) {
                // Runs only when called for a completed periodic run; a first-sync-only call skips
                // it.
                SchedulePeriodicWork.workComplete(context, periodicSyncIntent);
            }

            // Defaults to 0 when missing, but the first-sync check writes the key anyway in that
            // case.
            final long previousIntervalMillis = lockerSharedPrefs.getLong(inexactPeriodicalSyncIntervalKey, 0);
            // Writing the key also marks the first sync as done, so later calls with periodicSync
            // false do nothing.
            if (firstLockerSync || previousIntervalMillis != currentIntervalMillis) {
                LOG.v("previousIntervalMillis = " + previousIntervalMillis + "; currentIntervalMillis = "
                        + currentIntervalMillis);
                lockerSharedPrefs.putLong(inexactPeriodicalSyncIntervalKey, currentIntervalMillis);
            }
            if (LockerSyncAdapter.areSyncAdaptersEnabled(context)) {
                LOG.i("Scheduling sync adapter periodic sync for locker sync.");
                // The sync adapter takes seconds, so 7,200,000 ms becomes 7200.
                LockerSyncAdapter.schedulePeriodicSync(context, periodicSyncIntent, currentIntervalMillis / 1000);
            } else {
                // Force the repeating work to be rescheduled, since the repeat interval might have changed.
                LOG.i("Scheduling inexact repeating alarm for periodic locker sync.");
                // The same interval is passed for both timing arguments.
                SchedulePeriodicWork.forceRescheduleWork(context, periodicSyncIntent, currentIntervalMillis,
                        currentIntervalMillis);
            }
        }
    }

    /**
     * Builds the service intent for a periodic run. The doNotRetry extra means that, when these
     * extras are passed to createBroadcastIntent on failure, processRetryIntervalsExtra sets an
     * empty retry array instead of scheduling retries.
     */
    public static Intent createPeriodicSyncIntent(Context context, LockerPolicyProvider lockerPolicyProvider,
            String action) {
        Intent periodicSyncIntent = new Intent(context, LockerSyncService.class);
        periodicSyncIntent.setAction(action);
        periodicSyncIntent.putExtra("lockerSync.sort", lockerPolicyProvider.getLockerSortColumn());
        periodicSyncIntent.putExtra("lockersync.syncType",
                LockerSyncService.LockerSyncType.PERIODIC_SYNC.toString());
        periodicSyncIntent.putExtra("lockerSync.doNotRetry",
                "Do not retry periodic sync (for simplicity)");
        return periodicSyncIntent;
    }

    /**
     * Metadata syncs for uninstalled ASINs double the interval; every other action uses the
     * minimal interval unchanged.
     */
    public static long getCurrentIntervalMillis(String action, long minimalPollIntervalMillis) {
        // Metadata syncs for uninstalled ASINs run at twice the minimal interval
        return "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_UNINSTALLED_ASINS"
                .equals(action) ? 2 * minimalPollIntervalMillis
                : minimalPollIntervalMillis;
    }

    /**
     * Builds an Intent to broadcast.
     */
    public static Intent createBroadcastIntent(boolean success, Throwable cause, Bundle extras, long[] retryIntervals,
            LockerSyncRequest request) {
        // The extras are copied first so that processRetryIntervalsExtra can see the request's
        // doNotRetry flag and any existing retry array.
        Intent intent = new Intent();
        intent.putExtras(extras);

        if (success) {
            intent.setAction(request.getSyncType().getSyncSuccessAction());
        } else {
            intent.setAction(request.getSyncType().getSyncFailureAction());
            // Retry intervals are attached only on failure; a success broadcast carries whatever
            // retry extra came in with the extras.
            processRetryIntervalsExtra(intent, retryIntervals);
        }

        // The class name, message and full stack trace are flattened into string extras so
        // receivers get the failure details without the Throwable itself.
        if (cause != null) {
            intent.putExtra("lockerSync.exceptionClass", cause.getClass().getName());
            intent.putExtra("lockerSync.exceptionMessage", cause.getMessage());

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            cause.printStackTrace(pw);
            intent.putExtra("lockerSync.exceptionStackTrace", sw.toString());
        }

        return intent;
    }

    /**
     * Handles three cases. With doNotRetry, an empty array is set. With no existing array, the
     * given intervals are set, or a warning is logged if they are null. With an existing array,
     * its first element is dropped: [60000, 300000, 900000] becomes [300000, 900000]. An empty
     * existing array is left as it is.
     */
    static void processRetryIntervalsExtra(Intent intent, long[] retryIntervals) {
        if (intent.hasExtra("lockerSync.doNotRetry")) {
            LOG.d("Do not retry this request.");
            intent.putExtra("lockerSync.retryIntervalsMS", EMPTY_RETRY_INTERVALS_ARRAY);
        } else if (!intent.hasExtra("lockerSync.retryIntervalsMS")) {
            if (retryIntervals != null) {
                intent.putExtra("lockerSync.retryIntervalsMS", retryIntervals);
            } else {
                LOG.w("Unable to set request retry intervals.");
            }
        } else {
            // The interval that just transpired is the first element in the array.
            // If there are any intervals left, we'll put them back into the intent.
            long[] retryIntervalExtra = intent.getLongArrayExtra("lockerSync.retryIntervalsMS");
            if (retryIntervalExtra != null && retryIntervalExtra.length > 0) {
                intent.putExtra("lockerSync.retryIntervalsMS",
                        MASArrays.copyOfStartingAt(retryIntervalExtra, 1));
            }
        }
    }

    /**
     * Performs a database transaction using the specified method.
     */
    public static void performDBTransaction(Context context, ContentResolver cr, String method) {
        final ContentValues dbTransactionMethodValue = new ContentValues();
        dbTransactionMethodValue.put("transactionMethod", method);
        // The insert carries only the method name; the provider behind DBTransactionUri is what
        // carries out the transaction.
        cr.insert(LockerContract.DBTransactionUri.getContentUri(context), dbTransactionMethodValue);

    }

}

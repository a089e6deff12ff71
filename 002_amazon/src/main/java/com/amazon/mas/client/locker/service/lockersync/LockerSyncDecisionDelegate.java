/*
 * Decides, for each broadcast action it receives, whether a digital locker sync should start, and
 * then sends the sync request to LockerSyncService. When sync adapters are enabled the request
 * goes through LockerSyncAdapter; otherwise the service is started directly. All decision state
 * lives in LockerSharedPreferences under the keys declared at the end. First-seen timestamps for
 * the service config change, the feature config change and the appstore FTUE must all be present
 * before most syncs may start. A stored pending sync type holds back a sync that was requested too
 * early. The previous-sync start time is compared with the latest-success time to decide whether a
 * retry is due. handleIntent dispatches to one handler per action, and the handlers funnel into
 * initiateDigitalLockerSync or initiateSecondaryAccountDigitalLockerSync.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncerUtils;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.MASArrays;

import javax.inject.Inject;

/**
 * Contains the logic needed to decide if we need to do a locker sync and to kick it off.
 */
public class LockerSyncDecisionDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(LockerSyncDecisionDelegate.class);
    /**
     * Shared with the sync service side. LATEST_SYNC_SUCCEEDED and the periodic-interval keys are
     * only read in this class, never written.
     */
    private final LockerSharedPreferences lockerSharedPrefs;
    private final LockerPolicyProvider lockerPolicyProvider;
    private final AccountSummaryProvider accountProvider;
    private final SecureBroadcastManager secureBroadcastManager;
    private final LockerSyncConfig config;

    @Inject
    public LockerSyncDecisionDelegate(final LockerSharedPreferences lockerSharedPrefs,
            final AccountSummaryProvider accountProvider, final SecureBroadcastManager secureBroadcastManager,
            final LockerPolicyProvider lockerPolicyProvider, LockerSyncConfig config) {
        this.lockerPolicyProvider = lockerPolicyProvider;
        this.accountProvider = accountProvider;
        this.lockerSharedPrefs = lockerSharedPrefs;
        this.secureBroadcastManager = secureBroadcastManager;
        this.config = config;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {
        // The time is read once per dispatch, so every timestamp written while handling this
        // intent gets the same value.
        final long now = getCurrentTimeMillis();
        final String action = intent.getAction();
        LOG.i("handling intent action '" + action + "'");
        if ("com.amazon.intent.SYNC".equals(action)) {
            handleCustomerInitiatedSyncIntent(context, intent, now);
        } else if ("com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC".equals(action)) {
            handleForceSyncIntent(context, intent, now);
        } else if ("com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED".equals(action)) {
            // An empty service config is dropped before handleServiceConfigIntent runs. It
            // therefore never records the first-change timestamp and does not count toward the
            // FTUE requirements.
            final boolean emptyConfig = intent.getBooleanExtra("com.amazon.mas.client.serviceconfig.SC_EXTRA_EMPTY",
                    false);
            if (emptyConfig) {
                LOG.i("Ignore empty service config changes.");
            } else {
                handleServiceConfigIntent(context, intent, now);
            }
        } else if ("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED".equals(action)) {
            handleFeatureConfigIntent(context, intent, now);
        } else if ("com.amazon.mas.client.application.events.APPSTORE_FTUE".equals(action)) {
            handleAppstoreFtueIntent(context, intent, now);
        } else if ("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION".equals(action)) {
            handleAuthenticationSuccessIntent(context, intent, now);
        } else if ("com.amazon.mas.client.application.SCHEDULE_ALARMS".equals(action)) {
            handleScheduleAlarms(context, intent, now);
        } else if ("com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC".equals(action)) {
            handleRetrySyncIntent(context, intent, now);
        } else {
            // Unknown actions are only logged; no exception is thrown.
            LOG.e("unknown action '" + action + "' encountered");
        }
    }

    void handleCustomerInitiatedSyncIntent(final Context context, final Intent intent, final long syncStartTimestampMS) {
        handleCustomerInitiatedSyncIntent(context, intent, syncStartTimestampMS, null);
    }

    /**
     * A null retryIntervals means no retry-interval extra is added to the outgoing intent.
     */
    void handleCustomerInitiatedSyncIntent(final Context context, final Intent intent,
            final long syncStartTimestampMS, final long[] retryIntervals) {
        handleSyncIntent(context, intent, syncStartTimestampMS, LockerSyncService.LockerSyncType.CUSTOMER_INITIATED_SYNC,
                retryIntervals);
    }

    void handleForceSyncIntent(final Context context, final Intent intent, final long syncStartTimestampMS) {
        handleSyncIntent(context, intent, syncStartTimestampMS, LockerSyncService.LockerSyncType.FORCE_SYNC);
    }

    void handleSyncIntent(final Context context, final Intent intent, final long syncStartTimestampMS,
            final LockerSyncService.LockerSyncType locekrSyncType) {
        handleSyncIntent(context, intent, syncStartTimestampMS, locekrSyncType, null);
    }

    void handleSyncIntent(final Context context, final Intent intent, final long syncStartTimestampMS,
            final LockerSyncService.LockerSyncType locekrSyncType, final long[] retryIntervals) {
        // Gates shared by customer, force, default, periodic and retry syncs, checked in order. A
        // pending priority sync blocks all of them until a config intent starts it. The log text
        // says "customer initiated" whatever the sync type.
        if (lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PRIORITY_PENDING_SYNC)) {
            LOG.i("Digital locker sync already pending. Ignoring customer initiated sync.");
        } else if (!accountProvider.isAccountReady(null)) {
            LOG.i("Customer account is not ready. Ignoring customer initiated sync.");
        } else if (accountProvider.getAccountSummary() == null) {
            LOG.i("No registered customer. Ignoring customer initiated sync.");
        } else if (!areFTUERequirementsMet()) {
            LOG.i("appstore FTUE has not done yet. Ignoring customer initiated sync.");
        } else {
            LOG.i("Force sync requirements met. Initiating digital locker sync with syncType="
                    + locekrSyncType);
            initiateDigitalLockerSync(context, intent, locekrSyncType, syncStartTimestampMS, retryIntervals);
        }
    }

    void handleFeatureConfigIntent(final Context context, final Intent intent, final long syncStartTimestampMS) {
        // The first feature-config timestamp is recorded even when the other requirements are
        // unmet. Later events keep the original value because of the contains check.
        if (!lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_FIRSTFEATURECONFIGCHANGED)) {
            LOG.i("1st feature config change detected.");
            lockerSharedPrefs.putLong(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_FIRSTFEATURECONFIGCHANGED, syncStartTimestampMS);
        }
        if (areFTUERequirementsMet()) {
            LOG.i("Appstore FTUE requirements met.");
            boolean eventChanged = intent.getBooleanExtra("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_CHANGED",
                    false);
            // Only an event flagged as changed starts a sync. An unchanged refresh after FTUE does
            // nothing beyond the first-time recording above.
            if (eventChanged) {
                LOG.i("FC values changed.");
                // If handleAppstoreFtueIntent deferred a sync, the stored type
                // (APPSTORE_FTUE_SYNC) is used; otherwise the type is DEFAULT_SYNC. valueOf
                // requires the stored string to name an existing LockerSyncType constant.
                final String syncType = lockerSharedPrefs.getString(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PRIORITY_PENDING_SYNC,
                        LockerSyncService.LockerSyncType.DEFAULT_SYNC.toString());
                LOG.i("Initiating digital locker sync. Locker sync type of " + syncType);
                initiateDigitalLockerSync(context, intent, LockerSyncService.LockerSyncType.valueOf(syncType),
                        syncStartTimestampMS);
            } else {
                LOG.i("FC values not changed. Ignoring locker sync request.");
            }
        }
    }

    void handleServiceConfigIntent(final Context context, final Intent intent, final long syncStartTimestampMS) {
        // Only the first non-empty service config change can start a sync here. Every later change
        // is ignored, even one that arrives before FTUE.
        if (lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_FIRSTSERVCONFIGCHANGED)) {
            LOG.i("Service config change previously detected. Ignoring.");
        } else {
            LOG.i("1st service config change detected.");
            lockerSharedPrefs.putLong(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_FIRSTSERVCONFIGCHANGED,
                    syncStartTimestampMS);
            if (areFTUERequirementsMet()) {
                LOG.i("Appstore FTUE requirements met.");
                final String syncType = lockerSharedPrefs.getString(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PRIORITY_PENDING_SYNC,
                        LockerSyncService.LockerSyncType.DEFAULT_SYNC.toString());
                LOG.i("Initiating digital locker sync. Locker sync type of " + syncType);
                initiateDigitalLockerSync(context, intent, LockerSyncService.LockerSyncType.valueOf(syncType),
                        syncStartTimestampMS);
            }
        }
    }

    void handleAppstoreFtueIntent(final Context context, final Intent intent, final long syncStartTimestampMS) {
        // FTUE is acted on once; its timestamp both marks it as handled and satisfies one of the
        // three requirements.
        if (lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_APPSTOREFTUE)) {
            LOG.i("Appstore FTUE previously detected. Ignoring.");
        } else {
            LOG.i("1st Appstore FTUE detected.");
            lockerSharedPrefs.putLong(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_APPSTOREFTUE, syncStartTimestampMS);
            // Precedence is: already synced before, then sync already pending, then requirements
            // met. A device that has synced earlier never gets a sync from FTUE.
            if (lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PREVIOUS_SYNC)) {
                LOG.i("Digital locker previously sync'd. Ignoring Appstore FTUE.");
            } else if (lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PRIORITY_PENDING_SYNC)) {
                LOG.i("Digital locker sync already pending. Ignoring Appstore FTUE.");
            } else if (areFTUERequirementsMet()) {
                LOG.i("Appstore FTUE requirements met. Initiating digital locker sync with syncType = "
                        + LockerSyncService.LockerSyncType.APPSTORE_FTUE_SYNC);
                initiateDigitalLockerSync(context, intent, LockerSyncService.LockerSyncType.APPSTORE_FTUE_SYNC,
                        syncStartTimestampMS);
            } else {
                // Defers the sync. For example, FTUE arrives with the feature config already seen
                // but no service config: the pending type is set to APPSTORE_FTUE_SYNC and a
                // service config update is requested. When SC_ACTION_CHANGED later arrives, all
                // three requirements hold, and handleServiceConfigIntent starts an
                // APPSTORE_FTUE_SYNC and clears the pending key.
                lockerSharedPrefs.putString(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PRIORITY_PENDING_SYNC,
                        LockerSyncService.LockerSyncType.APPSTORE_FTUE_SYNC.toString());
                if (!lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_FIRSTSERVCONFIGCHANGED)) {
                    LOG.i("No service config change detected. Initiating service config update.");
                    initiateServiceConfigUpdate();
                }
            }
        }
    }

    private boolean areFTUERequirementsMet() {
        // All three checks run without short-circuiting, so every missing prerequisite gets its
        // own warning before false is returned.
        boolean rc = true;
        if (!lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_APPSTOREFTUE)) {
            LOG.w("APPSTORE_FTUE intent not yet received.");
            rc = false;
        }
        if (!lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_FIRSTSERVCONFIGCHANGED)) {
            LOG.w("1st SC_CHANGED intent not yet received.");
            rc = false;
        }
        if (!lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_FIRSTFEATURECONFIGCHANGED)) {
            LOG.w("1st FC_CHANGED intent not yet received.");
            rc = false;
        }
        return rc;
    }

    void initiateDigitalLockerSync(final Context context, final Intent intent,
            final LockerSyncService.LockerSyncType lockerSyncType, final long syncStartTimestampMS) {
        initiateDigitalLockerSync(context, intent, lockerSyncType, syncStartTimestampMS, null);
    }

    void initiateDigitalLockerSync(final Context context, final Intent intent,
            final LockerSyncService.LockerSyncType lockerSyncType, final long syncStartTimestampMS,
            final long[] retryIntervals) {
        // Mutates and reuses the incoming intent. It is retargeted at LockerSyncService and its
        // action is overwritten, while its existing extras, such as lockerSync.method, travel
        // along to the service.
        intent.setClass(context, LockerSyncService.class);
        if (lockerSyncType == LockerSyncService.LockerSyncType.PERIODIC_SYNC) {
            intent.setAction("com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC");
        } else if ("incremental".equals(intent.getStringExtra("lockerSync.method"))) {
            intent.setAction("com.amazon.mas.client.locker.service.lockersync.REQUEST_INCREMENTAL_LOCKER_SYNC");
        } else {
            intent.setAction("com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC");
        }
        intent.putExtra("lockerSync.sort", lockerPolicyProvider.getLockerSortColumn());
        intent.putExtra("lockersync.syncType", lockerSyncType.toString());
        if (retryIntervals != null) {
            intent.putExtra("lockerSync.retryIntervalsMS", retryIntervals);
        }
        // The pending marker is cleared and the start time stamped before the request is sent. If
        // the sync then fails, the previous-sync time stays later than the last success, so
        // isLockerSyncRetryNeeded returns true.
        lockerSharedPrefs.remove(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PRIORITY_PENDING_SYNC);
        lockerSharedPrefs.putLong(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PREVIOUS_SYNC, syncStartTimestampMS);

        if (LockerSyncAdapter.areSyncAdaptersEnabled(context)) {
            // The third argument is true only for CUSTOMER_INITIATED_SYNC and FORCE_SYNC, and
            // false for every other type.
            LockerSyncAdapter.requestSync(context, intent,
                    (lockerSyncType == LockerSyncService.LockerSyncType.CUSTOMER_INITIATED_SYNC
                            || lockerSyncType == LockerSyncService.LockerSyncType.FORCE_SYNC), null);
        } else {
            context.startService(intent);
        }
    }

    void initiateServiceConfigUpdate() {
        // The broadcast carries no extras; it is sent through the secure broadcast manager, not
        // the context.
        final Intent serviceConfigRequestIntent = new Intent(
                "com.amazon.mas.client.locker.service.lockersync.REQUEST_SERVICE_CONFIG_UPDATE");
        secureBroadcastManager.sendBroadcast(serviceConfigRequestIntent);
    }

    /*
     * Handles an authentication success. Only a secondary (non-primary) account triggers a locker sync here.
     */
    void handleAuthenticationSuccessIntent(final Context context, final Intent originalIntent,
            final long syncStartTimestampMS) {
        // Both the customer id and the directed id must be non-empty; Assert.notEmpty checks each
        // one before any decision is made.
        final String authEcid = originalIntent.getStringExtra(
                "com.amazon.mas.client.authentication.key.AUTHENTICATED_CUSTOMERID");
        Assert.notEmpty("ecid", authEcid);
        final String authDirectedId = originalIntent.getStringExtra(
                "com.amazon.mas.client.authentication.key.DIRECTEDID");
        Assert.notEmpty("directedID", authDirectedId);
        LOG.v("Received authentication success intent for customerID='" + authEcid + "' directedID='"
                + authDirectedId + "'");
        if (!accountProvider.isPrimaryAccount(authDirectedId)) {
            if (!areFTUERequirementsMet()) {
                LOG.i("appstore FTUE requirements not met. Ignoring.");
            } else {
                LOG.v("Appstore FTUE requirements met. Initiating secondary account locker sync for customerID='"
                        + authEcid + "' " + "directedID='" + authDirectedId + "'");
                // The FTUE gate applies, but the pending-sync and account-ready checks of
                // handleSyncIntent do not.
                initiateSecondaryAccountDigitalLockerSync(context,
                        LockerSyncService.LockerSyncType.SECONDARY_ACCOUNT_SYNC, authEcid, syncStartTimestampMS);
            }
        } else {
            LOG.v("Primary customerID='" + authEcid + "' directedID='" + authDirectedId + "' detected.  Ignoring.");
        }
    }

    void initiateSecondaryAccountDigitalLockerSync(final Context context,
            final LockerSyncService.LockerSyncType locekrSyncType, final String secondaryCustomerID,
            final long syncStartTimestampMS) {
        initiateSecondaryAccountDigitalLockerSync(context, locekrSyncType, secondaryCustomerID, syncStartTimestampMS,
                null);
    }

    void initiateSecondaryAccountDigitalLockerSync(final Context context,
            final LockerSyncService.LockerSyncType locekrSyncType, final String secondaryCustomerID,
            final long syncStartTimestampMS, final long[] retryIntervals) {
        // Unlike the primary path, this builds a fresh intent, carries only the extras set here,
        // and leaves any pending priority sync in place. It still stamps the previous-sync time.
        final Intent intent = new Intent(context, LockerSyncService.class);
        intent.setAction("com.amazon.mas.client.locker.service.lockersync.REQUEST_SECONDARY_ACCOUNT_LOCKER_SYNC");
        intent.putExtra("lockerSync.sort", lockerPolicyProvider.getLockerSortColumn());
        intent.putExtra("lockersync.syncType", locekrSyncType.toString());
        intent.putExtra("lockersync.customerID", secondaryCustomerID);
        if (retryIntervals != null) {
            intent.putExtra("lockerSync.retryIntervalsMS", retryIntervals);
        }
        lockerSharedPrefs.putLong(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PREVIOUS_SYNC, syncStartTimestampMS);

        if (LockerSyncAdapter.areSyncAdaptersEnabled(context)) {
            // Secondary syncs always pass true as the third argument to requestSync.
            LockerSyncAdapter.requestSync(context, intent, true, null);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Retries the locker sync if the previous attempt did not succeed, and reschedules the periodic sync
     * if the locker has been synced before.
     */
    void handleScheduleAlarms(final Context context, final Intent intent, final long broadcastStartTimestampMS) {
        // A sync method of "full" maps to the getLocker operation. Any other value, including
        // null, maps to syncEntitlements. The operation name selects which stored
        // periodic-interval key is consulted.
        String syncMethod = config.getSyncMethod();
        String lockerOperation;
        if ("full".equals(syncMethod)) {
            lockerOperation = "getLocker";
        } else {
            lockerOperation = "syncEntitlements";
        }
        final String syncOperationIntervalKey = LockerSyncerUtils.OPERATION_TO_SHARED_PREFERENCES_INEXACT_PERIODIC_SYNC_INTERVAL_KEY_MAP
                .get(lockerOperation);
        LOG.i("Handling broadcast 'com.amazon.mas.client.application.SCHEDULE_ALARMS'");
        // A retry goes through the same gates as other syncs. If it starts, the SCHEDULE_ALARMS
        // intent itself is mutated and forwarded to the service.
        if (isLockerSyncRetryNeeded()) {
            handleSyncIntent(context, intent, broadcastStartTimestampMS, LockerSyncService.LockerSyncType.DEFAULT_SYNC);
        }

        // Kick off the job scheduling.
        final boolean isFirstLockerSync = !lockerSharedPrefs.contains(syncOperationIntervalKey);
        if (isFirstLockerSync) {
            LOG.i("Ignoring 'com.amazon.mas.client.application.SCHEDULE_ALARMS'"
                    + " broadcast since locker has not been synced yet.");
        } else {
            final long previousIntervalMillis = lockerSharedPrefs.getLong(syncOperationIntervalKey,
                    AlarmManager.INTERVAL_DAY);
            final Intent scheuleSyncIntent = LockerSyncerUtils.createPeriodicSyncIntent(context,
                    lockerPolicyProvider, "com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC");
            LOG.i("Locker has previously synced. previousIntervalMillis=" + previousIntervalMillis);
            // The same stored interval is passed in seconds on the sync-adapter path and in
            // milliseconds to scheduleWork. For example, 86400000 ms becomes 86400 for
            // schedulePeriodicSync.
            if (LockerSyncAdapter.areSyncAdaptersEnabled(context)) {
                LOG.i("Calling schedulePeriodicSync().");
                LockerSyncAdapter.schedulePeriodicSync(context, scheuleSyncIntent, previousIntervalMillis / 1000);
            } else {
                LOG.i("Calling SchedulePeriodicWork.scheduleWork().");
                SchedulePeriodicWork.scheduleWork(context, scheuleSyncIntent, previousIntervalMillis);
            }
        }
    }

    void handleRetrySyncIntent(final Context context, final Intent intent, final long syncStartTimestampMS) {
        // Same gates as handleSyncIntent minus the FTUE and pending checks; a retry dropped here
        // is not rebroadcast.
        if (!isLockerSyncRetryNeeded()) {
            LOG.i("Ignoring 'com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC 'broadcast; retry not needed.");
        } else if (!accountProvider.isAccountReady(null)) {
            LOG.i("Customer account is not ready. Dropping locker sync retry attempt. ");
        } else if (accountProvider.getAccountSummary() == null) {
            LOG.i("No registered customer.  Dropping locker sync retry attempt. ");
        } else {
            // A missing or unrecognised sync type name falls back to DEFAULT_SYNC instead of
            // failing.
            LockerSyncService.LockerSyncType syncType = LockerSyncService.LockerSyncType.DEFAULT_SYNC;
            final String syncTypeName = intent.getStringExtra("lockersync.syncType");
            if (syncTypeName != null) {
                try {
                    syncType = LockerSyncService.LockerSyncType.valueOf(syncTypeName);
                } catch (IllegalArgumentException iae) {
                    LOG.w("Invalid EXTRA_LOCKER_SYNC_TYPE: " + syncTypeName + "; falling back to DEFAULT_SYNC.");
                }
            }
            if (isNetworkConnected(context)) {
                final long[] retryIntervals = intent.getLongArrayExtra("lockerSync.retryIntervalsMS");
                // A secondary retry without a customer id falls back to a customer-initiated sync
                // that keeps the same retry intervals. Every other type goes through
                // handleSyncIntent, so PERIODIC_SYNC again gets the periodic action.
                switch (syncType) {
                case SECONDARY_ACCOUNT_SYNC:
                    final String secondaryCustomerID = intent
                    .getStringExtra("lockersync.customerID");
                    if (secondaryCustomerID != null) {
                        initiateSecondaryAccountDigitalLockerSync(context,
                                LockerSyncService.LockerSyncType.SECONDARY_ACCOUNT_SYNC, secondaryCustomerID,
                                syncStartTimestampMS, retryIntervals);
                    } else {
                        LOG.i("Cannot retry a secondary account locker sync. No customer id extra. Retrying full sync.");
                        handleCustomerInitiatedSyncIntent(context, intent, syncStartTimestampMS, retryIntervals);
                    }
                    break;
                default:
                    handleSyncIntent(context, intent, syncStartTimestampMS, syncType, retryIntervals);
                    break;
                }
            } else {
                // When offline, the retry is turned back into a failure broadcast. It carries all
                // original extras, with one retry interval consumed, so each offline round
                // shortens the remaining schedule by one step.
                LOG.i("Network not connected; cannot retry now.  Rebroadcasting as failure for later retrial. ");
                final Intent sendIntent = new Intent();
                if (LockerSyncService.LockerSyncType.SECONDARY_ACCOUNT_SYNC == syncType) {
                    sendIntent.setAction("com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_FAILED");
                } else {
                    sendIntent.setAction("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED");
                }
                sendIntent.putExtras(intent.getExtras());
                processRetryIntervalsExtra(sendIntent);
                secureBroadcastManager.sendBroadcast(sendIntent);
            }
        }
    }

    /** removes the first retry interval extra if present, or clears the intervals if no retry is wanted */
    void processRetryIntervalsExtra(final Intent intent) {
        // The presence of doNotRetry wins whatever its value: the intervals are replaced with an
        // empty array, ending the schedule.
        if (intent.hasExtra("lockerSync.doNotRetry")) {
            LOG.d("Do not retry this request.");
            intent.putExtra("lockerSync.retryIntervalsMS", new long[0]);
        } else if (intent.hasExtra("lockerSync.retryIntervalsMS")) {
            final long[] retryIntervals = intent.getLongArrayExtra("lockerSync.retryIntervalsMS");
            // Drops the head of the schedule, for example [60000, 300000, 900000] becomes [300000,
            // 900000]. An empty or null array is left as it is, and an intent without the extra
            // gets none added.
            if (retryIntervals != null && retryIntervals.length > 0) {
                intent.putExtra("lockerSync.retryIntervalsMS",
                        MASArrays.copyOfStartingAt(retryIntervals, 1));
            }
        }
    }

    /**
     * Attempt retry only if previous attempt to sync digital locker has
     * failed. Retry is not needed if the previous attempt succeeded.
     *
     */
    boolean isLockerSyncRetryNeeded() {
        // Three cases: never attempted returns false; attempted but never succeeded returns true;
        // otherwise true unless the start is strictly earlier than the success. For example, start
        // 1000 with success 1500 returns false; start 2000 with success 1500 returns true; equal
        // times return true.
        boolean rc = true;
        if (!lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PREVIOUS_SYNC)) {
            LOG.i("Locker sync has not yet been attempted.");
            rc = false;
        } else if (!lockerSharedPrefs.contains(LockerSyncDecisionDelegate.SHARED_PREFS_KEY_LATEST_SYNC_SUCCEEDED)) {
            LOG.i("Locker sync has never succeeded.");
        } else {
            final long prevSyncStartTimestampMS = lockerSharedPrefs.getLong(
                    LockerSyncDecisionDelegate.SHARED_PREFS_KEY_PREVIOUS_SYNC, 0L);
            final long prevSyncSuccessTimestampMS = lockerSharedPrefs.getLong(
                    LockerSyncDecisionDelegate.SHARED_PREFS_KEY_LATEST_SYNC_SUCCEEDED, 0L);
            if (prevSyncStartTimestampMS < prevSyncSuccessTimestampMS) {
                rc = false;
            }
        }
        return rc;
    }

    private boolean isNetworkConnected(final Context context) {
        boolean isNetworkConnected = false;
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as disconnected, the same as an active network that is not
        // connected.
        final NetworkInfo info = manager.getActiveNetworkInfo();
        if ((info != null) && info.isConnected()) {
            isNetworkConnected = true;
        }
        return isNetworkConnected;
    }

    /*
     * Preferences keys.
     */
    final static String SHARED_PREFS_KEY_FIRSTSERVCONFIGCHANGED = "LockerSyncDecisionDelegate.firstServConfigChanged";
    final static String SHARED_PREFS_KEY_FIRSTFEATURECONFIGCHANGED = "LockerSyncDecisionDelegate.firstFeatureConfigChanged";
    final static String SHARED_PREFS_KEY_APPSTOREFTUE = "LockerSyncDecisionDelegate.appstoreFtue";
    final static String SHARED_PREFS_KEY_PRIORITY_PENDING_SYNC = "LockerSyncDecisionDelegate.priorityPendingSync";
    final static String SHARED_PREFS_KEY_PREVIOUS_SYNC = "LockerSyncDecisionDelegate.previousSync";
    final static String SHARED_PREFS_KEY_LATEST_SYNC_SUCCEEDED = "LockerSyncDecisionDelegate.latestSyncSucceeded";

    /**
     * Sole clock source; handleIntent reads it once, and every stored timestamp comes from that
     * value.
     */
    long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}

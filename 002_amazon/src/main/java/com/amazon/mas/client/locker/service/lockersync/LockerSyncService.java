/*
 * Routes locker sync intents on the service's worker thread. Broadcasts reach Receiver, which
 * restarts them explicitly at this service. onHandleIntent checks the action against the decision
 * set first, then the two public sync sets, and the network listener action last, so an action in
 * more than one set goes to its earliest match. The public sets are wrapped as unmodifiable
 * because other classes can read them while this class routes by them. The decision delegate
 * handles triggers such as external requests, alarms, config changes and retries; the sync
 * delegate runs the sync itself; the network listener action has its own delegate. LockerSyncType
 * names where a sync came from and carries its success and failure actions.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.WifiLockIntentService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;

import dagger.Lazy;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * The locker sync service: decision actions (sync requests from outside, alarms, retries, config
 * changes) go to {@link LockerSyncDecisionDelegate}, which decides whether a sync runs and sends
 * the sync actions back here; those go to {@link LockerSyncDelegate}, which runs the sync.
 */
public class LockerSyncService extends WifiLockIntentService {
    private static final Logger LOG = Logger.getLogger(LockerSyncService.class);

    /** Actions that sync every account on the device. */
    public static final Collection<String> LOCKER_SYNC_ALL_ACCOUNTS_ACTION_SET = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList(
                    "com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC",
                    "com.amazon.mas.client.locker.service.lockersync.REQUEST_INCREMENTAL_LOCKER_SYNC",
                    "com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC",
                    "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_INSTALLED_ASINS",
                    "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_UNINSTALLED_ASINS")));

    /** Actions whose incremental sync asks for entitlements. */
    public static final Collection<String> LOCKER_SYNC_ENTITLEMENTS_ACTIONS_SET = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList(
                    "com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC",
                    "com.amazon.mas.client.locker.service.lockersync.REQUEST_INCREMENTAL_LOCKER_SYNC",
                    "com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC",
                    "com.amazon.mas.client.locker.service.lockersync.REQUEST_SECONDARY_ACCOUNT_LOCKER_SYNC")));

    /** Actions whose incremental sync asks for the metadata of the locker's apps. */
    public static final Collection<String> LOCKER_GET_LOCKER_METADATA_ACTIONS_SET = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList(
                    "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_INSTALLED_ASINS",
                    "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_UNINSTALLED_ASINS")));

    /**
     * Private and only read, so it is left modifiable. None of these actions is in the public
     * sets, so the routing order never changes where they go.
     */
    private static final Collection<String> DECISION_ACTIONS = new HashSet<String>(Arrays.asList(
            "com.amazon.intent.SYNC",
            "com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC",
            "com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED",
            "com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED",
            "com.amazon.mas.client.application.events.APPSTORE_FTUE",
            "com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION",
            "com.amazon.mas.client.application.SCHEDULE_ALARMS",
            "com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC"));

    /**
     * Each Lazy builds its delegate only when its action first arrives, so a service that sees
     * only sync actions never creates the decision delegate.
     */
    @Inject
    Lazy<LockerSyncDecisionDelegate> lockerSyncDecisionDelegateLazy;

    @Inject
    Lazy<LockerSyncDelegate> lockerSyncDelegateLazy;

    @Inject
    Lazy<LockerSyncNetworkListenerEnabledSettingDelegate> lockerSyncNetworkListenerEnabledSettingDelegateLazy;

    public LockerSyncService() {
        super("LockerSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAndroid.inject(this);
    }

    /**
     * Hands the plain broadcasts that the decision delegate handles on to the service.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The copy keeps the action and extras; setClass makes it an explicit start of this
            // service.
            context.startService(new Intent(intent).setClass(context, LockerSyncService.class));
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A null intent has no action to route and is dropped.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        final IntentHandlerDelegate delegate;
        // HashSet.contains accepts null, so a missing action falls through to the unknown branch.
        if (DECISION_ACTIONS.contains(action)) {
            delegate = lockerSyncDecisionDelegateLazy.get();
        } else if (LOCKER_SYNC_ALL_ACCOUNTS_ACTION_SET.contains(action)
                || LOCKER_SYNC_ENTITLEMENTS_ACTIONS_SET.contains(action)) {
            // REQUEST_SECONDARY_ACCOUNT_LOCKER_SYNC reaches here only through the entitlements
            // set. The metadata action set is not checked because both its actions are already in
            // the all-accounts set.
            delegate = lockerSyncDelegateLazy.get();
        } else if ("com.amazon.mas.client.locker.service.lockersync.lockerSyncNetworkListenerChangeState".equals(action)) {
            delegate = lockerSyncNetworkListenerEnabledSettingDelegateLazy.get();
        } else {
            LOG.e("unknown action '" + action + "' encountered");
            return;
        }
        try {
            delegate.handleIntent(this, intent);
        } catch (FatalDelegateException e) {
            // Logging instead of rethrowing keeps one failed intent from crashing the process;
            // later intents still run.
            LOG.e("Failed to handle '" + action + "'", e);
        }
    }

    /**
     * The source of the initiation of sync
     */
    public static enum LockerSyncType {
        /**
         * Constant names are looked up with valueOf from a request string, so renaming one breaks
         * senders that still use the old name.
         */
        CUSTOMER_INITIATED_SYNC, APPSTORE_FTUE_SYNC, PERIODIC_SYNC,
        /**
         * Only this type has its own success and failure actions; every other type uses the shared
         * pair set by the default constructor.
         */
        SECONDARY_ACCOUNT_SYNC("com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_COMPLETE",
                "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_FAILED"),
        DEFAULT_SYNC, FORCE_SYNC;

        /**
         * Set once in a constructor, so each constant's actions are fixed for the life of the
         * process.
         */
        private final String syncSuccessAction;
        private final String syncFailureAction;

        /**
         * Default constructor.
         */
        LockerSyncType() {
            // For example, PERIODIC_SYNC and FORCE_SYNC both report completion with
            // LOCKER_SYNC_COMPLETE, so a listener cannot tell them apart by action alone.
            this.syncSuccessAction = "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE";
            this.syncFailureAction = "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED";
        }

        /**
         * Full constructor.
         *
         * @param syncSuccessAction the intent action sent on synchronization
         * success
         * @param syncFailureAction the intent action sent on synchronization
         * failure.
         */
        LockerSyncType(String syncSuccessAction, String syncFailureAction) {
            // The values are stored as given; null is not checked.
            this.syncSuccessAction = syncSuccessAction;
            this.syncFailureAction = syncFailureAction;
        }

        /**
         * @return The intent action sent on synchronization success.
         */
        public String getSyncSuccessAction() {
            // For SECONDARY_ACCOUNT_SYNC this is SECONDARY_ACCOUNT_LOCKER_SYNC_COMPLETE; for every
            // other type it is LOCKER_SYNC_COMPLETE.
            return syncSuccessAction;
        }

        /**
         * @return The intent action sent on synchronization failure.
         */
        public String getSyncFailureAction() {
            // For SECONDARY_ACCOUNT_SYNC this is SECONDARY_ACCOUNT_LOCKER_SYNC_FAILED; for every
            // other type it is LOCKER_SYNC_FAILED.
            return syncFailureAction;
        }
    }
}

/*
 * An IntentService that handles each incoming intent on its worker thread by injecting its fields
 * and then routing the intent to one delegate. It matches known actions first and checks the
 * PdiBroadcastReceiver source extra only after that, so the order of the if chain decides the
 * winner when an intent matches more than one branch. The download, install, replace and purchase
 * paths first add the initiating ECID and directed ID extras from the account summary. An
 * AuthenticationException on that step stops the work and sends an authentication-failure
 * broadcast that carries the intent's extras. The cleanup action is kept running by a daily
 * schedule that the schedule action sets up.
 */
package com.amazon.mas.client.pdiservice;

import android.app.IntentService;
import android.app.backup.BackupManager;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.pdiservice.apppack.AppPackActionsDelegate;
import com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate;
import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.pdiservice.install.InstallAsinDelegate;
import com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate;
import com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate;
import com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate;
import com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider;
import com.amazon.mas.client.pdiservice.migration.OrphanApkCleanupDelegate;
import com.amazon.mas.client.pdiservice.purchase.MultilinePurchaseResponseDelegate;
import com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate;
import com.amazon.mas.client.pdiservice.replace.ReplaceAsinDelegate;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Service which dispatches purchase, download and install intents to their delegates.
 */
public class PdiService extends IntentService {
    private static final Logger LOG = Logger.getLogger(PdiService.class);
    /**
     * Actions sent to the app pack delegate; this set is checked only after every earlier branch
     * has failed to match. The static block below fills it with a single cancel action.
     */
    private static final Set<String> APP_PACK_ACTION_SET = new HashSet<String>();

    /**
     * string extra with the error type of a download url failure
     */
    public static final String EXTRA_STRING_DOWNLOAD_URL_FAILURE_ERROR_TYPE = PdiService.class.getSimpleName()
            + ".downloadUrlFailure.errorType";

    /**
     * int extra, set when a request fails because of PDI policy
     */
    public static final String EXTRA_INT_PDI_POLICY_FAILURE = PdiService.class.getSimpleName()
            + ".pdiPolicy.errorCode";

    /**
     * string extra, set when the provider fails to generate an install location. Explains why it
     * failed
     */
    public static final String EXTRA_STRING_GENERATE_APK_LOCATION_FAILURE_REASON = PdiService.class
            .getSimpleName() + ".generateApkLocationFailure.reason";

    /**
     * intent action, runs the periodic cleanup of installs and orphaned apks
     */
    public static final String ACTION_CLEANUP_INSTALLS = PdiService.class.getName() + ".cleanup";

    /**
     * intent action, used to schedule the periodic cleanup work
     */
    public static final String ACTION_SCHEDULE_CLEANUP_INSTALLS = PdiService.class.getName()
            + ".scheduleCleanup";

    /**
     * Key to identify the type of operation requested.
     */
    public static final String EXTRA_OPERATION_TYPE = PdiService.class.getName() + ".operationType";

    static {
        APP_PACK_ACTION_SET.add("com.amazon.mas.client.pdiservice.PdiService.cancelAppPack");
    }

    /**
     * Every delegate is held as a Lazy, so handling one intent builds only the delegates its
     * branch calls get on.
     */
    @Inject
    Lazy<PurchaseResponseDelegate> purchaseResponseDelegateLazy;

    @Inject
    Lazy<MultilinePurchaseResponseDelegate> multilinePurchaseResponseDelegate;

    @Inject
    Lazy<DownloadResponseDelegate> downloadResponseDelegateLazy;

    @Inject
    Lazy<FetchDownloadUrlDelegate> fetchDownloadUrlDelegateLazy;

    /**
     * Despite its name, this field serves the install ENQUEUED branch.
     */
    @Inject
    Lazy<InstallEnqueuedDelegate> removeFromDownloadQueueLazy;

    /**
     * Used by the INSTALL_COMPLETED branch, and only when the intent has no package name extra.
     */
    @Inject
    Lazy<InstallCompleteDelegate> removeFromInstallQueueLazy;

    @Inject
    Lazy<InstallAsinDelegate> installAsinDelegateLazy;

    @Inject
    Lazy<ReplaceAsinDelegate> replaceAsinDelegateLazy;

    @Inject
    Lazy<InstallCleanupDelegate> installCleanupDelegateLazy;

    /**
     * Read by every branch that adds the initiating ECID and directed ID extras, including once
     * per item in a multiline purchase.
     */
    @Inject
    Lazy<AccountSummaryProvider> accountSummaryProviderLazy;

    @Inject
    Lazy<OrphanApkCleanupDelegate> orphanApkCleanupDelegateLazy;

    @Inject
    Lazy<InstallRecoverDelegate> installRecoverDelegateLazy;

    @Inject
    Lazy<AppPackActionsDelegate> appPackActionDelegateLazy;

    @Inject
    Lazy<InstallLocationProvider> installLocationProviderLazy;

    public PdiService() {
        // The string names the service's worker thread.
        super("MASClientPDIService");
        // Intents are redelivered if the process dies before they were handled.
        this.setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Injection runs at the start of every intent so that the Lazy fields are set before any
        // branch reads them.
        DaggerAndroid.inject(this);
        // The source extra is read for every intent, but it matters only once all of the action
        // checks above the purchase branch have failed.
        final String sourceExtra = intent.getStringExtra(PdiBroadcastReceiver.EXTRA_SOURCE_NAME);

        final String action = intent.getAction();
        LOG.d("Got an intent with action: " + action);
        // Builds an intent for this service with the cleanup action and schedules it every 1000 *
        // 60 * 60 * 24 = 86,400,000 ms, which is 24 hours.
        if(ACTION_SCHEDULE_CLEANUP_INSTALLS.equals(action)) {
            final Intent cleanupIntent = new Intent(this, PdiService.class);
            cleanupIntent.setAction(ACTION_CLEANUP_INSTALLS);
            SchedulePeriodicWork.scheduleWork(PdiService.this, cleanupIntent, 1000L * 60 * 60 * 24);
        } else if (ACTION_CLEANUP_INSTALLS.equals(action)) {
            // Install cleanup runs first, then orphan apk cleanup, and then workComplete reports
            // the periodic run as finished. If either delegate throws, workComplete is never
            // reached.
            this.installCleanupDelegateLazy.get().handleIntent(this, intent);
            orphanApkCleanupDelegateLazy.get().handleIntent(this, intent);
            SchedulePeriodicWork.workComplete(PdiService.this, intent);
        } else if ("com.amazon.mas.client.pdiservice.PdiService.downloadAsin".equals(action)) {
            // The delegate gets the intent with its action set to null and the extras unchanged.
            intent.setAction(null);
            // Adds a true boolean extra keyed by the PdiBroadcastReceiver class name before the
            // intent is passed on; of the single-intent branches, only the download one does this.
            intent.putExtra(PdiBroadcastReceiver.class.getName(), true);
            try {
                // If the account extras can't be added, the fetch delegate is skipped and only the
                // failure broadcast goes out.
                PdiExtras.addInitiatingEcidAndDirectedIdExtras(intent, accountSummaryProviderLazy.get());
            } catch (AuthenticationException e) {
                sendAuthenticationFailureBroadcast(intent);
                return;
            }
            fetchDownloadUrlDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.pdiservice.PdiService.installAsin".equals(action)) {
            intent.setAction(null);
            try {
                PdiExtras.addInitiatingEcidAndDirectedIdExtras(intent, accountSummaryProviderLazy.get());
            } catch (AuthenticationException e) {
                sendAuthenticationFailureBroadcast(intent);
                return;
            }
            installAsinDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.pdiservice.PdiService.replaceAsin".equals(action)
                || intent.hasExtra("replace")) {
            intent.setAction(null);
            try {
                PdiExtras.addInitiatingEcidAndDirectedIdExtras(intent, accountSummaryProviderLazy.get());
            } catch (AuthenticationException e) {
                sendAuthenticationFailureBroadcast(intent);
                return;
            }
            replaceAsinDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.install.ENQUEUED".equals(action)) {
            removeFromDownloadQueueLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.install.INSTALL_FAILED".equals(action)) {
            // Reports the failure to the install location provider only; the install queue
            // delegate is not called on failure.
            installLocationProviderLazy.get().onInstallFailure(intent);
        } else if ("com.amazon.mas.client.install.INSTALL_COMPLETED".equals(action)) {
            // A completed intent that has a package name extra is treated as an uninstall and
            // skipped. Only a null package name removes the entry from the install queue and
            // reports success to the location provider.
            if (intent.getStringExtra("com.amazon.mas.client.install.package_name") == null) {
                removeFromInstallQueueLazy.get().handleIntent(this, intent);
                installLocationProviderLazy.get().onInstallSuccess(intent);
            } else {
                LOG.v("Ignoring uninstall complete intent.");
            }
            // Runs in both the install and the uninstall case, asking Android's backup service to
            // schedule a backup for this app's package.
            BackupManager.dataChanged(getPackageName());
        } else if (PdiBroadcastReceiver.EXTRA_SOURCE_STRING_PURCHASE.equals(sourceExtra)) {
            // A purchase response that has the purchase-requests list extra is handled as a
            // multiline order, and one without it as a single purchase.
            if (intent
                    .hasExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS")) {
                ArrayList<Intent> purchasedItems = intent.getParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");
                // Each nested purchase intent gets the account extras and the receiver marker. The
                // first authentication failure stops the whole batch, and the multiline delegate
                // is not called even for items that were already tagged.
                for (Intent purchasedItem : purchasedItems) {

                    try {
                        PdiExtras.addInitiatingEcidAndDirectedIdExtras(purchasedItem, accountSummaryProviderLazy.get());
                        purchasedItem.putExtra(PdiBroadcastReceiver.class.getName(), true);
                    } catch (AuthenticationException e) {
                        LOG.e("Couldn't add initiating customer id to purchased item in multiline order response.");
                        // The failure broadcast copies the extras of the outer response intent,
                        // not those of the item that failed.
                        sendAuthenticationFailureBroadcast(intent);
                        return;
                    }
                }
                multilinePurchaseResponseDelegate.get().handleIntent(this, intent);
            } else {
                try {
                    PdiExtras.addInitiatingEcidAndDirectedIdExtras(intent, accountSummaryProviderLazy.get());
                } catch (AuthenticationException e) {
                    sendAuthenticationFailureBroadcast(intent);
                    return;
                }
                purchaseResponseDelegateLazy.get().handleIntent(this, intent);
            }
        }
        else if (PdiBroadcastReceiver.EXTRA_SOURCE_STRING_DOWNLOAD.equals(sourceExtra)) {
            // Download responses go to their delegate as they are, with no account extras added
            // and the action left unchanged.
            downloadResponseDelegateLazy.get().handleIntent(this, intent);
        } else if("com.amazon.mas.client.application.events.STARTUP".equals(action)){
            // An app startup event passes the intent to the install recover delegate.
            installRecoverDelegateLazy.get().handleIntent(this, intent);
        } else if (APP_PACK_ACTION_SET.contains(action)) {
            appPackActionDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION".equals(action)) {
            // On user deregistration, the install location provider's cleanup runs, with no other
            // delegate involved.
            installLocationProviderLazy.get().cleanup();
        } else {
            // Unmatched intents are only logged; nothing is broadcast and no delegate runs.
            LOG.e(String.format("Ignoring incoming intent with unknown source: %s", intent));
        }
    }

    /**
     * Protected, so a subclass can change how failures are reported. It copies every extra of the
     * given intent into a new intent with the authentication-failure action and broadcasts it, so
     * receivers can see which request failed.
     */
    protected void sendAuthenticationFailureBroadcast(Intent originalIntent) {
        LOG.e("Encountered authentication failure.  unable to complete PDI action.");
        Intent authenticationFailureIntent = new Intent("com.amazon.mas.client.pdiservice.PdiService.authenticationFailure");
        authenticationFailureIntent.putExtras(originalIntent.getExtras());
        sendBroadcast(authenticationFailureIntent);
    }
}

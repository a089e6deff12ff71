package com.amazon.mas.client.appupdateservice.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.appupdateservice.AppUpdatesPolicy;
import com.amazon.mas.client.appupdateservice.AutoUpdateStuckReason;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.locker.service.appmgr.AppManagerService;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.locker.view.Identifier;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import java.util.BitSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

/**
 * Handles app update requests: makes sure the app record in the locker is present and current,
 * then forwards the request to the PdiService for download.
 */
public class UpdateRequestDelegate {
    private static final Logger LOG = com.amazon.logging.Logger.getLogger(UpdateRequestDelegate.class);

    private final HardwareEvaluator hardwareEvaluator;

    private final AppUpdatesPolicy appUpdatesPolicy;

    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public UpdateRequestDelegate(
            HardwareEvaluator hardwareEvaluator,
            AppUpdatesPolicy appUpdatesPolicy,
            SecureBroadcastManager secureBroadcastManager)
    {
        this.hardwareEvaluator = hardwareEvaluator;
        this.appUpdatesPolicy = appUpdatesPolicy;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    /**
     * Handles the internal request to initiate a new update request.
     * @param context Context to access resources.
     * @param intent The intent containing update request parameters.
     */
    public void handleIntent(Context context, Intent intent) {
        // A blank ASIN fails at once with UPDATE_FAILED. No locker lookup or service call is made.
        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        if (StringUtils.isBlank(asin)) {
            LOG.e("Missing asin extra in an APP_UPDATE request.");
            sendUpdateFailedBroadcast(context, intent);
            return;
        }

        final AppLocker appLocker =
                AppLockerFactory.getAppLocker(context);

        // Without a locker record, the ASIN is verified and inserted through AppManagerService,
        // waiting up to 10 seconds, and then read again. Any failure reason or a lack of
        // entitlement ends the request.
        AppInfo appInfo = appLocker.getAppsByIdentifier(Identifier.withAsin(asin));
        if (appInfo == null) {
            if (!verifyAndInsertAppBlocking(context, asin)) {
                sendUpdateFailedBroadcast(context, intent);
                return;
            }
            appInfo = appLocker.getAppsByIdentifier(Identifier.withAsin(asin));
        }

        // When the policy disallows network updates, only NETWORK_UPDATE_NOT_ALLOWED is set.
        // UPDATE_FAILED then copies the same extras, and nothing is downloaded.
        if (!isNetworkUpdateAllowed(context)) {
            final BitSet updateStuckReasons = new BitSet();
            updateStuckReasons.set(AutoUpdateStuckReason.StuckReason.NETWORK_UPDATE_NOT_ALLOWED.index());
            intent.setAction("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS");
            intent.putExtra("appmgr.updateStuckReasonsAsin", asin);
            intent.putExtra("appmgr.updateStuckReasons", updateStuckReasons.toString());
            intent.setComponent(null);
            context.sendBroadcast(intent);
            sendUpdateFailedBroadcast(context, intent);
        }
        else {

            // Holds the locker's LATEST_VERSION attribute, or "" when that attribute is absent.
            final String packageName = appInfo.get(Attribute.LATEST_VERSION, "");
            if (!intent.hasExtra(PurchaseRequest.EXTRA_VERSION)) {
                // If version is not passed put the latest version from locker
                intent.putExtra(PurchaseRequest.EXTRA_VERSION, packageName);
            } else {
                // If version is different - refresh the app record synchronously
                String reqVersion =
                        intent.getStringExtra(PurchaseRequest.EXTRA_VERSION);
                // A requested version that differs triggers a blocking refresh, and only a failed
                // refresh aborts. appInfo is not read again afterwards, so NAME below comes from
                // the earlier record.
                if (!packageName.equals(reqVersion) &&
                        !updateAppRecordBlocking(context, asin)) {
                    sendUpdateFailedBroadcast(context, intent);
                    return;
                }
            }

            // An updateType supplied by the caller is kept. Only a missing one defaults to
            // "ManualUpdate".
            if (!intent.hasExtra("com.amazon.mas.client.appupdateservice.updateType")) {
                intent.putExtra("com.amazon.mas.client.appupdateservice.updateType", "ManualUpdate");
            }
            intent.putExtra("pdiInstallType", "update");
            intent.putExtra("title", (String) appInfo.get(Attribute.NAME));
            // setClass makes the intent explicit to PdiService and replaces any component the
            // caller set. All incoming extras are passed along.
            intent.setClass(context, PdiService.class);
            intent.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadAsin");

            context.startService(intent);
        }
    }

    /**
     * Determines whether network updates are allowed, as decided by the app updates policy.
     *
     * @param context The Context for this request.
     * @return <code>true</code> if the app updates policy allows network updates.
     */
    public boolean isNetworkUpdateAllowed(Context context) {
        return appUpdatesPolicy.isNetworkUpdateAllowed();
    }

    /**
     * The new intent takes every extra from the request, so listeners still get the ASIN. The
     * original action and component are not carried over.
     */
    void sendUpdateFailedBroadcast(final Context context, Intent intent) {
        LOG.v("Sending ACTION_UPDATE_FAILED");
        Intent updateFailed = new Intent("com.amazon.mas.client.appupdateservice.UPDATE_FAILED");
        updateFailed.putExtras(intent);
        context.sendBroadcast(updateFailed);
    }

    /**
     * Check the AppManagerService to verify:
     * - the ASIN exists
     * - the user is entitled to that ASIN
     *
     * This method will wait the current thread until the AppManagerService broadcasts the outcome of the query.
     *
     * @param context Context used to send the query via the AppManagerService.
     * @param asin ASIN of the puchased application.
     *
     * @return <code>true</code> if successful; <code>false</code> otherwise.
     */
    boolean verifyAndInsertAppBlocking(Context context, String asin) {
        // Stays false on a null result (timeout or interrupt), on any failure reason other than
        // NONE, and when IS_ENTITLED is missing or false.
        boolean isSuccessful = false;

        Intent result = sendIntentAndWaitForResponseBroadcast(
                context,
                asin,
                "com.amazon.mas.client.locker.service.appmgr.VERIFY_AND_INSERT_APP",
                "com.amazon.mas.client.locker.service.appmgr.ASIN_VERIFIED");

        if (result != null) {
            final String failure_reason_str = result.getStringExtra("com.amazon.mas.client.locker.service.appmgr.FAILURE_REASON");
            // A response without FAILURE_REASON fails this assertion. A value that names no
            // VerifyFailureReason constant makes valueOf throw IllegalArgumentException.
            Assert.notNull("com.amazon.mas.client.locker.service.appmgr.FAILURE_REASON", failure_reason_str);
            final AppManagerService.VerifyFailureReason failureReason =  AppManagerService.VerifyFailureReason.valueOf(failure_reason_str);

            if (AppManagerService.VerifyFailureReason.NONE != failureReason) {
                LOG.w("ASIN_VERIFIED - failure encountered: " + failureReason.name());
            } else {
                boolean isEntitled = result.getBooleanExtra("com.amazon.mas.client.locker.service.appmgr.IS_ENTITLED", false);
                if (!isEntitled) {
                    LOG.i("ASIN_VERIFIED - Not Entitled to Customer.");
                } else {
                    isSuccessful = true;
                }
            }
        }

        return isSuccessful;
    }

    /**
     * Check the AppManagerService to update any stale app details for this installed ASIN.
     * This method will wait the current thread until the AppManagerService broadcasts the outcome of the query.
     *
     * @param context Context used to send the query via the AppManagerService.
     * @param asin ASIN of the puchased application.
     *
     * @return <code>true</code> if successful; <code>false</code> otherwise.
     */
    boolean updateAppRecordBlocking(Context context, String asin) {
        // Only a NONE failure reason counts as success. A timeout or an interrupt also returns
        // false.
        boolean isSuccessful = false;

        Intent result = sendIntentAndWaitForResponseBroadcast(
                context,
                asin,
                "com.amazon.mas.client.locker.service.appmgr.UPDATE_APP_DETAILS",
                "com.amazon.mas.client.locker.service.appmgr.APP_DETAILS_UPDATED");

        if (result != null) {
            String failure_reason_str = result.getStringExtra("com.amazon.mas.client.locker.service.appmgr.FAILURE_REASON");
            Assert.notNull("com.amazon.mas.client.locker.service.appmgr.FAILURE_REASON", failure_reason_str);
            final AppManagerService.UpdateAppDetailsFailureReason failureReason =  AppManagerService.UpdateAppDetailsFailureReason.valueOf(failure_reason_str);

            if (AppManagerService.UpdateAppDetailsFailureReason.NONE != failureReason) {
                LOG.w("APP_DETAILS_UPDATED - failure encountered: " + failureReason.name());
            } else {
                isSuccessful = true;
            }
        }

        return isSuccessful;
    }

    private Intent sendIntentAndWaitForResponseBroadcast(
            final Context context, String asin, String messageIntentAction, String broadcastResponseAction) {

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ResponseBroadcastReceiver responseBroadcastReceiver =
                new ResponseBroadcastReceiver(asin, countDownLatch);
        // The receiver is registered before the service starts, so a response that arrives quickly
        // is not missed.
        secureBroadcastManager.registerReceiver(responseBroadcastReceiver, new IntentFilter(broadcastResponseAction));

        Intent queryAndInsertAsinIntent = new Intent(context, AppManagerService.class);
        queryAndInsertAsinIntent.setAction(messageIntentAction);
        queryAndInsertAsinIntent.putExtra("com.amazon.mas.client.locker.service.appmgr.ASIN", asin);
        context.startService(queryAndInsertAsinIntent);

        boolean currentCountOfZero;
        try {
            // Blocks the calling thread for at most 10 seconds.
            currentCountOfZero = countDownLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LOG.e("Thread interrupted while waiting on " + broadcastResponseAction + " broadcast", e);
            return null;
        } finally {
            // Unregistering in finally runs after success, timeout and interrupt alike, so the
            // receiver never outlives this call.
            secureBroadcastManager.unregisterReceiver(responseBroadcastReceiver);
        }

        // If time-out occurs, currentCountOfZero will be false and the broadcastIntent in the
        // responseBroadcastReceiver will not be updated
        if (!currentCountOfZero) {
            LOG.e("Timeout while waiting on " + broadcastResponseAction + " broadcast");
            return null;
        }

        // The latch only reaches zero after set(), so this reads the matching response.
        return responseBroadcastReceiver.getBroadcastIntent();
    }

    /**
     * Responses are matched by ASIN, so broadcasts for other ASINs with the same action are
     * ignored and leave the latch waiting. A later matching broadcast overwrites the stored
     * intent; counting down a latch already at zero has no effect.
     */
    static class ResponseBroadcastReceiver extends BroadcastReceiver {
        private final String asin;
        private final CountDownLatch latch;
        private final AtomicReference<Intent> broadcastIntent;

        ResponseBroadcastReceiver(final String asin, final CountDownLatch latch) {
            this.asin = asin;
            this.latch = latch;
            broadcastIntent = new AtomicReference<Intent>();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String asinFromIntent = intent.getStringExtra("com.amazon.mas.client.locker.service.appmgr.ASIN");
            if (asin.equals(asinFromIntent)) {
                // the AtomicReference will guarantee that every thread accessing the intent will see the latest value.
                broadcastIntent.set(intent);
                latch.countDown();
            }
        }

        public Intent getBroadcastIntent() {
            return broadcastIntent.get();
        }
    }

}

/*
 * Runs pending app download-and-install requests one at a time from a content-provider queue, on
 * the IntentService worker thread. Enqueue intents store a ThrottleRequest row, skipping an asin
 * that is already waiting or running. Start sets a shared-preferences flag and calls processNext,
 * which, while no row is IN_PROGRESS, dequeues the next row, hands its stored intent to a fetch
 * delegate and marks it IN_PROGRESS. Success and failure broadcasts carrying the request id mark
 * that row COMPLETED or FAILED and call processNext again, so the queue advances one request per
 * response. An unblock action reads the download and install queues to settle a stuck in-progress
 * row, and an empty queue stops the throttler.
 */
package com.amazon.mas.client.pdiservice.throttle;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.pdiservice.PdiExtras;
import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class PdiThrottlerService extends IntentService {

    @Override
    protected void onHandleIntent(Intent intent) {
        // Injection has to come first on every intent, because every handler below reads the
        // injected fields.
        DaggerAndroid.inject(this);
        String action = intent.getAction();
        LOG.d("received action: " + action);

        // An enqueue intent without the pdiThrottle extra is dropped, because
        // ThrottleRequest.fromIntent parses that extra into the throttle type. A bulk intent is
        // told apart by its list extra.
        if (ENQUEUE_ACTIONS_SET.contains(action)) {
            if (!intent.hasExtra("pdiThrottle")) {
                LOG.e("Throttle flag not present. Ignoring intent.");
            } else if (intent.hasExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_THROTTLE_INTENTS_LIST")) {
                handleBulkEnqueue(intent);
            } else {
                handleEnqueue(intent);
            }
        } else if ("com.amazon.mas.client.pdiservice.throttle.ACTION_START_PDI_THROTTLER".equals(action)) {
            handleStartThrottler();
        } else if ("com.amazon.mas.client.pdiservice.throttle.ACTION_STOP_PDI_THROTTLER".equals(action)) {
            handleStopThrottler();
        } else if (SUCCESS_ACTIONS_SET.contains(action)) {
            handleResponse(intent, true);
        } else if (FAILURE_ACTION_SET.contains(action)) {
            handleResponse(intent, false);
        } else if ("com.amazon.mas.client.pdiservice.throttle.ACTION_UNBLOCK_IDLE_PDI_THROTTLER".equals(action)) {
            handleQueueRecovery();
        } else if ("com.amazon.mas.client.pdiservice.throttle.ACTION_CANCEL_APP_PACK".equals(action)) {
            handleAppPackCancel(intent);
        } else if ("com.amazon.mas.client.pdiservice.throttle.ACTION_CLEAN_UP".equals(action)) {
            handleCleanUp();
        }
    }

    private void handleBulkEnqueue(Intent intent) {
        // Each inner intent goes through handleEnqueue on its own, so each needs its own
        // pdiThrottle extra. The throttler is started only once, after the whole list is stored.
        ArrayList<Intent> throttleIntents = intent.getParcelableArrayListExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_THROTTLE_INTENTS_LIST");

        for (Intent downloadIntent : throttleIntents) {
            handleEnqueue(downloadIntent);
        }

        handleStartThrottler();
    }

    private void handleEnqueue(Intent intent) {
        // This runs before fromIntent so that whatever extras the helper adds become part of the
        // intent that is stored with the request.
        PdiExtras.addInitiatingEcidAndDirectedIdExtras(intent, accountProviderLazy.get());
        ThrottleRequest throttleRequest = ThrottleRequest.fromIntent(intent);
        if (isDuplicate(throttleRequest)) {
            LOG.i("Duplicate request. Not enqueueing in throttler.");
        } else {
            // A returned id of -1 means the row was not stored; this is only logged and nothing is
            // retried.
            long requestId = ThrottlerProviderHelper.enqueue(getApplicationContext(), throttleRequest);
            if (requestId == -1) {
                LOG.e("failed to enqueue throttle request.");
            } else {
                LOG.i("Enqueued throttle request with id " + requestId);
            }
        }
    }

    private void handleStartThrottler() {
        // 100 marks the throttler as running and 0 as stopped; only zero versus non-zero is
        // tested, in handleQueueRecovery. commit writes synchronously, so the flag is saved before
        // processNext runs.
        sharedPreferences.edit().putInt("throttlerStatus", 100).commit();
        LOG.i("PDI throttler started.");
        processNext();
    }

    private void handleStopThrottler() {
        // Stopping only clears the flag and sends the broadcast. Rows already IN_PROGRESS keep
        // that status, and a later response still calls processNext, which does not check the
        // flag.
        sharedPreferences.edit().putInt("throttlerStatus", 0).commit();

        Intent broadcast = new Intent("com.amazon.mas.client.pdiservice.throttle.ACTION_PDI_THROTTLER_STOPPED");
        secureBroadcastManager.get().sendBroadcast(broadcast);

        LOG.i("PDI throttler stopped.");
    }

    /**
     * Marks the throttled request named by the response's request id as completed or failed,
     * then moves on to the next request.
     */
    private void handleResponse(Intent intent, boolean success) {
        if (!intent.hasExtra("pdi.throttleRequestId")) {
            LOG.w("No request id found in response intent. Ignoring intent.");
        } else {
            // The id travels as a string extra, written by processNext as "" + id, so it is parsed
            // back here. A non-numeric value would throw NumberFormatException.
            long requestId = Long.parseLong(intent.getStringExtra("pdi.throttleRequestId"));

            if (success) {
                ThrottlerProviderHelper.setStatus(this, requestId, ThrottleRequest.ThrottleStatus.COMPLETED);
                LOG.i("Throttled request with id " + requestId + " was processed successfully");
            } else {
                ThrottlerProviderHelper.setStatus(this, requestId, ThrottleRequest.ThrottleStatus.FAILED);
                LOG.i("Throttled request with id " + requestId + " failed to complete.");
            }
            // Calling processNext after every response is what moves the queue forward. Without
            // it, the next request would wait for another start or unblock intent.
            processNext();
        }
    }

    private void handleQueueRecovery() {
        // Settles a row left IN_PROGRESS by checking the download queue, then the install queue,
        // for that row's request id. Nothing happens while the throttler flag is 0.
        int throttlerStatus = sharedPreferences.getInt("throttlerStatus", 0);
        if (throttlerStatus == 0) {
            LOG.d("Throttler is off. Exiting.");
        } else {
            List<ThrottleRequest> currentRequests = ThrottlerProviderHelper.getInProgressRequests(this);

            // With no row in progress, the queue is simply idle, so processNext picks up the next
            // waiting row.
            if (currentRequests.isEmpty()) {
                processNext();
            } else {
                // There should only be one throttled request that is currently being downloaded.
                ThrottleRequest currentRequest = currentRequests.get(0);
                long requestId = currentRequest.getRequestId();

                //check status of download
                DownloadQueueProvider.DOWNLOAD_STATES downloadState = getDownloadState(currentRequest);
                // A download state of IN_PROGRESS or NOT_STARTED means wait. Any other value,
                // including null when no download row matches, falls through to the install check.
                if (DownloadQueueProvider.DOWNLOAD_STATES.IN_PROGRESS != downloadState
                        && DownloadQueueProvider.DOWNLOAD_STATES.NOT_STARTED != downloadState) {
                    if (DownloadQueueProvider.DOWNLOAD_STATES.FAILED == downloadState) {
                        LOG.d("Request with id " + requestId + " failed at download step. Processing Next");
                        ThrottlerProviderHelper.setStatus(this, requestId, ThrottleRequest.ThrottleStatus.FAILED);
                        processNext();
                    } else {
                        //check install status
                        InstallState installState = getInstallState(currentRequest);

                        // Worked cases: if no download row and no install row match, both states
                        // are null and the null branch marks the row FAILED. If a download row
                        // exists in a finished state but no install row matches yet, the last else
                        // leaves the row IN_PROGRESS and exits.
                        if (InstallState.NOT_STARTED != installState && InstallState.IN_PROGRESS != installState) {
                            if (InstallState.FAILED == installState) {
                                LOG.d("Request with id " + requestId + " failed at the install step. Processing next");
                                ThrottlerProviderHelper.setStatus(this, requestId, ThrottleRequest.ThrottleStatus.FAILED);
                                processNext();
                            } else if (InstallState.COMPLETE == installState) {
                                LOG.d("Request with id " + requestId + " was successfully installed. Processing next");
                                ThrottlerProviderHelper.setStatus(this, requestId, ThrottleRequest.ThrottleStatus.COMPLETED);
                                processNext();
                            } else if (null == downloadState) {
                                LOG.e("Request with id " + requestId + " was not found in download and install queue. Processing next.");
                                ThrottlerProviderHelper.setStatus(this, requestId, ThrottleRequest.ThrottleStatus.FAILED);
                                processNext();
                            } else {
                                LOG.i("Request with id " + requestId + " finished download at step and is about to enter install step. Exiting.");
                            }
                        } else {
                            LOG.d("Request with id " + requestId + " is in progress in the install queue. Exiting.");
                        }
                    }
                } else {
                    LOG.d("Request with id " + requestId + " is in progress in the download queue. Exiting.");
                }
            }
        }
    }

    private void handleCleanUp() {
        LOG.i("Deleting all rows in throttle queue");
        // Deletes every row whatever its status, including an IN_PROGRESS one; the throttler flag
        // is left unchanged.
        this.getContentResolver().delete(ThrottlerProviderHelper.getContentUri(this.getApplicationContext()), null, null);
    }

    private void processNext() {
        // This idle check keeps requests in flight to one at a time: any IN_PROGRESS row blocks
        // dequeueing.
        if (!isQueueIdle()) {
            LOG.i("Requests are already in progress. Skipping process next.");
        } else {
            ThrottleRequest throttleRequest = ThrottlerProviderHelper.dequeueNext(this);
            if (throttleRequest == null) {
                LOG.i("We have no more throttled requests to process. Shutting down throttler.");
                // An empty queue stops the throttler, which also sends the stopped broadcast.
                handleStopThrottler();
            } else {
                LOG.i("Processing throttled request with id " + throttleRequest.getRequestId());
                Intent originalIntent = throttleRequest.getIntent();

                // The id is stored as a string. getDownloadState and getInstallState find the
                // request by matching this extra inside a queued intent's URI, and handleResponse
                // expects it back on the result intent.
                originalIntent.putExtra("pdi.throttleRequestId", "" + throttleRequest.getRequestId());

                /**
                 * Remove the throttle flag so we don't re-throttle this request.
                 */
                originalIntent.removeExtra("pdiThrottle");

                /**
                 * A download url carries an expiry time.
                 * Check to see if we should fetch download url first before kicking off actual
                 * download.
                 */
                String downloadUrl = originalIntent.getStringExtra("MACS.downloadservice.downloadUrl");
                // A stored url with an Expires value still in the future goes straight to the
                // download delegate. An empty url, a url without Expires, or an expired url goes
                // to the url-fetch delegate first.
                if (!TextUtils.isEmpty(downloadUrl) && !isDownloadUrlExpired(downloadUrl)) {
                    fetchDownloadDelegateLazy.get().handleIntent(this, originalIntent);
                } else {
                    fetchDownloadUrlDelegate.get().handleIntent(this, originalIntent);
                }

                // IN_PROGRESS is the status that isQueueIdle and handleQueueRecovery look for. It
                // is written only after the delegate call returns.
                ThrottlerProviderHelper.setStatus(this, throttleRequest.getRequestId(),
                                                  ThrottleRequest.ThrottleStatus.IN_PROGRESS);
            }
        }
    }

    private void handleAppPackCancel(Intent intent) {
        String appPackId = intent.getStringExtra("pdi.appPackId");
        if (TextUtils.isEmpty(appPackId)) {
            LOG.e("No app pack id found.");
        } else {
            // Marks the pack's rows CANCELLED through the helper. processNext then does nothing
            // while some row is still IN_PROGRESS.
            int updated = ThrottlerProviderHelper
                    .setAppPackStatus(this, appPackId, ThrottleRequest.ThrottleStatus.CANCELLED);
            LOG.i(updated + " items were cancelled in the throttler queue.");
            processNext();
        }
    }

    private boolean isDownloadUrlExpired(String downloadUrl) {
        long expiry = getDownloadUrlExpiryTime(downloadUrl);
        // Expires is compared in epoch seconds, so the clock is divided by 1000. For example,
        // Expires=1700000000 counts as expired once currentTimeMillis reaches 1700000000000. A url
        // with no Expires gives -1 and also counts as expired.
        return expiry == -1 || expiry <= System.currentTimeMillis() / 1000L;
    }

    private long getDownloadUrlExpiryTime(String downloadUrl) {
        long expiry = -1;
        Pattern pattern = Pattern.compile("Expires=(\\d+)");
        Matcher matcher = pattern.matcher(downloadUrl);
        // find takes the first match anywhere in the url. A digit run too long for a long would
        // throw NumberFormatException.
        if (matcher.find()) {
            expiry = Long.parseLong(matcher.group(1));
            LOG.i("download url expires at: " + expiry);
        }
        return expiry;
    }

    private boolean isDuplicate(ThrottleRequest request) {
        String[] PROJECTED = new String[] {"_id"};

        // A duplicate is a row with the same asin that is still NOT_STARTED or IN_PROGRESS.
        // COMPLETED, FAILED and CANCELLED rows do not block enqueueing the asin again.
        String whereClause = "asin = ? AND status in (?,?)";

        String[] whereArgs = new String[] {
                request.getAsin(),
                ThrottleRequest.ThrottleStatus.NOT_STARTED.toString(),
                ThrottleRequest.ThrottleStatus.IN_PROGRESS.toString()
        };

        Cursor cursor = getContentResolver().query(
                ThrottlerProviderHelper.getContentUri(this), PROJECTED, whereClause, whereArgs,
                null);

        boolean retval = true;
        try {
            retval = cursor.moveToFirst();
        } finally {
            cursor.close();
        }

        return retval;
    }

    private boolean isQueueIdle() {
        String[] PROJECTED = new String[] {"_id"};

        String whereClause = "status = ?";

        String[] whereArgs = new String[] {ThrottleRequest.ThrottleStatus.IN_PROGRESS.toString()};

        Cursor cursor = getContentResolver().query(
                ThrottlerProviderHelper.getContentUri(this), PROJECTED, whereClause, whereArgs,
                null);

        boolean retval = false;
        try {
            // The queue is idle when no row has IN_PROGRESS status.
            retval = !cursor.moveToFirst();
        } finally {
            cursor.close();
        }

        return retval;
    }

    private DownloadQueueProvider.DOWNLOAD_STATES getDownloadState(ThrottleRequest throttleRequest) {

        String[] STATES_PROJECTED = new String[] {"status"};
        // Intent URIs write a string extra as S.key=value; so request id 42 gives the pattern
        // %S.pdi.throttleRequestId=42;% here. The trailing semicolon stops id 4 from also matching
        // 42.
        String intentUriQuery = "%S.pdi.throttleRequestId=" + throttleRequest.
                getRequestId() + ";%";
        String where = "intentURI like( ? )";
        String[] selectionArgs = new String[] {intentUriQuery};

        Cursor cursor = getContentResolver()
                .query(DownloadQueueProvider.getDownloadContentUri(this),
                       STATES_PROJECTED, where, selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                // Returns null when no download row matches, which handleQueueRecovery treats as
                // not found. valueOf throws IllegalArgumentException if the stored status is not a
                // constant name.
                return DownloadQueueProvider.DOWNLOAD_STATES
                        .valueOf(cursor.getString(cursor.getColumnIndex("status")));
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    private InstallState getInstallState(ThrottleRequest throttleRequest) {

        String[] PROJECTED = new String[] {"status"};
        // Uses the same id pattern as getDownloadState, but against the install queue.
        String subtableInstallAppIntentExtra =
                "%S.pdi.throttleRequestId=" + throttleRequest.getRequestId() + ";%";
        String where = "intentUri like ( ? )";
        String[] selectionArgs = new String[] {subtableInstallAppIntentExtra};

        Cursor cursor = getContentResolver().query(
                InstallQueueProvider.getInstallContentUri(this), PROJECTED, where, selectionArgs,
                null);
        try {
            if (cursor.moveToFirst()) {
                return InstallState
                        .valueOf(cursor.getString(cursor.getColumnIndex("status")));
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    public PdiThrottlerService() {
        super("PdiThrottlerService");
        // With redelivery on, if the process dies while handling an intent, the system restarts
        // the service and delivers that intent again.
        setIntentRedelivery(true);
    }

    private static final Logger LOG = Logger.getLogger(PdiThrottlerService.class);

    /**
     * Filled once in the static block below and only read by onHandleIntent.
     */
    private static final Collection<String> ENQUEUE_ACTIONS_SET = new HashSet<String>();
    private static final Collection<String> SUCCESS_ACTIONS_SET = new HashSet<String>();
    private static final Collection<String> FAILURE_ACTION_SET = new HashSet<String>();
    /**
     * The injected fields are package-private so the inject adapter can assign them, and they stay
     * null until DaggerAndroid.inject runs.
     */
    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    Lazy<SecureBroadcastManager> secureBroadcastManager;

    @Inject
    Lazy<FetchDownloadUrlDelegate> fetchDownloadUrlDelegate;

    @Inject
    Lazy<FetchDownloadDelegate> fetchDownloadDelegateLazy;

    @Inject
    Lazy<AccountSummaryProvider> accountProviderLazy;
    
    static {
        // A purchase response that carries the pdiThrottle extra is queued by this service, like a
        // bulk enqueue.
        ENQUEUE_ACTIONS_SET.add(PurchaseResponse.ACTION_RESPONSE);
        ENQUEUE_ACTIONS_SET.add("com.amazon.mas.client.pdiservice.throttle.ACTION_BULK_ENQUEUE");

        SUCCESS_ACTIONS_SET.add("com.amazon.mas.client.install.INSTALL_COMPLETED");
        // An app whose download was suppressed because it is already installed counts as success,
        // so its row completes.
        SUCCESS_ACTIONS_SET.add("com.amazon.mas.client.pdiservice.PdiService.downloadSuppressedAlreadyInstalled");

        FAILURE_ACTION_SET.add("com.amazon.mas.client.install.INSTALL_FAILED");
        FAILURE_ACTION_SET.add("com.amazon.mas.client.install.ENQUEUE_FAILED");
        FAILURE_ACTION_SET.add("com.amazon.mas.client.download.DOWNLOAD_FAILED");
        FAILURE_ACTION_SET.add("com.amazon.mas.client.download.DOWNLOAD_ENQUEUE_FAILED");
        FAILURE_ACTION_SET.add("com.amazon.mas.client.download.DOWNLOAD_RESUME_FAILED");
        // A cancelled download counts as a failure, so the row is marked FAILED and the queue
        // moves on.
        FAILURE_ACTION_SET.add("com.amazon.mas.client.download.CANCEL_DOWNLOAD");
        FAILURE_ACTION_SET.add("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed");
    }
}

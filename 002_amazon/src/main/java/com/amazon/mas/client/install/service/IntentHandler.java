package com.amazon.mas.client.install.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

/**
 * Handles messages coming in from the {@link InstallService}. Enqueue (1) and
 * remove (2) messages are handled here; all others are passed on to the next handler.
 */
class IntentHandler extends Handler {

    private static final Logger LOG = Logger.getLogger("Install", IntentHandler.class);

    private final InstallService service;
    private final SoftwareEvaluator software;
    private final Handler nextHandler;
    private final InstallRequestVerifier verifier;

    public IntentHandler(Looper looper,
                         InstallService service,
                         SoftwareEvaluator software,
                         Handler nextHandler,
                         InstallRequestVerifier verifier) {
        super(looper);
        this.service = service;
        this.software = software;
        this.nextHandler = nextHandler;
        this.verifier =verifier;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 enqueues and code 2 removes. Any other code is copied into a new message for
        // nextHandler, because a Message being dispatched here is still in use and cannot be sent
        // again.
        switch (msg.what) {
            case 1:
                enqueue(msg);
                break;
            case 2:
                remove(msg);
                break;
            default:
                /* Skip enqueueing intents, passing them to the next handler */
                Message nextMsg = nextHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                nextHandler.sendMessage(nextMsg);
                break;
        }
    }

    /**
     * Every path of remove and of enqueue that does not pass work on ends here. Code 5 is queued
     * on nextHandler behind any messages already waiting there, with the original args and obj.
     */
    private void stopSelf(Message msg) {
        /* Ask the next handler to stop the service (message 5) */
        this.nextHandler.sendMessage(nextHandler.obtainMessage(5, msg.arg1, msg.arg2, msg.obj));
    }

    private void remove(Message msg) {
        LOG.i("Removing previously enqueued install request.");

        // msg.obj must be the Intent. A missing request_id extra reads as -1, which is treated as
        // no id.
        Intent intent = (Intent) msg.obj;
        long requestId = intent.getLongExtra("com.amazon.mas.client.install.request_id", -1L);

        if (-1L == requestId) {
            LOG.w("No requestId specified, cannot remove request.");
            service.broadcast(intent, "com.amazon.mas.client.install.REMOVE_FAILED");
            stopSelf(msg);
        } else {
            // Zero affected rows means no queued request had this id, and it is reported as
            // REMOVE_FAILED just like a missing id.
            int affectedRows = InstallQueueProvider.removeRequest(this.service, requestId);
            if (affectedRows == 0) {
                service.broadcast(intent, "com.amazon.mas.client.install.REMOVE_FAILED");
                stopSelf(msg);
            } else {
                service.broadcast(intent, "com.amazon.mas.client.install.REMOVED");
                stopSelf(msg);
            }
        }
    }

    /**
     * Outcomes: a duplicate APK stops the service; an id <= 0 broadcasts ENQUEUE_FAILED and stops
     * it; otherwise ENQUEUED is broadcast and code 3 (process) or 5 (stop) goes to nextHandler.
     */
    private void enqueue(Message msg) {
        InstallRequest request = InstallRequest.fromIntent((Intent) msg.obj);
        boolean isSelfUpdate = false;
        // If the package cannot be read, the request counts as not a self-update, so it still goes
        // through the duplicate check.
        try {
            isSelfUpdate = verifier.isForCurrentPackage(request);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.w("Set isSelfUpdate to false because the package is not readable");
        }

        // Self-updates skip the duplicate check and are enqueued even when a pending request for
        // the same APK path exists.
        if (!isSelfUpdate && isDuplicateAPKRequest(request)) {
            LOG.i("Duplicate install request for same APK location. Not enqueueing install request.");
            stopSelf(msg);
        } else {
            LOG.i("Enqueueing install request");
            long requestId = InstallQueueProvider.enqueue(service, request);
            if (requestId <= 0L) {
                service.broadcast(request.getIntent(), "com.amazon.mas.client.install.ENQUEUE_FAILED");
                stopSelf(msg);
            } else {
                // 5 stops the service, 3 processes the install
                int nextHandlerWhat;
                if(!software.isSilentInstallSupported()) {
                    LOG.i("Non-visible install not supported, sending stop self message");
                    nextHandlerWhat =  5;
                } else{
                    LOG.i("Sending processInstall message to next handler");
                    nextHandlerWhat =  3;
                }
                // ENQUEUED is broadcast even when silent install is unsupported and the next
                // message only stops the service.
                service.broadcast(request.getIntent(), "com.amazon.mas.client.install.ENQUEUED");
                // Sent only if nextHandler has no pending message with this code and this obj. The
                // obj is the request id as InstallHandler.requestKey boxes it, not the Intent.
                if (!nextHandler.hasMessages(nextHandlerWhat, InstallHandler.requestKey(requestId))) {
                    nextHandler.sendMessage(nextHandler.obtainMessage(nextHandlerWhat, msg.arg1, msg.arg2,
                            InstallHandler.requestKey(requestId)));
                } else {
                    LOG.i("Request already exits. Skip sending the message for request: " + requestId);
                }
            }
        }
    }

    /**
     * Checks whether this is a duplicate APK request. When multiple requests to install
     * nearly-identical APK requests are issued, the location of the APK should be identical.
     * This function checks if a request has already been made to install the requested APK
     * and which has not completed.
     *
     * @param installRequest The new install request being made.
     * @return True if this is an APK install request and a not yet completed request to install
     *      the same APK location already exists, and false otherwise.
     */
    private boolean isDuplicateAPKRequest(final InstallRequest installRequest) {
        boolean isDuplicatePackageInstallRequest = false;
        // Only INSTALL_APK requests can be duplicates. Every other install type returns false.
        if (InstallRequest.InstallType.INSTALL_APK.equals(installRequest.getInstallType())) {
            final String apkLocation = installRequest.getFileLocation().getAbsolutePath();
            final Context context = service.getApplicationContext();

            // Matches rows of the same type and absolute file path that are still NOT_STARTED or
            // IN_PROGRESS. Finished rows never block a new request. The state names are inlined as
            // literals, and the type and path are bound as args.
            final String selection =
                    "installType" + " = ? "
                    + " AND "
                    + "status"
                    + " IN ('"
                    + InstallState.NOT_STARTED.toString()
                    + "', '"
                    + InstallState.IN_PROGRESS.toString()
                    + "') AND "
                    + "fileLocation"
                    + " = ?";
            final String[] selectionArgs = {InstallRequest.InstallType.INSTALL_APK.toString(),
                    apkLocation};

            final String[] projection = {"fileLocation"};

            final Uri uri = InstallQueueProvider.getInstallContentUri(context);
            final ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
                // One row is enough, since only existence matters. A null cursor counts as no
                // duplicate.
                if (cursor != null && cursor.moveToFirst()) {
                    isDuplicatePackageInstallRequest = true;
                }
            } finally {
                // The cursor is closed even when moveToFirst throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isDuplicatePackageInstallRequest;
    }
}

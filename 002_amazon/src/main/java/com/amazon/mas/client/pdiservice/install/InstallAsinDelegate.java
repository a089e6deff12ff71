package com.amazon.mas.client.pdiservice.install;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.io.File;
import java.net.URISyntaxException;

import javax.inject.Inject;

/**
 * Install an app for the given ASIN if an apk is available from a failed install
 * in the install queue.
 *
 *  Note that we only re-install the app if the apk already exists, otherwise
 *  we send a failure broadcast.
 *
 * Requires: ASIN
 */
public class InstallAsinDelegate {

    private static final Logger LOG = Logger.getLogger(InstallAsinDelegate.class);
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public InstallAsinDelegate(SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
    }

    /**
     * Scans FAILED install-queue rows for one with the same ASIN whose APK is still on disk. A
     * match is removed and re-enqueued; otherwise a failure broadcast carries the original extras.
     */
    public void handleIntent(Context context, Intent intent) {
        // Required: a null ASIN throws at the equals comparison below.
        String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        // Holds the last parsed row. It is used after the loop only when reqId shows a match.
        Intent installIntent = null;
        long reqId = -1;
        Cursor cursor = null;

        try {
            cursor = getInstallCursor(context);
            // getInstallCursor has already moved to the first row.
            while (cursor != null && !cursor.isAfterLast()) {

                /**
                 *  Look for a failed install that we can retry:
                 *  1) Parse the intent and see if the asin for the install request
                 *     matches the one we're trying to install.
                 *  2) Check if the file location for the install still exists.
                 */
                String intentUri = cursor.getString(0);
                try {
                    installIntent = Intent.getIntent(intentUri);
                } catch (URISyntaxException e) {
                    LOG.e(String.format("Couldn't read from cursor where intent uri is %s", intentUri));
                    // An unparsable row is skipped rather than ending the search.
                    cursor.moveToNext();
                    continue;
                }
                String cursorAsin = installIntent.getStringExtra(PurchaseRequest.EXTRA_ASIN);

                if (asin.equals(cursorAsin)) {
                    String filePath = installIntent.getStringExtra("com.amazon.mas.client.install.file_location");
                    /**
                     * The cursor only contains FAILED installs. If the file location is missing
                     * or the apk no longer exists, this install cannot be retried.
                     */
                    if (filePath == null) {
                        LOG.w(String.format("Found ASIN but apk file location is missing. "
                                + "Was an uninstall attempted? %s",
                                installIntent.toString()));
                    } else {
                        File f = new File(filePath);
                        if (f.exists()) {
                            // Column 1 is the row _id. It serves only as the match flag, and the
                            // first match ends the scan.
                            reqId = cursor.getLong(1);
                            break;
                        }
                    }

                }
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        /**
         * Restart the failed install by removing it from the install queue and
         * enqueuing it again. The apk for it exists on disk.
         */
        if (reqId >= 0) {
            LOG.i("Found failed install to retry");

            // Remove the current install request intent that is in a FAILED state.
            installIntent.setClass(context, InstallService.class);
            // REMOVE is sent before ENQUEUE from the same intent object. The request id is still
            // present here.
            installIntent.setAction("com.amazon.mas.client.install.REMOVE");
            context.startService(installIntent);
            LOG.i(String.format("Removed install request: %s", installIntent));

            //Submit the enqueue request to InstallService.
            installIntent.removeExtra("com.amazon.mas.client.install.request_id");
            // Unlike the REMOVE above, the enqueue carries no request id.
            installIntent.setAction("com.amazon.mas.client.install.ENQUEUE");
            context.startService(installIntent);
            LOG.i(String.format("Enqueued install request: %s",
                    installIntent));

        } else {
            LOG.e("Could not find an installable apk for asin.");
            failInstall(asin, intent);
        }
    }

    private void failInstall(String asin, Intent intent) {
        Intent failintent = new Intent();
        failintent.setAction("com.amazon.mas.client.pdiservice.PdiService.installAsinFailure");
        // Every extra of the incoming intent is copied, so receivers get the ASIN back.
        failintent.putExtras(intent.getExtras());
        secureBroadcastManager.sendBroadcast(failintent);
    }

    private Cursor getInstallCursor(Context context) {
        // Matches status with LIKE against the string form of InstallState.FAILED, placed directly
        // into the SQL text.
        String whereClause = String.format("%s LIKE '%s'",
                "status",
                InstallState.FAILED);
        Cursor cursor = context.getContentResolver().query(
                InstallQueueProvider.getInstallContentUri(context),
                new String[] {
                        "intentUri",
                        "_id" },
                whereClause, null, null);

        if (cursor != null) {
            // Positions on the first row so the caller's loop can test isAfterLast() first. An
            // empty result is already after the last row.
            cursor.moveToFirst();
        }

        return cursor;
    }

}

/*
 * Sweeps the install queue for finished installs, both COMPLETE and FAILED, deleting each one's
 * leftover APK and asking InstallService to remove the queue entry. Each row stores the install
 * request as an intent URI plus its row id; the URI is turned back into an intent, given a request
 * id if it lacks one, and reused as the REMOVE request. A row stays queued only when its APK
 * exists but cannot be deleted, so a later sweep can retry it.
 */
package com.amazon.mas.client.pdiservice.install;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.install.service.InstallService;

import java.io.File;
import java.net.URISyntaxException;

import javax.inject.Inject;

public class InstallCleanupDelegate {

    private static final Logger LOG = Logger.getLogger(InstallCleanupDelegate.class);

    private final AccountSummaryProvider accountSummaryProvider;

    @Inject
    public InstallCleanupDelegate(AccountSummaryProvider accountSummaryProvider) {
        this.accountSummaryProvider = accountSummaryProvider;
    }

    public void handleIntent(Context context, Intent intent) {
        Cursor cursor = null;
        try {
            // Built by concatenating the two state names, so only rows whose status equals one of
            // them exactly are returned.
            String where = "status IN ('" + InstallState.COMPLETE.toString() + "','" + InstallState.FAILED.toString() + "')";
            cursor = context.getContentResolver().query(
                    InstallQueueProvider.getInstallContentUri(context),
                    new String[] { "intentUri",
                    "_id" },
                    where, null, null
            );
            // If the cursor is null we have nothing to do.
            if (cursor == null) {
                LOG.e("cursor for periodic cleanup of installs returned null");
                // Returning here also skips the closing log line at the end.
                return;
            }
            // On an empty result the cursor ends up after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            Intent persistedInstall;
            while (!cursor.isAfterLast()) {
                try {
                    persistedInstall = Intent.getIntent(cursor.getString(0));

                    // Fill in the request id from the row if the intent lacks one.
                    if (-1 == persistedInstall.getLongExtra("com.amazon.mas.client.install.request_id", -1)) {
                        long requestId = cursor.getLong(1);
                        persistedInstall.putExtra("com.amazon.mas.client.install.request_id", requestId);
                    }

                    String filePath = persistedInstall.getStringExtra("com.amazon.mas.client.install.file_location");

                    if (filePath != null) {
                        // If the file exists but could not be deleted, log an error
                        // and leave the request in the install queue.
                        File f = new File(filePath);
                        if (f.exists()) {
                            if (!f.delete()) {
                                LOG.e(String.format("Found but was unable to delete %s", filePath));
                            } else {
                                LOG.i(String.format("Cleaning up stale apk: %s", filePath));
                                persistedInstall.setAction("com.amazon.mas.client.install.REMOVE");
                                persistedInstall.setClass(context, InstallService.class);
                                context.startService(persistedInstall);
                            }
                        } else {
                            // A missing APK leaves nothing to delete, so the entry is removed with
                            // only a warning.
                            LOG.w(String.format("Expected APK was missing: %s", filePath));
                            persistedInstall.setAction("com.amazon.mas.client.install.REMOVE");
                            persistedInstall.setClass(context, InstallService.class);
                            context.startService(persistedInstall);
                        }
                    } else {
                        // The file location was null on the intent. Just forward the
                        // intent to be removed from the install queue.
                        persistedInstall.setAction("com.amazon.mas.client.install.REMOVE");
                        persistedInstall.setClass(context, InstallService.class);
                        context.startService(persistedInstall);
                    }
                } catch (URISyntaxException e) {
                    LOG.e("Could not parse persisted intent");
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LOG.e("Error encountered while cleaning up installs:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LOG.i("Finished cleaning up of stale installs");
    }

}

package com.amazon.mas.client.pdiservice.apppack;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.pdiservice.purchase.OrderStatusService;
import com.amazon.mas.client.pdiservice.throttle.PdiThrottlerService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Delegate for handling application pack actions.
 */
public class AppPackActionsDelegate {
    private static final Logger LOG = Logger.getLogger(AppPackActionsDelegate.class);

    @Inject
    public AppPackActionsDelegate() {
    }

    /**
     * Executes the action indicated by the intent.
     * @param context A context.
     * @param intent Input intent.
     */
    public void handleIntent(Context context, Intent intent) {
        String action = intent.getAction();
        String appPackId = intent.getStringExtra("pdi.appPackId");

        // An empty or missing app pack id is rejected before the action is checked, so even a
        // cancel request without an id only logs an error.
        if (TextUtils.isEmpty(appPackId)) {
            LOG.e("No app pack id found.");
        } else if ("com.amazon.mas.client.pdiservice.PdiService.cancelAppPack".equals(action)) {
            handleCancel(context, appPackId);
        } else {
            LOG.e("unknown action. Ignoring.");
        }
    }

    /**
     * Cancels all downloads for an app pack.
     * @param context A context.
     * @param appPackId The application package id.
     */
    private void handleCancel(Context context, String appPackId) {
        // Stop fulfillment.
        Intent intent = new Intent("orderStatusService.ACTION_SUPPRESS_APP_PACK_DOWNLOAD");
        // Explicit class targets keep each request inside this app's own services rather than
        // resolving the action string system-wide.
        intent.setClass(context, OrderStatusService.class);
        intent.putExtra("pdi.appPackId", appPackId);
        context.startService(intent);

        // Stop throttling.
        intent = new Intent("com.amazon.mas.client.pdiservice.throttle.ACTION_CANCEL_APP_PACK");
        intent.setClass(context, PdiThrottlerService.class);
        intent.putExtra("pdi.appPackId", appPackId);
        context.startService(intent);

        // Stop downloads.
        List<Long> downloadIds = getDownloadIds(context, appPackId);
        // One intent is reused for every id. The id extra is overwritten on each pass, so each
        // startService call carries the current id.
        intent = new Intent("com.amazon.mas.client.download.CANCEL_DOWNLOAD");
        intent.setClass(context, DownloadService.class);
        for (Long id : downloadIds) {
            LOG.d("Sending download cancel for id : " + id.longValue());
            intent.putExtra("MACS.downloadservice.downloadId", id.longValue());
            context.startService(intent);
        }
        // This counts cancel requests sent, not confirmed cancellations. It is 0 when nothing
        // matched or the cursor was null.
        LOG.i(downloadIds.size() + " downloads cancelled for app pack");
    }

    /**
     * Find all download ids for downloads in the provided app pack that are neither complete nor failed.
     * @param context A context.
     * @param appPackId The application package id.
     * @return A list of downloads for the app pack.
     */
    private List<Long> getDownloadIds(Context context, String appPackId) {
        List<Long> ids = new ArrayList<Long>();
        String [] columns = {"_id"};
        String selectionString = "intentURI like( ? ) AND status NOT IN (?,?)";
        // The pattern matches the id as it appears encoded in the stored intent URI; e.g. id "a b"
        // gives "%S.pdi.appPackId=a%20b;%". The trailing ";" stops id "12" from also matching
        // "123".
        String [] selectionArgs = {"%S.pdi.appPackId=" + Uri.encode(appPackId) + ";%",
                DownloadQueueProvider.DOWNLOAD_STATES.COMPLETE.toString(),
                DownloadQueueProvider.DOWNLOAD_STATES.FAILED.toString()};
        Cursor cursor = context.getContentResolver().query(
                DownloadQueueProvider.getDownloadContentUri(context),
                columns, selectionString, selectionArgs, null);
        try {
            // moveToFirst is false on an empty result, so the loop is skipped and an empty list is
            // returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    ids.add(id);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
}

/*
 * Carries one download id between intents. fromIntent reads and checks the id in an incoming
 * intent, and toIntent builds the explicit CANCEL_DOWNLOAD intent for the download service with
 * the same id extra.
 */
package com.amazon.mas.client.download.request;

import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.download.service.DownloadService;

/**
 * Asks the download service to take a download out of its queue (its file stays).
 */
public final class DownloadRemoveRequest {
    /**
     * Always positive, because fromIntent is the only way to build an instance.
     */
    private final long downloadId;

    private DownloadRemoveRequest(final long downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * @throws IllegalArgumentException if the intent names no download.
     */
    public static DownloadRemoveRequest fromIntent(final Intent intent) {
        final long downloadId = intent.getLongExtra("MACS.downloadservice.downloadId", -1L);
        // A missing extra reads as -1, and zero is refused as well. For example, an intent without
        // the extra throws here.
        if (downloadId <= 0) {
            throw new IllegalArgumentException("No download id in " + intent);
        }
        return new DownloadRemoveRequest(downloadId);
    }

    public Intent toIntent(final Context context) {
        // The service handles this action by stopping the task, deleting the queue row and
        // broadcasting DOWNLOAD_REMOVED.
        final Intent intent = new Intent("com.amazon.mas.client.download.CANCEL_DOWNLOAD");
        intent.setClass(context, DownloadService.class);
        intent.putExtra("MACS.downloadservice.downloadId", downloadId);
        return intent;
    }
}

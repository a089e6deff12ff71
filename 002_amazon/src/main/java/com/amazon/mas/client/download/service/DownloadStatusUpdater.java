/*
 * Each report first writes the status, stop reason and known byte counts to the download's queue
 * row, then builds the broadcast from the request intent stored with that row. started and
 * progress mark the row RUNNING. finish writes the status name and clears the mute entry. Download
 * worker threads call in, so the muted set is synchronized.
 */
package com.amazon.mas.client.download.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.AmazonDownloadInfo;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps a download's row of the queue up to date and broadcasts its progress: each broadcast is
 * the intent the download was requested with, under the state's action, with the download's id
 * and byte counts. Progress of a muted download is not broadcast.
 */
@Singleton
public class DownloadStatusUpdater {
    private static final Logger LOG = Logger.getLogger(DownloadStatusUpdater.class);

    private final Context context;
    private final SecureBroadcastManager secureBroadcastManager;
    /**
     * Ids whose progress broadcasts are held back; their STARTED and final broadcasts are still
     * sent.
     */
    private final Set<Long> mutedDownloadIds = Collections.synchronizedSet(new HashSet<Long>());

    @Inject
    public DownloadStatusUpdater(final Context context, final SecureBroadcastManager secureBroadcastManager) {
        this.context = context;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    public void addMutedDownloadId(final long downloadId) {
        // Stays muted until finish removes the id.
        mutedDownloadIds.add(downloadId);
    }

    public void started(final long downloadId, final long cumulativeBytes, final long totalBytes) {
        update(downloadId, "RUNNING", null, cumulativeBytes, totalBytes);
        // STARTED is broadcast even for a muted download.
        broadcast(downloadId, "com.amazon.mas.client.download.DOWNLOAD_STARTED", null, cumulativeBytes, totalBytes, null);
    }

    public void progress(final long downloadId, final long cumulativeBytes, final long totalBytes) {
        update(downloadId, "RUNNING", null, cumulativeBytes, totalBytes);
        if (!mutedDownloadIds.contains(downloadId)) {
            broadcast(downloadId, "com.amazon.mas.client.download.DOWNLOAD_PROGRESS", null, cumulativeBytes, totalBytes, null);
        }
    }

    /**
     * Records how the download ended and broadcasts DOWNLOAD_COMPLETE, DOWNLOAD_PAUSED or
     * DOWNLOAD_FAILED.
     *
     * @param downloadError why it stopped (a {@link DownloadError} value), or null
     * @param showNotification unused here: no notification is shown for a download
     */
    public void finish(final long downloadId, final CompletionStatus status, final String downloadError,
            final long cumulativeBytes, final long totalBytes, final boolean showNotification,
            final String completionMessage) {
        LOG.i("Download " + downloadId + " finished: " + status + (downloadError == null ? "" : " (" + downloadError + ")"));
        // Writes SUCCEEDED, PAUSED or FAILED. QueueReaderTask skips only SUCCEEDED and FAILED, so
        // a paused download is picked up again the next time a downloader is created.
        update(downloadId, status.name(), downloadError, cumulativeBytes, totalBytes);
        final String action;
        if (status == CompletionStatus.SUCCEEDED) {
            action = "com.amazon.mas.client.download.DOWNLOAD_COMPLETE";
        } else if (status == CompletionStatus.PAUSED) {
            action = "com.amazon.mas.client.download.DOWNLOAD_PAUSED";
        } else {
            action = "com.amazon.mas.client.download.DOWNLOAD_FAILED";
        }
        broadcast(downloadId, action, downloadError, cumulativeBytes, totalBytes, completionMessage);
        // Removed after the last broadcast, so the id starts unmuted if it runs again.
        mutedDownloadIds.remove(downloadId);
    }

    private void update(final long downloadId, final String status, final String downloadError,
            final long cumulativeBytes, final long totalBytes) {
        final ContentValues values = new ContentValues();
        values.put("status", status);
        // Always written, so a null reason replaces any earlier one in the row.
        values.put("stoppedBecause", downloadError);
        // Zero or negative counts leave the stored values as they are. For example, a total of -1
        // because the server sent no length keeps the old size.
        if (cumulativeBytes > 0) {
            values.put("bytesDownloaded", cumulativeBytes);
        }
        if (totalBytes > 0) {
            values.put("size", totalBytes);
        }
        context.getContentResolver().update(DownloadQueueProvider.getDownloadContentUri(context), values,
                "_id = ?", new String[] {String.valueOf(downloadId)});
    }

    void broadcast(final long downloadId, final String action, final String downloadError,
            final long cumulativeBytes, final long totalBytes, final String completionMessage) {
        // Reads the row after it was updated, so location and URL come from the queue. If the row
        // is gone, for example after a cancel deleted it, the broadcast starts from an empty
        // intent and has neither extra.
        final AmazonDownloadInfo info = AmazonDownloadInfo.getNewDownloadInfo(context, String.valueOf(downloadId));
        final Intent intent = info == null ? new Intent() : new Intent(info.getIntent());
        intent.setAction(action);
        // The stored intent targeted the service; clearing the component turns the copy into a
        // broadcast.
        intent.setComponent(null);
        intent.putExtra("MACS.downloadservice.downloadId", downloadId);
        if (info != null) {
            intent.putExtra("MACS.downloadservice.location", info.getDestinationFileUri());
            intent.putExtra("MACS.downloadservice.downloadUrl", info.getDownloadUrl());
        }
        // Byte counts are always included, even a total of -1.
        intent.putExtra("MACS.downloadservice.cumulativeBytes", cumulativeBytes);
        intent.putExtra("MACS.downloadservice.totalBytes", totalBytes);
        if (downloadError != null) {
            intent.putExtra("MACS.downloadservice.downloadError", downloadError);
        }
        if (completionMessage != null) {
            intent.putExtra("MACS.downloadservice.completionMessage", completionMessage);
        }
        secureBroadcastManager.sendBroadcast(intent);
    }
}

/*
 * Runs once as the downloader's first job. It queries the queue, in id order, for rows whose
 * status is null or is anything but SUCCEEDED or FAILED, adds each one again, and always signals
 * that initialization is done, even when the query gives no cursor.
 */
package com.amazon.mas.client.download.service;

import android.content.Context;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.DownloadQueueProvider;

/**
 * Hands the downloader every download of the queue that has not finished, then tells it the
 * queue has been read.
 */
class QueueReaderTask implements Runnable {
    private static final Logger LOG = Logger.getLogger(QueueReaderTask.class);

    private final Downloader downloader;
    private final Context context;

    QueueReaderTask(final Downloader downloader, final Context context) {
        this.downloader = downloader;
        this.context = context;
    }

    @Override
    public void run() {
        final Cursor cursor = context.getContentResolver().query(DownloadQueueProvider.getDownloadContentUri(context),
                new String[] {"_id"}, "status IS NULL OR status NOT IN (?, ?)",
                new String[] {CompletionStatus.SUCCEEDED.name(), CompletionStatus.FAILED.name()}, "_id");
        if (cursor != null) {
            try {
                // Ascending ids restart the oldest downloads first, since the executor runs jobs
                // in the order they were added.
                while (cursor.moveToNext()) {
                    LOG.i("Restarting download " + cursor.getLong(0));
                    downloader.addDownloadTask(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        // Sits outside the cursor block so that isIdle can become true even without a cursor.
        downloader.doneInitializing();
    }
}

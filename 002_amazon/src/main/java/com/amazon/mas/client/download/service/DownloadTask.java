/*
 * Runs on the downloader's worker. It loads the queue row, makes the destination folder, asks the
 * server for the bytes after those already in the file, and streams the body into the file. stop
 * is called from another thread and sets a volatile request, which the read loop checks before
 * writing each chunk. After the loop, that request decides between PAUSED, a cancel that deletes
 * the file, or SUCCEEDED. URL and I/O failures end in a single FAILED finish call.
 */
package com.amazon.mas.client.download.service;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.AmazonDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

/**
 * Fetches one download of the queue into its file over HTTP, going on from the bytes already in
 * the file, and reports its progress and end to the status updater.
 */
public class DownloadTask implements Runnable {
    private static final Logger LOG = Logger.getLogger(DownloadTask.class);
    /**
     * Progress is reported at most once per 64 KiB written, which limits row updates and
     * broadcasts.
     */
    private static final long PROGRESS_STEP_BYTES = 64 * 1024;

    @Inject
    Context context;

    @Inject
    DownloadStatusUpdater statusUpdater;

    private final long downloadId;
    /**
     * Null while the download should go on; set by stop from another thread, hence volatile.
     */
    private volatile CompletionStatus stopRequest;

    public DownloadTask(final long downloadId) {
        // Injection happens in the constructor, so a task has its context and updater before run
        // is called.
        DaggerAndroid.inject(this);
        this.downloadId = downloadId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    /** Stops the download: PAUSED keeps the bytes fetched so far, FAILED (a cancel) deletes them. */
    void stop(final CompletionStatus status) {
        stopRequest = status;
    }

    @Override
    public void run() {
        final AmazonDownloadInfo info = AmazonDownloadInfo.getNewDownloadInfo(context, String.valueOf(downloadId));
        // A cancel may have deleted the row while the task waited; in that case no finish is
        // reported.
        if (info == null) {
            LOG.w("Download " + downloadId + " is no longer queued");
            return;
        }
        final File file = new File(info.getDestinationFileUri());
        final File folder = file.getParentFile();
        // A missing folder is created. If that fails, the download fails with COULDNT_MKDIR and
        // zero byte counts.
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            statusUpdater.finish(downloadId, CompletionStatus.FAILED, DownloadError.COULDNT_MKDIR.getValue(), 0, 0, false, null);
            return;
        }
        // Bytes already in the file, or 0 when the file does not exist yet.
        long cumulative = file.length();
        long total = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            if (cumulative > 0) {
                // Asks only for the rest; for example, 100000 bytes on disk sends bytes=100000-.
                connection.setRequestProperty("Range", "bytes=" + cumulative + "-");
            }
            final int code = connection.getResponseCode();
            // Only 200 and 206 are accepted. The completion message carries the code, such as HTTP
            // 404.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                statusUpdater.finish(downloadId, CompletionStatus.FAILED, DownloadError.HTTP_ERROR.getValue(),
                        cumulative, total, false, "HTTP " + code);
                return;
            }
            // A 206 means the server honoured the range, so the file is appended to. A 200 means
            // the whole body follows, so the count restarts at 0 and the file is overwritten.
            final boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                cumulative = 0;
            }
            final long length = connection.getContentLength();
            // The content length covers only the remaining bytes, so the total is bytes on disk
            // plus the remainder, for example 100000 + 400000 = 500000. It is -1 when the server
            // sends no length.
            total = length < 0 ? -1 : cumulative + length;
            statusUpdater.started(downloadId, cumulative, total);

            final InputStream in = connection.getInputStream();
            final OutputStream out = new FileOutputStream(file, append);
            long reported = cumulative;
            try {
                final byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Once a stop is requested, the chunk just read is not written.
                    if (stopRequest != null) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    cumulative += n;
                    // With full 8 KiB reads, this fires every eighth chunk.
                    if (cumulative - reported >= PROGRESS_STEP_BYTES) {
                        statusUpdater.progress(downloadId, cumulative, total);
                        reported = cumulative;
                    }
                }
            } finally {
                // Both streams are closed before finish is reported, so the file is complete on
                // disk when receivers see it.
                in.close();
                out.close();
            }
            if (stopRequest == CompletionStatus.PAUSED) {
                statusUpdater.finish(downloadId, CompletionStatus.PAUSED, null, cumulative, total, false, null);
            } else if (stopRequest != null) {
                // A cancel removes the partial file, so a later request starts from zero.
                file.delete();
                statusUpdater.finish(downloadId, CompletionStatus.FAILED, DownloadError.USER_CANCELLED.getValue(),
                        cumulative, total, false, null);
            } else {
                // Reaching the end of the stream with no stop request counts as success.
                statusUpdater.finish(downloadId, CompletionStatus.SUCCEEDED, null, cumulative, total, false, null);
            }
        } catch (MalformedURLException e) {
            // Thrown when the stored download URL cannot be parsed.
            statusUpdater.finish(downloadId, CompletionStatus.FAILED, DownloadError.BAD_URI.getValue(), cumulative, total, false, null);
        } catch (IOException e) {
            LOG.e("Download " + downloadId + " failed", e);
            statusUpdater.finish(downloadId, CompletionStatus.FAILED, DownloadError.IO_EXCEPTION.getValue(), cumulative, total, false, null);
        } finally {
            if (connection != null) {
                // Runs on every path after the connection is opened, including the early return
                // for a bad HTTP code.
                connection.disconnect();
            }
        }
    }
}

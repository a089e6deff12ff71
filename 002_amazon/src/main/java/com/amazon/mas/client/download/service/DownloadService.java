/*
 * Every start request is wrapped in a message to a private handler thread, so queue writes and
 * downloader calls happen one after another and off the main thread. A null intent, as given when
 * the sticky service is restarted, becomes START_UP. The factory creates the downloader only when
 * it is first needed, and onDestroy shuts it down together with the thread. Broadcasts are copies
 * of the request intent with the new action, no component and the id extra, sent through the
 * secure broadcast manager.
 */
package com.amazon.mas.client.download.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.AmazonDownloadInfo;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.download.request.DownloadAddRequest;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

/**
 * The download service: REQUEST_DOWNLOAD queues a download (DOWNLOAD_ENQUEUED) and hands it to the
 * downloader, CANCEL_DOWNLOAD stops it and takes it out of the queue (DOWNLOAD_REMOVED; a finished
 * download's file stays), RESUME_DOWNLOAD starts a queued one again (DOWNLOAD_RESUMED), and
 * START_UP makes the downloader pick up the queue. Intents are handled one at a time on the
 * service's own thread.
 */
public class DownloadService extends Service {
    private static final Logger LOG = Logger.getLogger(DownloadService.class);

    @Inject
    DownloaderFactory downloaderFactory;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    private HandlerThread thread;
    private Handler handler;
    /**
     * Created lazily on the handler thread; null until the first intent is handled.
     */
    private Downloader downloader;

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAndroid.inject(this);
        thread = new HandlerThread("DownloadService");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                handleIntent((Intent) msg.obj);
            }
        };
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // startId rides in arg1, but handleMessage reads only the intent in obj.
        handler.sendMessage(handler.obtainMessage(0, startId, 0, intent == null
                ? new Intent("com.amazon.mas.client.download.START_UP") : intent));
        // START_STICKY has the system restart the service after it is killed, with a null intent,
        // which the line above turns into START_UP.
        return START_STICKY;
    }

    private Downloader getDownloader() {
        if (downloader == null) {
            downloader = downloaderFactory.create();
        }
        return downloader;
    }

    void handleIntent(final Intent intent) {
        final String action = intent.getAction();
        LOG.i("Received " + action);
        // -1 when the extra is absent; only the cancel and resume branches use it.
        final long downloadId = intent.getLongExtra("MACS.downloadservice.downloadId", -1L);
        if ("com.amazon.mas.client.download.REQUEST_DOWNLOAD".equals(action)) {
            enqueue(intent);
        } else if ("com.amazon.mas.client.download.CANCEL_DOWNLOAD".equals(action)) {
            // An id with no running or waiting task is ignored by the downloader, but its row is
            // still deleted and DOWNLOAD_REMOVED is still sent.
            getDownloader().cancelDownloadTask(downloadId);
            final Intent removed = broadcastIntent(downloadId, intent, "com.amazon.mas.client.download.DOWNLOAD_REMOVED");
            // Deletes by id. If no row matches, nothing is deleted and the broadcast below still
            // goes out.
            getContentResolver().delete(DownloadQueueProvider.getDownloadContentUri(this), "_id = ?",
                    new String[] {String.valueOf(downloadId)});
            secureBroadcastManager.sendBroadcast(removed);
        } else if ("com.amazon.mas.client.download.RESUME_DOWNLOAD".equals(action)) {
            // Resume needs the queue row. Without it, DOWNLOAD_RESUME_FAILED is broadcast and the
            // downloader is left alone.
            if (AmazonDownloadInfo.getNewDownloadInfo(this, String.valueOf(downloadId)) == null) {
                secureBroadcastManager.sendBroadcast(
                        broadcastIntent(downloadId, intent, "com.amazon.mas.client.download.DOWNLOAD_RESUME_FAILED"));
            } else {
                getDownloader().resumeDownloadTask(downloadId);
                secureBroadcastManager.sendBroadcast(
                        broadcastIntent(downloadId, intent, "com.amazon.mas.client.download.DOWNLOAD_RESUMED"));
            }
        } else {
            // START_UP and anything else: the downloader reads the queue when it is created.
            getDownloader();
        }
    }

    private void enqueue(final Intent intent) {
        final DownloadAddRequest request;
        try {
            // An invalid request is answered with DOWNLOAD_ENQUEUE_FAILED, which carries the
            // request's own extras so the sender can match it to what it asked for.
            request = DownloadAddRequest.fromIntent(intent);
        } catch (IllegalArgumentException e) {
            LOG.e("Invalid download request", e);
            final Intent failed = new Intent(intent);
            failed.setAction("com.amazon.mas.client.download.DOWNLOAD_ENQUEUE_FAILED");
            // The copy targeted this service; clearing the component makes it a broadcast that
            // registered receivers can get.
            failed.setComponent(null);
            secureBroadcastManager.sendBroadcast(failed);
            return;
        }
        final ContentValues values = request.toContentValues();
        // The creation time is added here, not by the request.
        values.put("createTimestamp", System.currentTimeMillis());
        final Uri row = getContentResolver().insert(DownloadQueueProvider.getDownloadContentUri(this), values);
        // The new row's id is the last path segment of the returned URI, so a URI ending in /42
        // gives 42. A null URI counts as -1 and fails the check below.
        final long downloadId = row == null ? -1L : Long.parseLong(row.getLastPathSegment());
        if (downloadId <= 0) {
            final Intent failed = new Intent(intent);
            failed.setAction("com.amazon.mas.client.download.DOWNLOAD_ENQUEUE_FAILED");
            failed.setComponent(null);
            secureBroadcastManager.sendBroadcast(failed);
            return;
        }
        // ENQUEUED goes out before the task is added, so receivers learn the id before any STARTED
        // broadcast for it.
        secureBroadcastManager.sendBroadcast(broadcastIntent(downloadId, intent, "com.amazon.mas.client.download.DOWNLOAD_ENQUEUED"));
        getDownloader().addDownloadTask(downloadId);
    }

    private static Intent broadcastIntent(final long downloadId, final Intent request, final String action) {
        // Copying the request keeps its extras, so receivers can link the broadcast to the
        // original request.
        final Intent intent = new Intent(request);
        intent.setAction(action);
        intent.setComponent(null);
        intent.putExtra("MACS.downloadservice.downloadId", downloadId);
        return intent;
    }

    @Override
    public void onDestroy() {
        if (downloader != null) {
            // Stops the running download and drops the waiting ones before the handler thread
            // quits.
            downloader.shutdownNow();
        }
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }
}

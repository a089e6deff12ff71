/*
 * Keeps a map from id to task for every task that has been submitted and has not yet finished. One
 * low-priority single-thread executor runs the tasks in submission order. The first job is a
 * QueueReaderTask, which re-adds unfinished downloads and then calls doneInitializing, so isIdle
 * stays false until the queue has been read. Cancel and pause only set a stop request on a task in
 * the map, and resume adds the id again.
 */
package com.amazon.mas.client.download.service;

import android.content.Context;

import com.amazon.logging.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The downloader of a device without the platform's download manager: runs the queue's downloads
 * one after another on a thread of its own, each as a {@link DownloadTask}. On creation it picks
 * up the downloads the queue still holds.
 */
@Singleton
public class BasicDownloader implements Downloader {
    private static final Logger LOG = Logger.getLogger(BasicDownloader.class);

    private final Context context;
    private final ExecutorService executor;
    /**
     * Concurrent because ids are added and looked up on caller threads while the executor's worker
     * removes finished ones.
     */
    private final Map<Long, DownloadTask> tasks = new ConcurrentHashMap<Long, DownloadTask>();
    /**
     * Volatile so that isIdle callers see the flag once the executor thread sets it.
     */
    private volatile boolean initialized;

    @Inject
    public BasicDownloader(final Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor(new MinPriorityThreadFactory(getClass().getSimpleName()));
        // Submitted first, so the queue is read before any task added later runs.
        executor.submit(new QueueReaderTask(this, context));
    }

    @Override
    public boolean addDownloadTask(final long downloadId) {
        // A duplicate id is refused whether its task is running or still waiting, so one download
        // is never fetched twice at once.
        if (tasks.containsKey(downloadId)) {
            LOG.i("Download " + downloadId + " is already running or waiting");
            return false;
        }
        final DownloadTask task = new DownloadTask(downloadId);
        tasks.put(downloadId, task);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Removal happens in finally, so a task that throws still frees its id for a
                    // later resume.
                    tasks.remove(downloadId);
                }
            }
        });
        return true;
    }

    @Override
    public void cancelDownloadTask(final long downloadId) {
        final DownloadTask task = tasks.get(downloadId);
        if (task != null) {
            // Ids with no task in the map are ignored.
            task.stop(CompletionStatus.FAILED);
        }
    }

    @Override
    public void pauseDownloadTask(final long downloadId) {
        final DownloadTask task = tasks.get(downloadId);
        if (task != null) {
            task.stop(CompletionStatus.PAUSED);
        }
    }

    @Override
    public void resumeDownloadTask(final long downloadId) {
        // Resuming means adding the id again. The new task reads the file's length and asks the
        // server only for the remaining bytes.
        addDownloadTask(downloadId);
    }

    @Override
    public void shutdownNow() {
        // Interrupts the worker and discards waiting jobs; the executor cannot be used again after
        // this.
        executor.shutdownNow();
    }

    @Override
    public boolean isIdle() {
        return initialized && tasks.isEmpty();
    }

    /** The basic downloader keeps no files of its own besides the downloads. */
    @Override
    public void onCleanupAction() {
    }

    @Override
    public void doneInitializing() {
        initialized = true;
    }
}

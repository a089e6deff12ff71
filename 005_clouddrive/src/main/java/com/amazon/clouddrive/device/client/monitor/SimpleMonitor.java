/*
 * Operation monitor whose getters, setters and listener methods synchronize on the instance, so an
 * uploading thread and a controlling thread can share it. cancel raises the flag and then calls
 * each listener in registration order.
 */
package com.amazon.clouddrive.device.client.monitor;

import java.util.LinkedHashSet;

/**
 * Simple implementation of an operation monitor that keeps track of progress and
 * registered cancel listeners.
 */
public class SimpleMonitor implements OperationMonitor {
    /**
     * Set only by cancel and never reset, so a cancelled monitor stays cancelled.
     */
    private boolean cancelled;
    private int mMaxProgress = 0;
    private int mProgress = 0;
    private long bytesTransferred = 0;
    private long fileSize = 0;
    /**
     * Keeps insertion order for notification and ignores a listener added twice.
     */
    private LinkedHashSet<CancelListener> mCancelListeners = new LinkedHashSet<CancelListener>();

    @Override
    public synchronized int getMaxProgress() {
        return mMaxProgress;
    }

    @Override
    public synchronized void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    @Override
    public synchronized int getProgress() {
        return mProgress;
    }

    @Override
    public synchronized void setProgress(int progress) {
        this.mProgress = progress;
    }

    @Override
    public synchronized long getBytesTransferred() {
        return bytesTransferred;
    }

    @Override
    public synchronized void setBytesTransferred(long val) {
        bytesTransferred = val;
    }

    @Override
    public synchronized long getFileSize() {
        return fileSize;
    }

    @Override
    public synchronized void setFileSize(long val) {
        fileSize = val;
    }

    @Override
    public synchronized void cancel() throws Exception {
        // The flag is raised before listeners run; if one throws, later listeners are skipped and
        // the exception reaches the caller.
        cancelled = true;
        // A listener must not add or remove listeners from onCancel, since the set is being
        // iterated.
        for (CancelListener cancelListener : this.mCancelListeners) {
            cancelListener.onCancel();
        }
    }

    @Override
    public synchronized void addCancelListener(CancelListener cancelListener) {
        mCancelListeners.add(cancelListener);
    }

    @Override
    public synchronized void removeCancelListener(CancelListener cancelListener) {
        mCancelListeners.remove(cancelListener);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}

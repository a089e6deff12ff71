/*
 * Contract for the shared object that upload code updates and callers read or cancel: progress is
 * an int bounded by max progress, byte counts and file size are longs, and cancel notifies
 * registered CancelListeners, whose exceptions propagate out of it.
 */
package com.amazon.clouddrive.device.client.monitor;

/**
 * Interface for monitoring progress and cancellation of CloudDrive operations.
 */
public interface OperationMonitor {

    public int getMaxProgress();

    public void setMaxProgress(int maxProgress);

    public void setBytesTransferred(long bytesTransferred);

    public long getBytesTransferred();

    public void setFileSize(long fileSize);

    public long getFileSize();

    public int getProgress();

    public void setProgress(int progress);

    public void cancel() throws Exception;

    public boolean isCancelled();

    public void addCancelListener(CancelListener listener);

    public void removeCancelListener(CancelListener listener);

    interface CancelListener {
        public void onCancel() throws Exception;
    }
}

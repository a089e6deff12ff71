package com.amazon.clouddrive.library.uploadprogress;

import com.amazon.clouddrive.device.client.monitor.SimpleMonitor;
import com.amazon.clouddrive.library.CloudDriveLibrary;

/**
 * This monitor keeps track of how many bytes of a file have been uploaded
 * and passes the progress on to the {@link TransferStateManager}.
 * Throttling for progress notification is handled by TransferStateManager.
 *
 */
public class UploadProgressMonitor extends SimpleMonitor {

    /**
     * Forwarding happens inside this synchronized method, so the monitor lock is held while the
     * manager and its listeners run.
     */
    @Override
    public synchronized void setBytesTransferred(long bytesTransferred) {
        super.setBytesTransferred(bytesTransferred);
        long fileSizeBytes = getFileSize();
        
        TransferStateManager transferStateMgr = CloudDriveLibrary.getInstance().getTransferStateManager();
        
        // Progress is forwarded only while an item is IN_PROGRESS and the file size is above zero.
        // The value is capped at the file size.
        if (transferStateMgr.getUploadStateInfo().getState() == TransferStateManager.TransferState.IN_PROGRESS
                && fileSizeBytes > 0) {
            transferStateMgr.updateUploadInProgress(Math.min(bytesTransferred, fileSizeBytes));
        }

    }
}

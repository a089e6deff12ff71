package com.amazon.clouddrive.library.uploadprogress;

import android.content.Context;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.device.receivers.ConnectivityReceiverProxy;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;

import java.util.ArrayList;

/**
 * Class which maintains the current state of uploading and allows listeners to register
 * upload state changes and progress.
 *
 */
public class TransferStateManager {

	/**
	 * Minimum number of bytes which must be uploaded since last progress
	 * callback to fire another progress callback.
	 */
    private static final long PROGRESS_UPDATE_THRESHOLD = 50000;

    /**
     * These fields are read and written by the synchronized methods under this object's lock.
     */
    private String currentUploadFilename = null, currentUploadLocalFilePath = null;
	private int currentUploadItem = 0, totalUploadItems = 0;
	private long totalUploadSizeBytes = 0, totalBytesUploadedSoFar = 0;
	private TransferState currentUploadState = TransferState.NONE_QUEUED;
	/**
	 * The byte count last reported to listeners for the current item; it is used only to throttle
	 * updateUploadInProgress.
	 */
	private long lastUploadProgress = 0;

	private ArrayList<TransferStateListener> listeners = new ArrayList<TransferStateListener>();

	/**
	 * Call to indicate that the service has begun uploading
	 */
	public synchronized void setCurrentUpload(String uploadFilename, String localFilePath,
			int currentUpload, int totalUploads, long totalUploadSizeBytes, long totalBytesUploadedSoFar) {
		currentUploadState = TransferState.IN_PROGRESS;
		this.currentUploadFilename = uploadFilename;
		this.currentUploadLocalFilePath = localFilePath;
		this.currentUploadItem = currentUpload;
		this.totalUploadItems = totalUploads;
		this.totalUploadSizeBytes = totalUploadSizeBytes;
		this.totalBytesUploadedSoFar = totalBytesUploadedSoFar;
		notifyListeners();
	}

	/**
	 * Change the state of the uploading.
	 *
	 * @param state The new state of uploading
	 */
	public synchronized void setUploadState(TransferState state) {
		currentUploadState = state;
		// Any state change clears the per-item fields but keeps the byte totals.
		// getUploadStateInfo hides the totals unless the state is IN_PROGRESS.
		currentUploadFilename = null;
		currentUploadLocalFilePath = null;
		currentUploadItem = 0;
		totalUploadItems = 0;
		// The connectivity receiver is switched before listeners hear of the new state.
		toggleConnectivityReceiverForState(state);
		notifyListeners();
	}
	
	/**
	 * Update how many bytes have been uploaded for the current item. Only
	 * notifies transfer state listeners when at least PROGRESS_UPDATE_THRESHOLD
	 * bytes have been uploaded since the last notification, or when the
	 * progress did not increase.
	 *
	 * @param currentItemBytesTransferred The number of bytes transferred
	 *                                   for the current upload item
	 */
	public synchronized void updateUploadInProgress(long currentItemBytesTransferred) {
	    // Increases under 50,000 bytes are dropped. Example: last 100,000, new 140,000 is skipped
	    // and 150,000 fires. An equal or smaller value always fires, so a new item starting at 0
	    // resets the baseline.
	    if ((currentItemBytesTransferred > lastUploadProgress)
	            && ((currentItemBytesTransferred - lastUploadProgress) < PROGRESS_UPDATE_THRESHOLD)) {
	        return;
	    }
	    
	    // Listeners are called while this object's lock is held.
	    TransferStateInfo uploadState = getUploadStateInfo();
	    lastUploadProgress = currentItemBytesTransferred;
	    for(TransferStateListener listener: listeners) {
            listener.onCurrentItemUploadProgressChange(currentItemBytesTransferred, uploadState);
        }
	}

	/**
	 * Indicates that an upload has completed
	 */
	public void setUploadFinished() {
		setUploadState(TransferState.NONE_QUEUED);
	}

	/**
	 * Indicates that an upload is being cancelled.
	 */
	public synchronized void setUploadCanceling() {
		// NONE_QUEUED is left unchanged, so cancelling with nothing queued never shows CANCELING.
		if (currentUploadState != TransferState.NONE_QUEUED) {
			setUploadState(TransferState.CANCELING);
		}
	}

	/**
	 * Set that uploading is in the process of pausing because of the user.
     * This also marks future uploads as paused.
	 *
	 * @param context Not used
	 */
	public synchronized void setUploadUserPausing(Context context) {
		if (currentUploadState != TransferState.NONE_QUEUED) {
            // The paused flag is persisted before the state changes, so uploads queued later also
            // stay paused.
            CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setFutureUploadsPausedState(true);
			setUploadState(TransferState.PAUSING);
		}
	}
	
	/**
	 * This method should be called when uploading is paused due to low battery
	 *
	 * @param context Not used
	 */
	public synchronized void setUploadLowBatteryPaused(Context context) {
		setUploadState(TransferState.PAUSED_LOW_BATTERY);
	}
	
	/**
	 * Cancels the active upload and empties the pending queue. The future-pause flag is cleared so
	 * cancelled work is not later treated as user-paused. The state ends at NONE_QUEUED, which
	 * also disables the connectivity receiver.
	 */
	public void cancelUploads(Context context) {
	    // Read before the state changes to CANCELING below.
	    final boolean uploadInProgress = currentUploadState == TransferState.IN_PROGRESS;

	    //Change transfer state to canceling
	    setUploadCanceling();

	    //Make sure uploads do not become user paused
	    CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setFutureUploadsPausedState(false);

	    // Clear all pending uploads from the database
	    UploadsHelper.clearUploads();

	    // If another item is being uploaded, tell the upload service to stop it
	    if (uploadInProgress) {
	        context.startService(UploadServiceDelegate.newCancelActiveUploadsIntent(context));
	    }
	     
	    //Since we cleared the queue of pending uploads, we immediately change the state back to no files queued
	    CloudDriveLibrary.getInstance().getTransferStateManager().setUploadState(TransferState.NONE_QUEUED);
	    
	    // Clear the upload in progress notification, since we've canceled everything
	    UploadServiceDelegate.clearAllNotifications(CloudDriveLibrary.getInstance().getAppContext());
	}
	
  	/**
  	 * Pause all uploads by the user.
  	 */
    public void userPauseUploads(Context context) {
        // The state moves to PAUSING before the service is asked to pause, so listeners see the
        // pause at once.
        setUploadUserPausing(context);
        context.startService(UploadServiceDelegate.newPauseActiveUploadsIntent(context));
    }
    
    /**
     * Resume uploads that were paused by the user.
     */
    public void resumeUserPausedUploads(Context context) {
    	// The persisted pause flag is cleared first, so uploads queued after the resume are not
    	// paused.
    	CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setFutureUploadsPausedState(false);
        context.startService(UploadServiceDelegate.newResumeUploadsIntent(context));
    }

    /**
     * Resume uploads that were paused by low battery.
     */
    public void resumeLowBatteryPausedUploads(Context context) {
    	// Only a low-battery pause is resumed here; every other state is ignored.
    	if(getUploadStateInfo().getState() == TransferState.PAUSED_LOW_BATTERY) {
    		// Clear the low battery notification before resuming uploads
    		UploadServiceDelegate.clearLowBatteryNotification(context);
    		context.startService(UploadServiceDelegate.newResumeUploadsIntent(context));
    	}
    }

    /**
     * Resume uploads that were paused by lack of Wi-Fi.
     */
    public void resumeNoWifiPausedUploads(Context context) {
        if (getUploadStateInfo().getState() == TransferState.PAUSED_WIFI) {
            context.startService(UploadServiceDelegate.newResumeUploadsIntent(context));
        }
    }
	
	
	/**
	 * Returns information about uploads to classes that implement
	 * TransferStateListener
	 *
	 * @return The full upload state
	 */
	public synchronized TransferStateInfo getUploadStateInfo() {
		// Only IN_PROGRESS carries per-item details. Every other state yields a snapshot with
		// nulls and zeros.
		return currentUploadState != TransferState.IN_PROGRESS ? new TransferStateInfo(currentUploadState)
				: new TransferStateInfo(currentUploadFilename, currentUploadLocalFilePath,
						currentUploadItem, totalUploadItems, totalUploadSizeBytes, totalBytesUploadedSoFar);
	}

	/**
	 * @param listener Adds a listener to receive callbacks about transfer state
	 */
	public synchronized void addListener(TransferStateListener listener) {
	    listeners.add(listener);
	}

	/**
	 * @param listener Removes a listener receiving callbacks about transfer state
	 */
	public synchronized void removeListener(TransferStateListener listener) {
		listeners.remove(listener);
	}

	public synchronized void notifyListeners() {
		TransferStateInfo uploadInfo = getUploadStateInfo();

		for(TransferStateListener listener: listeners) {
			// previousState is always passed as null from here.
			listener.onTransferStateChange(uploadInfo, null);
		}
	}
	
	/**
	 * Toggle the connectivity listener; if paused due to lack of
	 * connectivity, enable it so that we start uploading again
	 * once we've established connectivity
	 */
	private void toggleConnectivityReceiverForState(TransferState state) {
		// The receiver is enabled for connection, Wi-Fi and transient-error pauses and disabled at
		// NONE_QUEUED. All other states leave it as it was.
		if(state == TransferState.PAUSED_CONNECTION
				|| state == TransferState.PAUSED_WIFI
				|| state == TransferState.PAUSED_TRANSIENT_ERRORS) {
			CloudDriveLibrary.getInstance().getCloudDriveUtilities().toggleBroadcastReceiver(
					CloudDriveLibrary.getInstance().getAppContext(), ConnectivityReceiverProxy.class, true);

		} else if(state == TransferState.NONE_QUEUED) {
			CloudDriveLibrary.getInstance().getCloudDriveUtilities().toggleBroadcastReceiver(
					CloudDriveLibrary.getInstance().getAppContext(), ConnectivityReceiverProxy.class, false);
		}
	}

	public static enum TransferState {
		NONE_QUEUED,
		PREPARING,
		PAUSING,
		PAUSED_USER,
		PAUSED_CONNECTION,
		PAUSED_WIFI,
		PAUSED_STORAGE_FULL,
		PAUSED_LOW_BATTERY,
		PAUSED_TRANSIENT_ERRORS,
		CANCELING,
		IN_PROGRESS
	}

	public static interface TransferStateListener {
		/**
		 * Called when the status of the current upload changes, but not when the amount completed changes.
		 *
		 * @param newState The new state
		 * @param previousState The old state
		 */
		public void onTransferStateChange(TransferStateInfo newState, TransferStateInfo previousState);

		public void onCurrentItemUploadProgressChange(long currentItemProgress, TransferStateInfo newState);
	}

	/**
	 * Class which contains information about current uploads.  If there is an
	 * upload in progress, the current upload status and percentage can be
	 * retrieved.  Also contains information about the total number of items
	 * that need to be uploaded
	 */
	public static class TransferStateInfo
	{
		/**
		 * Immutable snapshot, so listeners can keep it after the manager's state moves on.
		 */
		private final String currentItemFilename, currentItemLocalFilePath;
		private final int currentItem, totalItems;
		private final long totalItemsSizeBytes, totalBytesTransferredSoFar;
		private final TransferState state;

		/**
		 * Sets the state to something other than in progress
		 *
		 * @param newState The state
		 */
		public TransferStateInfo(TransferState newState)
		{
			this.currentItemFilename = null;
			this.currentItemLocalFilePath = null;
			this.currentItem = 0;
			this.totalItems = 0;
			this.totalItemsSizeBytes = 0;
			this.totalBytesTransferredSoFar = 0;
			this.state = newState;
		}

		/**
		 * Sets the state to the in-progress state, setting information about
		 * the current item being uploaded and how large it is
		 *
		 * @param currentItem The number of the current item
		 * @param totalItems The number of items which need to be uploaded
		 */
		public TransferStateInfo(String currentFilename, String currentItemLocalFilePath, int currentItem, int totalItems, long totalItemsSizeBytes, long totalBytesTransferredSoFar) {
			this.currentItemFilename = currentFilename;
			this.currentItemLocalFilePath = currentItemLocalFilePath;
			this.currentItem = currentItem;
			this.totalItems = totalItems;
			this.totalItemsSizeBytes = totalItemsSizeBytes;
			this.totalBytesTransferredSoFar = totalBytesTransferredSoFar;
			this.state = TransferState.IN_PROGRESS;
		}

		/**
		 * @return The name of the file being uploaded, or null if state != IN_PROGRESS
		 */
		public String getCurrentFilename() {
			return currentItemFilename;
		}

		public String getCurrentItemLocalFilePath() {
		    return currentItemLocalFilePath;
		}
		
		/**
		 * @return The number of the current item being uploaded, or 0 if state != IN_PROGRESS
		 */
		public int getCurrentItem() {
			return currentItem;
		}

		/**
		 * @return The total number of items which need to be uploaded (0 if not in progress)
		 */
		public int getTotalItems() {
			return totalItems;
		}

		/**
		 * @return The total number of bytes required to be uploaded (0 if not in progress)
		 */
		public long getTotalItemsSizeBytes() {
			return totalItemsSizeBytes;
		}

		/**
		 * @return The total number of bytes transferred thus far for this transfer, including previous items. (0 if not in progress).
		 */
		public long getTotalBytesTransferredSoFar() {
			return totalBytesTransferredSoFar;
		}

		/**
		 * @return The current state
		 */
		public TransferState getState() {
			return state;
		}
	}
}

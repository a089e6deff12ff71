/*
 * Keeps one background thread that refreshes account storage details while uploads remain queued,
 * and stops the service once none are left. Start commands, including sticky restarts with a null
 * intent, start the thread only if none exists yet. The thread checks every 2 minutes while the
 * upload screen is in the foreground and once an hour otherwise. Each check fetches account and
 * usage details through the library's client and passes them to the storage fragment for parsing,
 * skipping the check when there is no network. An empty upload queue or an interruption from
 * onDestroy_impl ends the loop and calls stopSelf.
 */
package com.amazon.clouddrive.library.service;

import android.app.Service;
import android.content.Intent;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.device.receivers.NetworkStateReceiverDelegate;
import com.amazon.clouddrive.library.display.CloudDriveManageStorageFragment;
import com.amazon.clouddrive.library.display.CloudDriveUploadFragment;
import com.amazon.clouddrive.library.provider.CloudDriveUploadLibProviderDelegate;
import com.amazon.clouddrive.library.provider.CloudDriveUploadLibProviderHelper;
import com.amazon.clouddrive.library.service.exception.NoConnectionException;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;
import com.amazon.mShop.android.platform.services.ServiceDelegateBase;

import java.util.Date;

import org.json.JSONObject;

public class CheckStorageServiceDelegate extends ServiceDelegateBase<CheckStorageServiceProxy> {
	
	private static final String TAG = "CheckStorageService";
	private BackgroundThread mBackgroundThread;
	/**
	 * 60 minutes between checks while the upload screen is not in the foreground.
	 */
	private static final long BG_INTERVAL_MS = 3600000;
	/**
	 * 2 minutes, which is also the sleep after every loop pass, so a background check happens on
	 * the first pass after the hour has elapsed.
	 */
	private static final long FG_INTERVAL_MS = 120000;
	
	public CheckStorageServiceDelegate(CheckStorageServiceProxy proxy) {
		super(proxy);
	}
	
	@Override
	public void onCreate_impl() {	
		super.onCreate_impl();
		CloudDriveLibrary.initialize(mServiceProxy.getApplicationContext());
	}
	
	@Override
	public void onDestroy_impl() {
		super.onDestroy_impl();
		if (mBackgroundThread != null) {
			mBackgroundThread.interrupt();
		}
		Log.d(TAG, "Stopping CheckStorageService");
	}
	
	public int onStartCommand_impl(Intent intent, int flags, int startId) {
		int serviceStatus;
		// A sticky restart delivers a null intent; the checks resume so the service can finish.
		if (intent == null) {
			Log.d(TAG, "null intent received in onStartCommand()");
			proceedWithChecks();
			serviceStatus = Service.START_STICKY;
		}
		else {
			proceedWithChecks();
			Log.d(TAG, "Start command received by CheckStorageService");
			serviceStatus = Service.START_STICKY;
		}
		return serviceStatus;
	}
	
	private static NetworkStateReceiverDelegate getNetworkConnectivity() {
		BroadcastReceiverDelgateBase genericBase = CloudDriveLibrary.getInstance().getDeviceStateManager().getNetworkManager().getDelegate();
		NetworkStateReceiverDelegate networkBase = (NetworkStateReceiverDelegate)genericBase;
		return networkBase;
	}
	
	private void proceedWithChecks() {
		// Start the background thread.
		if(mBackgroundThread == null) {
			mBackgroundThread = new BackgroundThread();
			mBackgroundThread.start();
		}
	}
	
	private class BackgroundThread extends Thread {
		/**
		 * Starting at 0 makes timeForBgCheck true on the first pass, so the first check runs
		 * immediately.
		 */
		private long lastCheck = 0;
		
		@Override
		public void run() {
			try {
				Log.d(TAG, "Started CheckStorage background thread");
				while (true) {
					// Run a check if in foreground, or 60 min since the last check if in background.
					if(CloudDriveUploadFragment.isInForeground() || timeForBgCheck()) {
						long totalUploads = CloudDriveUploadLibProviderHelper.getCount(mServiceProxy, CloudDriveUploadLibProviderDelegate.Uploads.CONTENT_URI);
						
						if (totalUploads == 0) {
							Log.i(TAG, "No uploads left. Stopping CheckStorageService.");
							return;
						}
						
						Log.i(TAG, "%d uploads left", totalUploads);
						
						// Set before the fetch, so a failed or skipped fetch still waits a full
						// interval.
						lastCheck = (new Date()).getTime();
						getAccountFreeSpace();
					}
					sleep(FG_INTERVAL_MS);
				}
			} catch(InterruptedException e) {
					Log.w(TAG, "InterruptedException getting account free space. Stopping loop.");
			} finally {
				// stopSelf() without a start id stops the service regardless of newer start
				// commands.
				mServiceProxy.stopSelf();
			}
		}
		
		private boolean timeForBgCheck() {
			Date now = new Date();
			return ( now.getTime() - lastCheck >= BG_INTERVAL_MS);
		}
		
		private void verifyConnection() throws NoConnectionException {
			if (CheckStorageServiceDelegate.getNetworkConnectivity().getConnectionStatus() == NetworkStateReceiverDelegate.ConnectionStatus.NONE) {
				throw new NoConnectionException();
			}
		}
		
		/**
		 * Only NoConnectionException is handled here; an InterruptedException propagates and ends
		 * the loop in run.
		 */
		private void getAccountFreeSpace() throws InterruptedException {
			try{
				verifyConnection();
				JSONObject primeStatusDetailResponse = CloudDriveManageStorageFragment.getAccountDetails(CloudDriveLibrary.getInstance().getSennaClient());
				JSONObject usageResponse = CloudDriveManageStorageFragment.getUsageDetails(CloudDriveLibrary.getInstance().getSennaClient());
				CloudDriveManageStorageFragment.parseUsageResponseAndUpdateDetails(mServiceProxy, primeStatusDetailResponse, usageResponse);
			} catch(NoConnectionException e){
				// Just log a message. Don't do anything else.
				Log.i(TAG, "No connection. Skipping account free space check.");
			}
		}
	}
}

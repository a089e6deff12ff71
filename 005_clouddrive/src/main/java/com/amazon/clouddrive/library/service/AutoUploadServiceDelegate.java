/*
 * Scans the device media store for photos and videos added since the last auto-upload run and
 * hands them to the upload service grouped by album. Each start command that carries a request
 * time becomes an AutoUploadRequest queued on a single-thread executor. The request checks sign-in
 * and settings, resumes queued auto uploads, then compares the stored per-type watermark times
 * with the request time. fetchNewMedia queries the media store between those times, drops invalid
 * videos and already-uploaded files, and builds JSON entries per bucket, while sendForUpload
 * starts one upload intent per bucket. The watermarks live in shared preferences, and each update
 * notifies the static listener set.
 */
package com.amazon.clouddrive.library.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.database.AbstractCloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.local.LocalMetadataDB;
import com.amazon.clouddrive.library.metrics.AggregatedMetricsCollector;
import com.amazon.clouddrive.library.metrics.MetricsEvent;
import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.mShop.android.platform.services.ServiceDelegateBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoUploadServiceDelegate extends ServiceDelegateBase<AutoUploadServiceProxy> {

	private static final String TAG = AutoUploadServiceDelegate.class.getSimpleName();
	private static final String AUTO_UPLOAD_TRIGGER_SOURCE = "trigger_source";
	private static final String SLEEP_FOR_VIDEO = "sleep_for_video";
	/**
	 * Created in the constructor and shut down in onDestroy_impl. With one thread, requests run
	 * one at a time in arrival order, so the reads and writes of the stored watermark times from
	 * different requests never interleave.
	 */
	private ExecutorService singleThreadExecutor;
    /**
     * Static, so it is shared by every delegate instance. The three synchronized static methods
     * below are its only users and lock the class, so iteration in notifyAutoUploadListeners
     * cannot overlap an add or remove.
     */
    private static HashSet<AutoUploadListener> autoUploadListeners = new HashSet<AutoUploadServiceDelegate.AutoUploadListener>();
    
    /**
     * Paths containing this segment are matched by the media store query, alongside the configured
     * Cloud Drive camera folder.
     */
    public static final String DCIM_PATH_PATTERN = "/DCIM/";

	/**
	 * Constructs an AutoUploadServiceDelegate which will be bound to the specified proxy.
	 * @param proxy the proxy to which this delegate should be bound.
	 */
	public AutoUploadServiceDelegate(AutoUploadServiceProxy proxy) {
		super(proxy);
		singleThreadExecutor = Executors.newSingleThreadExecutor();
	}

    public interface AutoUploadListener {
        void onUpdateLastCheckedTime();
    }

    public synchronized static void registerListener(AutoUploadListener autoUploadListener) {
        autoUploadListeners.add(autoUploadListener);
    }

    public synchronized static void unregisterListener(AutoUploadListener autoUploadListener) {
        autoUploadListeners.remove(autoUploadListener);
    }

    /**
     * Runs on the caller's thread; when reached from updateLastAutoUploadTime that is the executor
     * thread, so listener callbacks execute there rather than on the main thread.
     */
    public synchronized static void notifyAutoUploadListeners() {
        for (AutoUploadListener listener : autoUploadListeners) {
            listener.onUpdateLastCheckedTime();
        }
    }

	@Override
	public void onCreate_impl() {
		super.onCreate_impl();
		CloudDriveLibrary.initialize(mServiceProxy.getApplicationContext());
	}

    /**
     * Returns 0 when the key has never been written, so a first run queries media from the start
     * of the epoch.
     */
    public long getLastAutoUploadTime(String prefLastUpdateTime) {
        SharedPreferences prefs = mServiceProxy.getSharedPreferences("CDUploadLibSharedPrefs",
                Context.MODE_PRIVATE);
        return prefs.getLong(prefLastUpdateTime, 0);
    }

    public void updateLastAutoUploadTime(String prefLastUpdateTime, long lastRequestTime) {
        SharedPreferences prefs = mServiceProxy.getSharedPreferences("CDUploadLibSharedPrefs",
                Context.MODE_PRIVATE);
        // commit() writes synchronously before listeners are told, so a listener that reads the
        // value back sees the new time.
        prefs.edit()
                .putLong(prefLastUpdateTime, lastRequestTime)
                .commit();
        Log.d(TAG, "Notifying AutoUpload last checked time listeners");
        notifyAutoUploadListeners();
    }

	/**
	 * All three must hold: the auto-save setting is on, the user acknowledged it, and the separate
	 * photos app is not installed; if that app is present, processRequest stops here.
	 */
	public boolean isAutoSaveEnabledAndAcknowledged() {
		CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
		return CloudDrivePreferencesManager.isAutoSaveEnabled(mServiceProxy) && prefsMgr.isAutoSaveAcknowledged()
				&& !CloudDriveLibrary.getInstance().getCloudDriveUtilities().isCloudDrivePhotosAppInstalled();
	}

	public static Intent newAutoUploadIntent(Context context, String triggerSource, boolean sleepForVideo) {
		Intent autoUploadIntent = new Intent(context, AutoUploadServiceProxy.class);
		// Stored in whole seconds, matching the media store DATE_ADDED column it is later compared
		// with.
		autoUploadIntent.putExtra("request_time", System.currentTimeMillis() / 1000L);
		autoUploadIntent.putExtra(SLEEP_FOR_VIDEO, sleepForVideo);
		autoUploadIntent.putExtra(AUTO_UPLOAD_TRIGGER_SOURCE, triggerSource);

		return autoUploadIntent;
	}
	
	/**
	 * Returns true only for a non-empty file with a known, positive duration of at most 20 minutes
	 * (1200000 ms), a size of at most 2147483648 bytes, and a modification time in seconds within
	 * [fromTime, toTime). Example: a 5-minute, 100 MB video modified at 1700 with window [1000,
	 * 2000) is valid; the same file modified at 2000 is not.
	 */
	private boolean isValidVideoForAutoUpload(String videoPath, long fromTime, long toTime) {

		boolean valid = false;

		File file = new File(videoPath);
		// File.length() is also 0 for a missing file, so a path the media store lists but that no
		// longer exists is rejected by the first check.
		long size = file.length();
		long videoLastModifiedTime = file.lastModified() / 1000;
		
		if (size == 0) { //If the size of video is 0 bytes
			Log.d(TAG, "Invalidating a 0 byte video");
		} else {
			long duration = CloudDriveLibrary.getInstance().getLocalMetadataDB().getVideoDuration(videoPath);
			
			// -1 marks a duration the local metadata DB could not read.
			if (duration == -1) {
				Log.d(TAG, "Problem in getting the video duration. Invalid video to upload.");
			} else {
				
				// Invalidate videos longer than 20 minutes or larger than 2 GB.
				
				if (duration > 1200000L) {
					Log.d(TAG, "Video duration longer than 20 minutes. Invalid video to upload.");
				}
				else if (new File(videoPath).length() > 2147483648L)
				{
				
					Log.d(TAG, "Video longer than 20 minutes. Invalid video to upload.");
				}

				// Check if video was modified in the current span
				else if (duration > 0 && videoLastModifiedTime >= fromTime && videoLastModifiedTime < toTime) {
					Log.d(TAG, "Video was modified in current span. Valid video to upload.");
					valid = true;
				}

				else {
					Log.d(TAG, "Video was not modified in current span. Invalid video to upload.");
				}
			}
		}

		return valid;

	}

	/*
	 * Should return array of specific image columns that we are interested in fetching during the query that we perform for auto-upload in fetchNewMedia.
	 */
	private String[] getAutoUploadQueryProjectedColumns(MediaType mediaType, String bucketNameColumn) {
		if (mediaType == MediaType.PHOTO) {
			return new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, bucketNameColumn };
		} else {
			// Videos also fetch DURATION; the _ID and DATA constants from the Images class name
			// the same columns in the video table.
			return new String[] { MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA, bucketNameColumn, MediaStore.Video.Media.DURATION };
		}
	}

	/*
	 * Should return where clause that is used in Query performed in fetch new media.
	 */
	private String getAutoUploadQueryWhereClause() {
		// The four placeholders are filled by getAutoUploadQueryWhereArgs in order: an inclusive
		// lower bound on DATE_ADDED, an exclusive upper bound, then two LIKE patterns. A row must
		// fall in the time window and lie under either path.
		String queryWhereClause = MediaStore.Images.Media.DATE_ADDED + " >= ?" 
		+ " and " + MediaStore.Images.Media.DATE_ADDED + " < ?" 
		+ " and ( " + MediaStore.Images.Media.DATA + " like ? " 
		+ " or " + MediaStore.Images.Media.DATA + " like ? )"; 
		return queryWhereClause;
	}

	/*
	 * Should return array of where args.This is used alongwith getAutoUploadQueryWhereClause().
	 */
	private String[] getAutoUploadQueryWhereArgs(MediaType mediaType, long fromTimestampSeconds, long toTimestampSeconds, String cloudDriveUploadDir) {
		// For videos the lower bound moves back 30 minutes (1800 s), but only when it exceeds
		// 1800, so it never goes negative. Example: from 5000 becomes 3200, while from 0 on a
		// first run stays 0. Photos keep the original bound.
		long maxAllowedVideoDurationInSecs = 20 * 60L;
		long addDuration = 10 * 60L;
		if (mediaType == MediaType.VIDEO) {
			if (fromTimestampSeconds > (maxAllowedVideoDurationInSecs + addDuration)) {
				
				// Move the start of the video query back by the maximum video
				// duration plus a margin (30 minutes in total).
				
				fromTimestampSeconds -= (maxAllowedVideoDurationInSecs + addDuration);
			}
		}
		return new String[] { 
				String.valueOf(fromTimestampSeconds),
				String.valueOf(toTimestampSeconds), 
				"%"+DCIM_PATH_PATTERN+"%",
				"%" + cloudDriveUploadDir + "%" 
		};
	}

	public int onStartCommand_impl(Intent intent, int flags, int startId) {
		// A missing extra yields 0, and then no request is queued below.
		long requestTime = intent.getLongExtra("request_time", 0);
		boolean sleepForVideo = intent.getBooleanExtra(SLEEP_FOR_VIDEO, true);
		String triggerSource = intent.getStringExtra(AUTO_UPLOAD_TRIGGER_SOURCE);

		if (triggerSource == null) {
			triggerSource = "Unknown";
		}

		// Return START_NOT_STICKY.
		if (requestTime > 0) {
			// Adding one second lets the exclusive DATE_ADDED upper bound include media added in
			// the same second as the request: a request at 1000 queries DATE_ADDED < 1001.
			requestTime++;
			AutoUploadRequest autoUploadRequest = new AutoUploadRequest(startId, requestTime, triggerSource, sleepForVideo);
			singleThreadExecutor.execute(autoUploadRequest);
		}
		// The system does not recreate the service with a null intent after it is killed. The
		// stored watermarks change only when a request finishes, so the next request covers any
		// window left unprocessed.
		return Service.START_NOT_STICKY;
	}

    @Override
    public void onDestroy_impl() {
        super.onDestroy_impl();
        // shutdownNow interrupts a running request, which surfaces as the InterruptedException
        // caught in run while it sleeps. It also drops queued requests, whose start ids then never
        // reach stopSelf.
        singleThreadExecutor.shutdownNow();
        Log.d(TAG, "Shutting down AutoUpload service");
    }

	private class AutoUploadRequest implements Runnable {
		private final int requestId;
		/**
		 * The request time in seconds plus one. It is the exclusive upper bound of both queries
		 * and the value stored as the new watermark.
		 */
		private final long highWatermarkTime;
		private final String triggerSource;
		private final boolean sleepForVideo;

		public AutoUploadRequest(int requestId, long highWatermarkTime, String triggerSource, boolean sleepForVideo) {
			this.requestId = requestId;
			this.highWatermarkTime = highWatermarkTime;
			this.triggerSource = triggerSource;
			this.sleepForVideo = sleepForVideo;
		}

		@Override
		public void run() {
			try {
				processRequest();
			} catch (InterruptedException e) {
				Log.e(TAG, "Interrupted waiting to auto-save");
			} finally {
				Log.d(TAG, "Attempting to stop service with requestId: %s", requestId);
				// stopSelf(int) stops the service only if requestId is still the most recent start
				// id, so a request that finishes while a newer start command is pending leaves the
				// service running.
				mServiceProxy.stopSelf(requestId);
			}
		}

		private void sleepForVideos() throws InterruptedException {
			
			if (sleepForVideo) {
				// Waits 15 seconds before querying when the intent asked for it; sleepForVideo
				// defaults to true when the extra is missing.
				Thread.sleep(15 * DateUtils.SECOND_IN_MILLIS);
			}

		}

		public void processRequest() throws InterruptedException {

			if (!CloudDriveLibrary.getInstance().getIdentityManager().signedIn()) {
				Log.d(TAG, "Not Signed in. Won't start AutoUpload");
				return;
			}

			if (!isAutoSaveEnabledAndAcknowledged()) {
				Log.d(TAG, "AutoSave not enabled or not acknowledged. Won't start AutoUpload.");
				return;
			}

			if (!CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().isAccountSetupFinished()) {
				Log.d(TAG, "Account setup not finished yet. Won't start AutoUpload.");
				return;
			}

			// Resume any paused/queued uploads.
			List<UploadServiceDelegate.UploadRequest> uploads = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.AUTO);
			if (uploads != null && uploads.size() > 0) {
					mServiceProxy.startService(UploadServiceDelegate.newResumeUploadsIntent(mServiceProxy));
			}

			Log.d(TAG, "Processing request. requestId: %s", requestId);

			// Get last stored request time.
			long photosLastRequestTime = getLastAutoUploadTime("auto_upload_last_photo_request_time");
			long videosLastRequestTime = getLastAutoUploadTime("auto_upload_last_video_request_time");

			// The larger of the two stored times decides whether this request is stale.
			long lastRequestTime = Math.max(photosLastRequestTime, videosLastRequestTime);

			Log.d(TAG, "Photos last request timestamp: " + photosLastRequestTime);
			Log.d(TAG, "Videos last request timestamp: " + videosLastRequestTime);
			Log.d(TAG, "Media last request timestamp: " + lastRequestTime);
			Log.d(TAG, "Current high watermark timestamp: " + highWatermarkTime);

			// Skips requests older than the last processed one. With a stored time of 1000, a
			// request whose high watermark is 999 does nothing, while 1000 reprocesses that
			// second.
			if (lastRequestTime <= highWatermarkTime) {

				sleepForVideos();

				try {
					CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
					boolean uploadPhotos = prefsMgr.shouldAutoSavePhotos();
					boolean uploadVideos = prefsMgr.shouldAutoSaveVideos();

					// Get new photos since the last request time.
					Map<String, ArrayList<String>> autoUploadAlbumToPhotosMap = fetchNewMedia(photosLastRequestTime, highWatermarkTime, MediaType.PHOTO);

					// Handling the case where both photos and videos are uploaded.

					if (uploadPhotos && uploadVideos) {

						// Photos and videos each use their own stored time as the lower bound, so
						// the two types can catch up independently.
						Map<String, ArrayList<String>> autoUploadAlbumToVideosMap = fetchNewMedia(videosLastRequestTime, highWatermarkTime, MediaType.VIDEO);
						
						// Both watermarks advance only after every upload intent has been started.
						// A SQLiteException from either fetch skips the updates, so the next
						// request covers the same window again.
						sendForUpload(autoUploadAlbumToPhotosMap);
						sendForUpload(autoUploadAlbumToVideosMap);

						// Store last request time
						updateLastAutoUploadTime("auto_upload_last_video_request_time", highWatermarkTime);
						updateLastAutoUploadTime("auto_upload_last_photo_request_time", highWatermarkTime);
						
					} 
					
					// Handling the cases where not both photos and videos are uploaded.

					else {
						
						// Handling the case where only videos are uploaded.
						if (uploadVideos) {
							
							// Only the video watermark advances on this path, so photos keep their
							// older lower bound for the next run that sends photos.
							Map<String, ArrayList<String>> autoUploadAlbumToVideosMap = fetchNewMedia(videosLastRequestTime, highWatermarkTime, MediaType.VIDEO);

							// Send videos for upload
							sendForUpload(autoUploadAlbumToVideosMap);

							// Store last request time
							updateLastAutoUploadTime("auto_upload_last_video_request_time", highWatermarkTime);
						} 
						
						// Otherwise photos are uploaded.
						else {
							
							// Send photos for upload
							sendForUpload(autoUploadAlbumToPhotosMap);

							// Store last request time
							updateLastAutoUploadTime("auto_upload_last_photo_request_time", highWatermarkTime);
						}
					}

				} catch (SQLiteException e) {
					// Logged and swallowed; run then stops the service through its finally block.
					Log.ex(TAG, "SQLiteException fetching new media", e);
				}

			}
		}

		/**
		 * Keys are bucket names. Each bucket becomes one upload intent whose Cloud Drive folder
		 * path is built from that name, and the total across all buckets is recorded once.
		 */
		public void sendForUpload(Map<String, ArrayList<String>> autoUploadAlbumToPhotosMap) {
			Context context = mServiceProxy.getApplicationContext();
			if (autoUploadAlbumToPhotosMap.isEmpty()) {
				Log.d(TAG, "No new media files to add to auto upload");
			} else {
				int totalUploads = 0;
				for (Map.Entry<String, ArrayList<String>> entry : autoUploadAlbumToPhotosMap.entrySet()) {

					String cloudDriveFolderPath = UploadServiceDelegate.buildCloudDriveUploadPath(context, entry.getKey());

					Intent uploadIntent = UploadServiceDelegate.newAutoUploadIntent(context, entry.getValue(), cloudDriveFolderPath);
					context.startService(uploadIntent);
					totalUploads += entry.getValue().size();
				}
				// Recorded only when at least one file was sent, so empty runs record nothing.
				recordMetric(totalUploads);
			}
		}
		
		private void recordMetric(int uploadCount) {
			// For example, "enqueuedByUnknown" when the intent carried no trigger source.
			String counterName = "enqueuedBy" + triggerSource;
			
			AggregatedMetricsCollector.getInstance().recordMetricCounter(TAG, MetricsEvent.AUTOSAVE_ENQUEUED_ITEM, counterName, uploadCount);
			
			Log.d(TAG, "Recorded metric for %d items enqueued from trigger %s", uploadCount, counterName);
		}

		/**
		 * Returns a map from bucket name to JSON strings holding "localPath" and, for videos,
		 * "duration". Rows are read newest _ID first, videos failing isValidVideoForAutoUpload are
		 * dropped, and paths the photos database already counts as uploaded are skipped. An empty
		 * map comes back when the query returns null or no row qualifies.
		 */
		public Map<String, ArrayList<String>> fetchNewMedia(long fromTimestampSeconds, long toTimestampSeconds, MediaType mediaType) {

			Log.d(TAG, "fetchNewMedia. startTime: " + fromTimestampSeconds + ", endTime: " + toTimestampSeconds + " - mediaType: " + mediaType.name());

			// The trailing slash keeps the LIKE pattern from matching sibling folders whose names
			// merely begin with the same text.
			String cloudDriveCameraPhotosDir = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getCloudDriveCameraPhotosDir() + "/";
			Cursor c = null;
			String bucketNameColumn = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			Uri contentUri = LocalMetadataDB.MEDIASTORE_IMAGES_URI;

			if (mediaType == MediaType.VIDEO) {
				bucketNameColumn = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
				contentUri = LocalMetadataDB.MEDIASTORE_VIDEO_URI;
			}

			String[] autoUploadProjectedColumns = getAutoUploadQueryProjectedColumns(mediaType, bucketNameColumn);
			String autoUploadQueryWhereClause = getAutoUploadQueryWhereClause();
			String[] autoUploadQueryWhereArgs = getAutoUploadQueryWhereArgs(mediaType, fromTimestampSeconds, toTimestampSeconds, cloudDriveCameraPhotosDir);
			String sortOrder = MediaStore.Images.Media._ID + " DESC";
			// The query can return null, which is handled below; the finally block closes a
			// non-null cursor even if processing throws.
			c = mServiceProxy.getApplicationContext().getContentResolver().query(contentUri, autoUploadProjectedColumns, autoUploadQueryWhereClause, autoUploadQueryWhereArgs, sortOrder);
            
			Map<String, ArrayList<String>> autoUploadAlbumToMediaMap = new HashMap<String, ArrayList<String>>();
			if(c != null) {
				try {
				    Log.d(TAG, c.getCount() + " " + mediaType + " files found to auto upload");
				    
				    // Open the writable database
				    AbstractCloudDrivePhotosDatabase db = CloudDrivePhotosDatabase.getWritableDatabase();
				    
				    while (c.moveToNext()) {
                        String mediaPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                        String mediaBucketName = c.getString(c.getColumnIndex(bucketNameColumn));
                        
                        Log.d(TAG, "Found media: bucketName = %1$s, mediaPath = %2$s", mediaBucketName, mediaPath);
                        
						// Don't proceed if this is a video and it is invalid for autoupload.    
                        if(mediaType == MediaType.VIDEO) {
                        	if(!isValidVideoForAutoUpload(mediaPath, (fromTimestampSeconds - 300000), toTimestampSeconds)) {
                        		continue;
                        	}
                        }
                        
                        // Check if this media has already been uploaded?
                        Long cloudNodesCount = db.queryAlreadyUploadedCount(mediaPath);
                        if(cloudNodesCount != null && cloudNodesCount > 0L) {
                            Log.i(TAG, "Media already uploaded. Skipping.");
                            continue;
                        }

                        Log.d(TAG, "Queuing this " + mediaType + " for AutoUpload");

                        
                        // Add it to the album map
                        if (!autoUploadAlbumToMediaMap.containsKey(mediaBucketName)) {
                            autoUploadAlbumToMediaMap.put(mediaBucketName, new ArrayList<String>());
                        }

                        // On a JSONException the partly filled object is still added below, so the
                        // entry may lack its duration.
                        JSONObject obj = new JSONObject();

                        try{
                            obj.put("localPath", mediaPath);

                            if (mediaType == MediaType.VIDEO) {
                                // Include the video duration from the local metadata database.
                                long duration = CloudDriveLibrary.getInstance().getLocalMetadataDB().getVideoDuration(mediaPath);
                                obj.put("duration", duration);
                            }
                        } catch(JSONException e) {
                            Log.e(TAG, "Unexpected JSONException while creating auto-upload upload string");
                            Log.dx(TAG, "Unexpected JSONException while creating auto-upload upload string", e);
                        }

                        autoUploadAlbumToMediaMap.get(mediaBucketName).add(obj.toString());
                    }
				}
				finally {
					c.close();
				}
			}
			

			return autoUploadAlbumToMediaMap;
		}
	}
}

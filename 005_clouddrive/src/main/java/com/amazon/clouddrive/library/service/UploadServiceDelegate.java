/*
 * Runs the body of an Android service that receives upload, resume, pause and cancel commands as
 * intents. It queues the requested files in the uploads database and sends them to the cloud store
 * one at a time on a single background thread. onStartCommand_impl turns each upload intent into
 * an EnqueueAndStartTask, which parses the requests, writes them in batches and then starts
 * BackgroundThread. On each pass the thread rereads the queue and checks connection, battery,
 * pause and storage state. It then uploads through SennaClient, either as one S3 form post or as
 * resumable 5 MB parts, and turns each outcome into queue removal, retry, metrics and
 * notifications. The command handlers and the thread share shouldLoopAgain, mActiveMonitors and
 * the thread's canceled and paused flags.
 */
package com.amazon.clouddrive.library.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;

import com.amazon.clouddrive.device.client.monitor.MultipartEntityWithMonitor;
import com.amazon.clouddrive.device.client.monitor.OperationMonitor;
import com.amazon.clouddrive.device.exception.CloudDriveException;
import com.amazon.clouddrive.device.exception.CloudDriveRetryableException;
import com.amazon.clouddrive.device.exception.NetworkException;
import com.amazon.clouddrive.device.net.AbstractHttpClient;
import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.device.receivers.NetworkStateReceiverDelegate;
import com.amazon.clouddrive.library.device.receivers.PowerStateReceiverDelegate;
import com.amazon.clouddrive.library.display.CloudDriveFragmentActivity;
import com.amazon.clouddrive.library.display.CloudDriveManageStorageFragment;
import com.amazon.clouddrive.library.display.CloudDriveUploadFragment;
import com.amazon.clouddrive.library.local.LocalAlbum;
import com.amazon.clouddrive.library.local.LocalMetadataDB;
import com.amazon.clouddrive.library.local.LocalPhoto;
import com.amazon.clouddrive.library.metrics.AggregatedMetricsCollector;
import com.amazon.clouddrive.library.metrics.ClientEventMetric;
import com.amazon.clouddrive.library.metrics.ForesterMetricsCollector;
import com.amazon.clouddrive.library.metrics.MetricStatus;
import com.amazon.clouddrive.library.metrics.MetricsEvent;
import com.amazon.clouddrive.library.metrics.MetricsHelper;
import com.amazon.clouddrive.library.model.CursorList;
import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.model.Photo;
import com.amazon.clouddrive.library.operations.UploadOperation;
import com.amazon.clouddrive.library.service.exception.CanceledException;
import com.amazon.clouddrive.library.service.exception.CloudDriveFullException;
import com.amazon.clouddrive.library.service.exception.InvalidUserStorageDetailsException;
import com.amazon.clouddrive.library.service.exception.LowBatteryException;
import com.amazon.clouddrive.library.service.exception.NoConnectionException;
import com.amazon.clouddrive.library.service.exception.UserPausedException;
import com.amazon.clouddrive.library.service.exception.WanTransferNotAllowedException;
import com.amazon.clouddrive.library.service.http.AuthPoolChangeTerminalException;
import com.amazon.clouddrive.library.service.http.CloudPhotoExistsException;
import com.amazon.clouddrive.library.service.http.InvalidParameterException;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.service.http.StorageLimitException;
import com.amazon.clouddrive.library.service.http.TerminalException;
import com.amazon.clouddrive.library.service.http.TransientException;
import com.amazon.clouddrive.library.service.http.UploadLocationResponse;
import com.amazon.clouddrive.library.service.http.UploadsNotCompletedException;
import com.amazon.clouddrive.library.service.upload.MultipartUpload;
import com.amazon.clouddrive.library.service.upload.S3Uploader;
import com.amazon.clouddrive.library.service.upload.UploadChunk;
import com.amazon.clouddrive.library.throttle.UploadThrottleGetter;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager;
import com.amazon.clouddrive.library.uploadprogress.UploadProgressMonitor;
import com.amazon.clouddrive.library.utils.BitmapHelper;
import com.amazon.clouddrive.library.utils.Constants;
import com.amazon.clouddrive.library.utils.ExifUtils;
import com.amazon.clouddrive.library.utils.HttpUtils;
import com.amazon.clouddrive.library.utils.ImageSize;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.SimpleAsyncTask;
import com.amazon.clouddrive.uploadlibrary.R;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;
import com.amazon.mShop.android.platform.services.ServiceDelegateBase;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service is used for uploading to the cloud.
 */
public class UploadServiceDelegate extends ServiceDelegateBase<UploadServiceProxy> {
    /**
     * Also used as the source name in every metric this class records and as the log tag.
     */
    public static final String TAG = "UploadService";

    /**
     * Extra that picks which of the four OPERATION_ values onStartCommand_impl runs; an intent
     * without it is ignored and not restarted.
     */
    private static final String KEY_OPERATION = "operation";
    private static final String OPERATION_UPLOAD = "upload";
    private static final String OPERATION_RESUME_UPLOAD = "resume_uploads";
    private static final String OPERATION_CANCEL_ACTIVE_UPLOADS = "cancel_active_uploads";
    private static final String OPERATION_PAUSE_ACTIVE_UPLOADS = "pause_active_uploads";
    /**
     * Despite the key text, this extra holds a list of JSON strings, one per file, each with a
     * localPath and an optional duration that createUploadRequests reads.
     */
    private static final String KEY_UPLOAD_PARAMS_JSON = "local_file_paths";
    private static final String KEY_CLOUD_FOLDER_PATH = "cloud_folder_path";
    /**
     * Extra holding ObjectIDs of local albums; when it is present it takes priority over the JSON
     * list, and an empty list ends the command with nothing enqueued.
     */
    private static final String KEY_ALBUM_IDS = "album_ids";
    /**
     * Boolean extra; every request built from an intent carrying true is an auto upload, which
     * attemptUploads may drop or hold back according to the auto-save, Wi-Fi and data-plan
     * settings.
     */
    private static final String AUTO_UPLOAD_REQUEST = "auto_upload_request";
    private static final String UPLOAD_WAKE_LOCK_TAG = "CloudDriveUploadWakeLock";
    private static final String UPLOAD_WIFI_LOCK_TAG = "CloudDriveUploadWifiLock";
    /**
     * Status the S3 form post is asked to answer with through the success_action_status field;
     * uploadToS3 treats any other status as a transient failure.
     */
    private static final int SUCCESS_STATUS_CODE = 201;

    /**
     * Resource IDs are reused as notification IDs here, so each notification kind has its own slot
     * and can be cancelled by the static clear methods below.
     */
    private static final int UPLOADS_NOT_COMPLETED_NOTIFICATION = R.string.adrive_lib_android_uploads_queued_message;

    private static final int UPLOAD_PROGRESS_NOTIFICATION = R.layout.notification_upload;
    private static final int UPLOAD_VIDEO_LIMIT_NOTIFICATION = R.string.adrive_lib_android_video_length_limit_title;
    private static final int UPLOAD_PHOTO_LIMIT_NOTIFICATION = R.string.adrive_lib_android_photo_size_limit_title;
    /**
     * Small fixed IDs for the storage and battery warnings; notifyNoSpace also posts through
     * notifyLowSpace under LOW_STORAGE_NOTIFICATION, so the full-storage and low-storage warnings
     * replace each other.
     */
    private static final int LOW_STORAGE_NOTIFICATION = 2;
    private static final int LOW_BATTERY_NOTIFICATION = 3;
    /**
     * Age after which delayIfNecessary starts a background refresh of the stored upload throttle;
     * the product is 900000 ms.
     */
    private static final long UPLOAD_DELAY_TTL_MS = 1000 * 60 * 15; // 15 min

    /**
     * Last delegate created, set in onCreate_impl; clearAllNotifications uses it to leave the
     * foreground state from a static context, and a later delegate replaces it.
     */
    private static UploadServiceDelegate mContext;
    /**
     * Set when new requests are enqueued and after each successful upload; attemptUploads reads
     * and clears it at the end of each pass and runs another pass only if it was set.
     */
    private final AtomicBoolean shouldLoopAgain = new AtomicBoolean();
    /**
     * In-flight upload monitors keyed by local file path; uploadFile adds and removes entries so
     * that pause and cancel commands can stop a transfer that is already running.
     */
    private Map<String,OperationMonitor> mActiveMonitors = new HashMap<>();
    /**
     * The single upload thread of this delegate, created by proceedWithUploads and interrupted in
     * onDestroy_impl.
     */
    private BackgroundThread mBackgroundThread;
    /**
     * Static, so it is shared by every enqueue task: a new task waits, up to 60 seconds, for the
     * previous one to count down before writing its own requests.
     */
    private static CountDownLatch mEnqueueTasksRunning;
    /**
     * Cached so that updateProgress edits the same builder that produced the foreground
     * notification instead of making a new one per file.
     */
    private NotificationCompat.Builder mUploadNotificationBuilder = null;
    /**
     * Non-null while the service is in the foreground; foregroundNotify checks it to call
     * startForeground only once per run, and endForeground clears it.
     */
    private Notification uploadProgressForegroundNotification = null;
    /**
     * Built lazily by createUploadObjectLimitNotification, one per media type, and reused on every
     * later warning of that type.
     */
    private NotificationCompat.Builder mUploadVideoLimitNotificationBuilder = null;
    private NotificationCompat.Builder mUploadPhotoLimitNotificationBuilder = null;

    /**
     * Creates a new UploadServiceDelegate.
     *
     * @param serviceProxy The proxy this is delegating to.
     */
    public UploadServiceDelegate(final UploadServiceProxy serviceProxy) {
        super(serviceProxy);
    }

    /**
     * Creates a thumbnail for an upload.
     *
     * The thumbnail is cropped to the given width and height.
     *
     * @param bitmapHelper an instance of BitmapHelper
     * @param localFilePath path of file to be uploaded
     * @param height desired thumbnail height
     * @param width desired thumbnail width
     * @return thumbnail of the file or null if no thumbnail could be generated
     */
    public static BitmapHelper.TrackedBitmap createUploadThumbnail(BitmapHelper bitmapHelper, final String localFilePath, int height, int width) {
        // Stays null unless a decode succeeds; on an out-of-memory error whatever was built so far
        // is recycled and null is returned, so callers must handle a null thumbnail.
        BitmapHelper.TrackedBitmap photoThumbnail = null;

        try {
            // Try for photo first
            photoThumbnail = bitmapHelper.decodeWithinBounds(new File(localFilePath), ImageSize.SIZE_256);

            if (photoThumbnail != null) {
                // Can be a photo
                photoThumbnail = bitmapHelper.cropBitmap(photoThumbnail, width, height);

                // Orientation from the EXIF data is passed to preRotate as degrees; 0 means the
                // pixels are already upright and no extra bitmap is made, while 90 rotates the
                // cropped thumbnail a quarter turn.
                final int orientation = ExifUtils.getOrientation(localFilePath);
                if (orientation != 0) {
                    final Matrix imgmtx = new Matrix();
                    imgmtx.preRotate(orientation);
                    photoThumbnail = bitmapHelper.createBitmap(photoThumbnail, imgmtx);
                }
            } else {
                // Try for video
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(localFilePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                if (bitmap != null) {
                    photoThumbnail = bitmapHelper.new TrackedBitmap(bitmap);
                    photoThumbnail = bitmapHelper.cropBitmap(photoThumbnail, width, height);
                }
            }
        } catch (BitmapHelper.TrackedBitmapOutOfMemory e) {
            Log.wx(TAG, "OOM creating upload thumbnail", e);
            if (photoThumbnail != null) {
                photoThumbnail.recycle();
                photoThumbnail = null;
            }
        }
        return photoThumbnail;
    }

    /**
     * Builds the command for an explicit file list; the JSON strings are parsed only later on the
     * enqueue task, so malformed entries are dropped there rather than here.
     */
    public static Intent newUploadIntent(Context context, ArrayList<String> uploadParamsJson, String cloudFolderPath) {
        Intent intent = new Intent(context, UploadServiceProxy.class);
        intent.putExtra(KEY_OPERATION, OPERATION_UPLOAD);
        intent.putStringArrayListExtra(KEY_UPLOAD_PARAMS_JSON, uploadParamsJson);
        intent.putExtra(KEY_CLOUD_FOLDER_PATH, cloudFolderPath);
        return intent;
    }

    /**
     * Album uploads carry only ObjectIDs; each album is resolved to its local photos and its own
     * cloud folder when the enqueue task runs.
     */
    public static Intent newUploadAlbumsIntent(Context context, ArrayList<ObjectID> albumIDs) {
        Intent intent = new Intent(context, UploadServiceProxy.class);
        intent.putExtra(KEY_OPERATION, OPERATION_UPLOAD);
        intent.putParcelableArrayListExtra(KEY_ALBUM_IDS, albumIDs);
        return intent;
    }

    /**
     * Same intent as newUploadIntent plus the auto-upload flag, which makes every request it
     * produces subject to the auto-save checks in attemptUploads.
     */
    public static Intent newAutoUploadIntent(Context context, ArrayList<String> uploadParamsJson, String cloudFolderPath) {
        Intent intent = newUploadIntent(context, uploadParamsJson, cloudFolderPath);
        intent.putExtra(AUTO_UPLOAD_REQUEST, true);
        return intent;
    }

    /**
     * Resume, cancel and pause intents carry only the operation key; onStartCommand_impl needs no
     * other extra for them.
     */
    public static Intent newResumeUploadsIntent(Context context) {
        Intent intent = new Intent(context, UploadServiceProxy.class);
        intent.putExtra(KEY_OPERATION, OPERATION_RESUME_UPLOAD);
        return intent;
    }

    public static Intent newCancelActiveUploadsIntent(Context context) {
        Intent intent = new Intent(context, UploadServiceProxy.class);
        intent.putExtra(KEY_OPERATION, OPERATION_CANCEL_ACTIVE_UPLOADS);
        return intent;
    }

    public static Intent newPauseActiveUploadsIntent(Context context) {
        Intent intent = new Intent(context, UploadServiceProxy.class);
        intent.putExtra(KEY_OPERATION, OPERATION_PAUSE_ACTIVE_UPLOADS);
        return intent;
    }

    /**
     * Builds the cloud folder as base directory, then device model, then a slash and the album
     * name; no separator is inserted between the base directory and the model, and the base falls
     * back to the US resource string when no marketplace entry matches.
     */
    public static String buildCloudDriveUploadPath(Context context, String albumName) {
        String defaultUploadBaseDir = context.getString(R.string.adrive_lib_android_images_upload_base_directory_us);
        String userDomain = getUserDomain(context);
        String uploadBaseDir = getBaseDirByMarketplace(context, userDomain, defaultUploadBaseDir);

        String folder = uploadBaseDir + Build.MODEL + "/" + albumName;
        return folder;
    }


    /**
     * Records a path in the already_uploaded table after a successful or deduplicated upload;
     * CONFLICT_REPLACE makes an insert that conflicts with an existing row replace it instead of
     * failing.
     */
    private static void addToAlreadyUploaded(String localFilePath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_file_path", localFilePath);

        CloudDrivePhotosDatabase.getWritableDatabase().insertWithOnConflict("already_uploaded",
                null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the user domain held by the Senna client's endpoint; the context argument is not
     * read.
     */
    private static String getUserDomain(final Context context) {
        String userDomain = CloudDriveLibrary.getInstance().getSennaClient().getEndpoint().getUserDomain();

        Log.d(TAG, "Got user domain = %1$s from sharedprefs", userDomain);
        return userDomain;
    }


    /**
     * Returns the default when the domain is null or absent from
     * MARKETPLACE_TO_UPLOAD_DIR_RESOURCE; otherwise it returns the string resource mapped to that
     * domain.
     */
    private static String getBaseDirByMarketplace(final Context context, String userDomain, String defaultUploadBaseDir) {
        String uploadBaseDir = defaultUploadBaseDir;
        if (userDomain != null) {
            Integer dirResId = Constants.MARKETPLACE_TO_UPLOAD_DIR_RESOURCE.get(userDomain);
            if (dirResId != null) {
                uploadBaseDir = context.getResources().getString(dirResId);
            }
        }
        return uploadBaseDir;
    }

    /**
     * The clear methods below cancel by the same IDs the upload thread posts with; they are static
     * and need only a Context, not a running service.
     */
    public static void clearLowStorageNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(LOW_STORAGE_NOTIFICATION);
    }

    public static void clearLowBatteryNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
        .cancel(LOW_BATTERY_NOTIFICATION);
    }

    public static void clearUploadingNotification(Context context) {
        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancel(UPLOAD_PROGRESS_NOTIFICATION);
    }

    public static void clearPhotoSizeNotification(Context context) {
        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancel(UPLOAD_PHOTO_LIMIT_NOTIFICATION);
    }

    public static void clearVideoSizeNotification(Context context) {
        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancel(UPLOAD_VIDEO_LIMIT_NOTIFICATION);
    }

    /**
     * Cancels every notification kind this class posts, then leaves the foreground state on the
     * last created delegate; any exception from that step is swallowed.
     */
    public static void clearAllNotifications(Context context) {
        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancel(UPLOAD_VIDEO_LIMIT_NOTIFICATION);
        notificationManager.cancel(UPLOAD_PHOTO_LIMIT_NOTIFICATION);
        notificationManager.cancel(UPLOAD_PROGRESS_NOTIFICATION);
        notificationManager.cancel(LOW_BATTERY_NOTIFICATION);
        notificationManager.cancel(LOW_STORAGE_NOTIFICATION);

        try {
            // in case we're still running.
            if (mContext != null) {
                mContext.endForeground();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Casts the network manager's delegate to the receiver type this class reads connection status
     * from; a delegate of another type fails here with ClassCastException.
     */
    private static NetworkStateReceiverDelegate getNetworkConnectivity() {
        BroadcastReceiverDelgateBase temp = CloudDriveLibrary.getInstance().getDeviceStateManager()
                .getNetworkManager().getDelegate();
        NetworkStateReceiverDelegate networkStateReceiverDelegate = (NetworkStateReceiverDelegate) temp;

        return networkStateReceiverDelegate;
    }

    /**
     * Starts the upload thread once per delegate; if one was already created, running or finished,
     * the call only logs. Work enqueued while a thread runs reaches it through shouldLoopAgain
     * instead.
     */
    private void proceedWithUploads() {
        if (mBackgroundThread == null) {
            mBackgroundThread = new BackgroundThread();
            mBackgroundThread.start();
            Log.d(TAG, "Started new BackgroundThread");
        } else {
            Log.d(TAG, "BackgroundThread already exists");
        }
    }

    /**
     * Refreshes the server-supplied delay between uploads off the upload thread; creation is
     * guarded by the class lock and an alive check, so at most one instance runs at a time.
     */
    private static class UploadThrottleRunner extends Thread {
        private static UploadThrottleRunner instance = null;

        public static void kickOffUpdateThread(Context appContext) {
            synchronized (UploadThrottleRunner.class) {
                // A thread that has finished is replaced, so a new refresh can start once the
                // previous one has ended.
                if (instance != null && instance.isAlive()) {
                    Log.d(TAG, "UploadThrottleRunner already started");
                } else {
                    instance = new UploadThrottleRunner(appContext);
                    instance.start();
                    Log.i(TAG, "new UploadThrottleRunner started");
                }
            }
        }

        private Context context;

        private UploadThrottleRunner(final Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Stores the delay together with the current time; delayIfNecessary compares that time
            // with UPLOAD_DELAY_TTL_MS. On a NetworkException neither value changes, so the next
            // delay check starts another attempt.
            try {
                CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

                long uploadThrottleMs = UploadThrottleGetter.getUploadThrottleDelayInMs(context);
                prefsMgr.putUploadThrottleInMs(uploadThrottleMs);
                prefsMgr.putUploadThrottleLastUpdatedDate(new Date());
            } catch (NetworkException nex) {
                Log.dx(TAG, "Caught exception while trying to get uploadThrottle", nex);
            }
        }
    }

    @Override
    public void onCreate_impl() {
        super.onCreate_impl();

        Log.d(TAG, "UploadService onCreate()");

        // Published for clearAllNotifications, which has no instance of its own.
        mContext = this;

        // Sets up the library before any command handler or thread calls
        // CloudDriveLibrary.getInstance().
        CloudDriveLibrary.initialize(mServiceProxy.getApplicationContext());
    }

    @Override
    public void onDestroy_impl() {
        super.onDestroy_impl();
        // Interrupting makes a sleep in delayIfNecessary throw, and the check after each upload
        // ends the loop as well, so the thread stops and its finally block releases the locks.
        if (mBackgroundThread != null) {
            mBackgroundThread.interrupt();
        }

        // Drops the foreground notification together with the service, whether or not the thread
        // reached its own cleanup.
        endForeground();

        Log.d(TAG, "Stopping UploadService");
    }

    /**
     * Requests are grouped by this ID for metrics; when no session is stored, all requests share
     * the fixed fallback name and so one metrics bucket.
     */
    private String getSessionId() {
        CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        String sessionId = prefsMgr.getCurrentSessionId();
        sessionId = sessionId == null ? "defaultSessionId" : sessionId;
        return sessionId;
    }

    /**
     * Returns START_NOT_STICKY for a null intent, missing extras or a missing operation, so such
     * starts are not restarted; every other start, including an unknown operation, returns
     * START_STICKY.
     */
    public int onStartCommand_impl(final Intent intent, final int flags, final int startId) {
        int result = Service.START_NOT_STICKY;

        if (intent == null) {
            Log.d(TAG, "null intent received in onStartCommand()");
            return result;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return result;
        }

        String operation = extras.getString(KEY_OPERATION);
        if (operation == null) {
            return result;
        }

        CloudDriveLibrary.initialize(mServiceProxy.getApplicationContext());

        // Every command except resume clears the cloud-drive-full flag below, which lets
        // foregroundNotify show the progress notification again and lets notifyNoSpace warn again.
        boolean shouldClearDataPlanLimitFlag = true;

        if (operation.equals(OPERATION_UPLOAD)) {
            Log.d(TAG, "New upload intent received");

            ArrayList<ObjectID> albumIds = intent.getParcelableArrayListExtra(KEY_ALBUM_IDS);
            boolean autoUploadRequest = extras.getBoolean(AUTO_UPLOAD_REQUEST, false);

            ArrayList<String> uploadParamsJsonList = extras.getStringArrayList(KEY_UPLOAD_PARAMS_JSON);
            String cloudFolderPath = extras.getString(KEY_CLOUD_FOLDER_PATH);

            // The album list wins whenever its extra is present, even if a JSON list is also set;
            // a null or empty album list ends the command without enqueueing anything.
            if (intent.hasExtra(KEY_ALBUM_IDS)) {
                if (albumIds == null || albumIds.size() == 0) {
                    return result;
                }
                // Enqueueing reads the databases and parses JSON, so it runs on an async task,
                // which starts the upload thread itself when it finishes.
                new EnqueueAndStartTask(albumIds, autoUploadRequest).setName("UploadEnqueueTask").execute();
            } else {
                if (uploadParamsJsonList == null) {
                    return result;
                }
                new EnqueueAndStartTask(uploadParamsJsonList, cloudFolderPath, autoUploadRequest).setName("UploadEnqueueTask").execute();
            }
        } else if (operation.equals(OPERATION_RESUME_UPLOAD)) {
            // PREPARING is set in this class only by foregroundNotify when a run begins showing
            // progress; a resume arriving then leaves that run alone instead of calling
            // proceedWithUploads.
            TransferStateManager.TransferState transferState = CloudDriveLibrary.getInstance().getTransferStateManager().getUploadStateInfo().getState();
            if (transferState != TransferStateManager.TransferState.PREPARING) {
                Log.d(TAG, "Resuming upload");
                proceedWithUploads();
            } else {
                Log.d(TAG, "Resume upload intent received but items are being prepared - will not interrupt");
            }
            // Resume keeps the full-storage flag, so an unchanged full state is not announced
            // again just because uploads were resumed.
            shouldClearDataPlanLimitFlag = false;
        } else if (operation.equals(OPERATION_CANCEL_ACTIVE_UPLOADS)) {
            Log.d(TAG, "Cancel active uploads");
            // Sets the thread's canceled flag, which nothing in this class resets, and then stops
            // any transfers that are in flight.
            cancelAllUploads();
        } else if (operation.equals(OPERATION_PAUSE_ACTIVE_UPLOADS)) {
            Log.d(TAG, "Pause active uploads");
            pauseAllUploads();
        }

        if (shouldClearDataPlanLimitFlag) {
            CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setNotifiedCloudDriveFull(false);
        }

        Log.d(TAG, "Start command received by UploadService");
        return Service.START_STICKY;
    }

    /**
     * Turns each JSON string into a request that shares the given folder, album ID, auto flag and
     * current session ID. A duration of 5000 gives a VIDEO request with 5000 ms. An entry that is
     * not JSON or lacks localPath is logged and skipped, so the result can be shorter than the
     * input.
     */
    private List<UploadRequest> createUploadRequests(List<String> uploadParamsJsonList, String cloudFolderPath, String albumId, boolean autoUploadRequest) {
        String currentSessionId = getSessionId();

        List<UploadRequest> uploadRequests = new ArrayList<>(uploadParamsJsonList.size());
        for (String uploadRequest : uploadParamsJsonList) {

            try {
                JSONObject json = new JSONObject(uploadRequest);
                // a duration of -1 marks a photo
                long durationMillis = json.optLong("duration", -1L);
                MediaType mediaType = durationMillis == -1L
                                            ? MediaType.PHOTO : MediaType.VIDEO;

                UploadRequest newRequest = new UploadRequest(json.getString("localPath")
                                              ,cloudFolderPath,  albumId, autoUploadRequest, mediaType, durationMillis, currentSessionId);

                uploadRequests.add(newRequest);

            } catch (JSONException e) {
                Log.e(TAG, "Unexpected JSONException while reading upload params", e);
            }
        }

        return uploadRequests;
    }

    /**
     * Sets the thread's pause flag, which is seen at its next check, then cancels the monitors so
     * a running transfer stops now rather than when it ends.
     */
    private void pauseAllUploads() {
        if (mBackgroundThread != null) {
            mBackgroundThread.userPause();
        }

        stopUploadThroughMonitor();
    }

    private void cancelAllUploads() {
        if (mBackgroundThread != null) {
            mBackgroundThread.cancel();
        }

        stopUploadThroughMonitor();
    }

    /**
     * Cancels each registered monitor and drops it from the map while holding the map's lock; an
     * exception thrown by one cancel is logged with its path.
     */
    private void stopUploadThroughMonitor() {
        synchronized(mActiveMonitors) {
            Set<String> uploadedFiles = mActiveMonitors.keySet();
            for(String requestId : uploadedFiles) {
                try {
                    OperationMonitor monitor = mActiveMonitors.get(requestId);
                    if (monitor != null) {
                        monitor.cancel();
                        mActiveMonitors.remove(requestId);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Caught exception while cancelling upload for %s", requestId);
                }
            }
        }
    }

    /**
     * Lazily builds the progress notification; tapping it opens the notification class on the
     * upload settings fragment. FLAG_UPDATE_CURRENT refreshes the extras of an existing
     * PendingIntent with request code 0, and FLAG_ACTIVITY_CLEAR_TOP brings an existing instance
     * of that activity to the top.
     */
    private NotificationCompat.Builder createUploadNotificationBuilder() {
        if (mUploadNotificationBuilder == null) {
            Intent resumeUploadIntent = new Intent(mServiceProxy,
                    CloudDriveLibrary.getInstance().getNotificationClass());
            resumeUploadIntent.setAction(Intent.ACTION_MAIN);
            resumeUploadIntent.putExtra(CloudDriveFragmentActivity.CLOUD_DRIVE_FRAGMENT_TYPE, CloudDriveFragmentActivity.FRAGMENT_UPLOAD_SETTINGS);
            resumeUploadIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resumeUploadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(mServiceProxy, 0, resumeUploadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mUploadNotificationBuilder = new NotificationCompat.Builder(mServiceProxy)
                    .setSmallIcon(R.drawable.upload_notification_icon)
                    .setContentTitle(mServiceProxy.getResources().getText(R.string.adrive_lib_android_uploading))
                    .setTicker(mServiceProxy.getResources().getText(R.string.adrive_lib_android_uploading))
                    .setContentText("")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
        }

        return mUploadNotificationBuilder;
    }

    /**
     * Builds from the cached builder, so the result carries whatever text and icon updateProgress
     * last set.
     */
    private Notification createUploadProgressNotification() {
        return createUploadNotificationBuilder().build();
    }

    /**
     * Returns a warning for a file skipped over a size limit, caching one builder per media type;
     * later calls reuse the cached builder, so the action and texts passed then are not applied.
     */
    private Notification createUploadObjectLimitNotification(MediaType objectType, final String action, final String message, final String title, final String contentTitle) {
        NotificationCompat.Builder mNotificationBuilder = objectType == MediaType.PHOTO ? mUploadPhotoLimitNotificationBuilder: mUploadVideoLimitNotificationBuilder;

        if(mNotificationBuilder == null) {
            Intent resumeUploadIntent = new Intent(mServiceProxy,
                CloudDriveLibrary.getInstance().getNotificationClass());
            resumeUploadIntent.setAction(action);
            resumeUploadIntent.putExtra(CloudDriveFragmentActivity.CLOUD_DRIVE_FRAGMENT_TYPE, CloudDriveFragmentActivity.FRAGMENT_UPLOAD_SETTINGS);
            resumeUploadIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            resumeUploadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(mServiceProxy, 0, resumeUploadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mNotificationBuilder = new NotificationCompat.Builder(mServiceProxy)
                .setSmallIcon(R.drawable.stat_sys_warning)
                .setTicker(message)
                .setContentTitle(title)
                .setContentText(contentTitle)
                .setContentIntent(pendingIntent)
                .setOngoing(false)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

            if (objectType == MediaType.PHOTO) {
                mUploadPhotoLimitNotificationBuilder = mNotificationBuilder;
            } else {
                mUploadVideoLimitNotificationBuilder = mNotificationBuilder;
            }
        }

        return mNotificationBuilder.build();
    }


    /**
     * Synchronized with endForeground so that the notification field and the foreground state
     * change together. The service enters the foreground only when signed in, with auto-save on,
     * not already in the foreground and with no full-storage warning sent; otherwise it leaves the
     * foreground or only logs.
     */
    private synchronized void foregroundNotify() {
        if (!CloudDriveLibrary.getInstance().getIdentityManager().signedIn() || !CloudDrivePreferencesManager.isAutoSaveEnabled(mServiceProxy)) {
            endForeground();
            Log.d(TAG, "Not creating foreground notification because not signed in or auto-save is off");
            return;
        }

        if (uploadProgressForegroundNotification == null && !CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().hasNotifiedCloudDriveFull()) {
            CloudDriveLibrary.getInstance().getTransferStateManager().setUploadState(TransferStateManager.TransferState.PREPARING);

            uploadProgressForegroundNotification = createUploadProgressNotification();
            mServiceProxy.startForeground(UPLOAD_PROGRESS_NOTIFICATION, uploadProgressForegroundNotification);
            Log.d(TAG, "Created new notification; set upload to PREPARING");
        } else {
            Log.d(TAG, "Notification already exists");
        }
    }

    /**
     * stopForeground(true) also removes the notification; clearing the field lets the next run
     * enter the foreground again.
     */
    private synchronized void endForeground() {
        mServiceProxy.stopForeground(true);
        uploadProgressForegroundNotification = null;
    }

    /**
     * Runs on a background worker with either a JSON file list and one folder or a list of album
     * IDs; a null albumIDs field selects the file-list path.
     */
    private class EnqueueAndStartTask extends SimpleAsyncTask<Void, Void, Void> {

        private List<UploadRequest> uploadRequests = null;
        private List<String> uploadParamJsonList = null;

        private String cloudFolderPath = null;
        private final List<ObjectID> albumIDs;
        private boolean autoUpload = false;

        public EnqueueAndStartTask(List<String> uploadParamJsonList, String cloudFolderPath, boolean autoUploadRequest) {
            this.uploadParamJsonList = uploadParamJsonList;
            this.cloudFolderPath = cloudFolderPath;
            this.autoUpload = autoUploadRequest;
            this.albumIDs = null;
        }

        public EnqueueAndStartTask(List<ObjectID> albumIDs, boolean autoUploadRequest) {
            this.albumIDs = albumIDs;
            this.autoUpload = autoUploadRequest;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // wait for a running enqueue task to finish first
            if (mEnqueueTasksRunning != null
                    && mEnqueueTasksRunning.getCount() > 0) {
                try {
                    // The wait is bounded at 60 seconds and an interrupt skips it, so an earlier
                    // task that never counts down delays later tasks but does not block them.
                    mEnqueueTasksRunning.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException ex) {
                    // proceed without waiting
                }
            }

            // Replaces the shared latch; onPostExecute counts it down only after asking the upload
            // thread to start.
            mEnqueueTasksRunning = new CountDownLatch(1);

            uploadRequests = new ArrayList<>();

            if (albumIDs == null) {
                uploadRequests.addAll(createUploadRequests(uploadParamJsonList, cloudFolderPath, null, autoUpload));
            } else {
                LocalMetadataDB metadataDb = CloudDriveLibrary.getInstance().getLocalMetadataDB();
                for (ObjectID id : albumIDs) {
                    // Each album gets a folder built from its display name; only LocalPhoto
                    // entries become requests, and each one stores the album's ID.
                    LocalAlbum album = metadataDb.getAlbum(id);
                    String albumName = album.getDisplayName();
                    String cloudFolderPath = buildCloudDriveUploadPath(mServiceProxy.getApplicationContext(), albumName);
                    List<String> uploadParamsJsonList = new ArrayList<>();
                    CursorList<Photo> photos = album.getPhotos();
                    for (Photo p : photos) {
                        if (p instanceof LocalPhoto) {
                            uploadParamsJsonList.add(UploadOperation.createJsonParameterString(p));
                        }
                    }
                    uploadRequests.addAll(createUploadRequests(uploadParamsJsonList, cloudFolderPath, id.toString(), autoUpload));
                }
            }
            // enqueue 10 items at a time
            Log.d(TAG, "Started enqueueing " + uploadRequests.size() + " items");
            int startIndex = 0;
            int enqueued = 0;
            // Writes the requests in slices of 10: for 23 requests the slices are 0 to 10, 10 to
            // 20 and 20 to 23, and enqueued ends at 23. shouldLoopAgain is set after each slice so
            // a running upload pass picks up the new rows.
            while (startIndex < uploadRequests.size()) {
                List<UploadRequest> batch;
                if (startIndex + 10 <= uploadRequests.size()) {
                    batch = uploadRequests.subList(startIndex, startIndex + 10);
                    enqueued += 10;
                    startIndex += 10;
                } else {
                    batch = uploadRequests.subList(startIndex, uploadRequests.size());
                    enqueued += uploadRequests.size() - startIndex;
                    startIndex = uploadRequests.size();
                }
                UploadsHelper.putUploadRequests(batch);
                Log.d(TAG, "Enqueued " + enqueued + " items so far");
                shouldLoopAgain.set(true);
            }
            Log.d(TAG, "Completed batch enqueueing " + uploadRequests.size() + " items");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after doInBackground has written every request; starting the thread before
            // releasing the latch means a waiting task begins its own work only after this task's
            // thread has been requested.
            Log.d(TAG, "Enqueue complete, will try to proceed");
            proceedWithUploads();
            mEnqueueTasksRunning.countDown();
        }
    }

    /**
     * One upload run: run() wraps attemptUploads, turns each stop reason into a transfer state and
     * then stops the service. canceled and userPaused are only ever set to true, so once either is
     * set the thread stops at its next check.
     */
    private class BackgroundThread extends Thread {
        private boolean canceled = false;
        private boolean userPaused = false;
        /**
         * Byte totals for progress reporting; they start at zero for each thread and grow across
         * its passes.
         */
        private long totalUploadSizeBytes = 0;
        private long totalBytesUploadedSoFar = 0;
        private long autoUploadPhotoBytesSoFar = 0;
        private long autoUploadVideoBytesSoFar = 0;
        /**
         * Back-off added before each upload after a failure; a success or dedup resets it to 0,
         * and increaseErrorDelay grows it.
         */
        private int errorDelayMs = 0;
        /**
         * Counters per session ID, published and emptied by recordMetrics.
         */
        private Map<String, UploadMetrics> uploadMetrics = new HashMap<>();

        private DateTime uploadStartTimeUTC;

        /**
         * Whenever five or more sessions are tracked, all of them are published and cleared before
         * this lookup, even if the requested session is among them; that session's counting then
         * restarts in a new object.
         */
        private UploadMetrics getUploadMetrics(String sessionId) {
            int maxSessionsBeforePublishing = 5;
            if (uploadMetrics.size() >= maxSessionsBeforePublishing) {
                // Record metrics now
                recordMetrics();
            }
            if (!uploadMetrics.containsKey(sessionId)) {
                uploadMetrics.put(sessionId, new UploadMetrics());
            }
            return uploadMetrics.get(sessionId);
        }

        /**
         * Plain counters for one session; recordUploadMetrics reports only those above zero.
         */
        private class UploadMetrics {
            private int metricUploadAutoCount = 0;
            private int metricUploadAutoVideoCount = 0;
            private int metricUploadAutoVideoFailure = 0;
            private int metricUploadAutoPhotoFailure = 0;
            private int metricUploadAttempts = 0;
            private int metricUploadUserFailure = 0;
            private int metricUploadTerminalFailure = 0;
            private int metricUploadTransientFailure = 0;
            private int metricUploadDedupes = 0;
        }

        private PowerManager.WakeLock mWakeLock;
        private WifiManager.WifiLock mWifiLock;

        private void cancel() {
            canceled = true;
        }

        private void userPause() {
            userPaused = true;
        }

        /**
         * A partial wake lock keeps the CPU running with the screen off during the run; a new lock
         * object is made on each call, and releaseWakeLock in attemptUploads' finally block gives
         * it back.
         */
        private void aquireWakeLock() {
            mWakeLock = ((PowerManager)(mServiceProxy.getSystemService(Context.POWER_SERVICE))).newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, UPLOAD_WAKE_LOCK_TAG);
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }

        /**
         * A full Wi-Fi lock keeps the Wi-Fi radio active for the run and is released in the same
         * finally block as the wake lock.
         */
        private void aquireWifiLock() {
            mWifiLock = ((WifiManager)(mServiceProxy.getSystemService(Context.WIFI_SERVICE))).createWifiLock(
                    WifiManager.WIFI_MODE_FULL, UPLOAD_WIFI_LOCK_TAG);
            if (!mWifiLock.isHeld()) {
                mWifiLock.acquire();
            }
        }

        private void releaseWakeLock() {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        }

        private void releaseWifiLock() {
            if (mWifiLock != null) {
                mWifiLock.release();
                mWifiLock = null;
            }
        }

        /**
         * Cancel is checked before pause, and both before the battery. A level of 0 or below never
         * counts as low. For example a level of 10 with a threshold of 15 throws
         * LowBatteryException when not charging, but passes while charging.
         */
        private void throwIfCanceledOrPaused() throws CanceledException, UserPausedException, LowBatteryException {
            if (canceled) {
                throw new CanceledException();
            } else if (isPausedOrFutureUploadsPaused()) {
                throw new UserPausedException();
            }

            BroadcastReceiverDelgateBase temp = CloudDriveLibrary.getInstance().getDeviceStateManager()
                    .getPowerManager().getDelegate();
            PowerStateReceiverDelegate pwrMgr = (PowerStateReceiverDelegate) temp;

            int batteryLevelPercent = pwrMgr.getCurrentBatteryLevel();

            if (batteryLevelPercent > 0
                    && batteryLevelPercent < pwrMgr.getLowBatteryThresholdPercentage()
                    && pwrMgr.isDeviceCharging() == false) {
                throw new LowBatteryException();
            }
        }

        /**
         * Pause comes from this thread's flag or from the stored future-uploads-paused preference,
         * so a pause set in settings also stops the run.
         */
        private boolean isPausedOrFutureUploadsPaused() {
            boolean futureUploadsPaused = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getFutureUploadsPausedState();
            return userPaused || futureUploadsPaused;
        }

        /**
         * Stored as whole seconds since the epoch under last_upload_completed_time; apply() writes
         * the value without blocking this thread.
         */
        private void updateLastUploadTime() {
            SharedPreferences sp = mServiceProxy.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);

            // Store the last upload time in seconds
            sp.edit().putLong("last_upload_completed_time", System.currentTimeMillis() / 1000l).apply();
        }

        @Override
        public void run() {
            TransferStateManager transferStateMgr = CloudDriveLibrary.getInstance().getTransferStateManager();

            try {
                if (CloudDriveLibrary.getInstance().getIdentityManager().signedIn()) {
                    uploadStartTimeUTC = new DateTime(DateTimeZone.UTC);
                    // attemptUploads returns normally when the queue is empty or the run was
                    // interrupted; every other stop reason arrives as one of the exceptions below.
                    attemptUploads();
                    transferStateMgr.setUploadFinished();
                } else {
                    // Not signed in: nothing is uploaded and the back-off is reset.
                    errorDelayMs = 0;
                }
            } catch (CanceledException e) {
                Log.i(TAG, "Uploads canceled.");
            } catch (UserPausedException e) {
                // Each handler maps a stop reason to a transfer state so the UI can show why
                // uploads halted; a cancel sets no state.
                transferStateMgr.setUploadState(TransferStateManager.TransferState.PAUSED_USER);
                Log.i(TAG, "Uploads paused by user.");
            } catch (LowBatteryException e) {
                transferStateMgr.setUploadLowBatteryPaused(mServiceProxy.getApplicationContext());

                NotificationManager notificationManager = (NotificationManager) mServiceProxy.
                        getSystemService(Context.NOTIFICATION_SERVICE);
                notifyLowBattery(notificationManager);
                Log.i(TAG, "Uploads paused due to low battery.");
            } catch (NoConnectionException e) {
                transferStateMgr.setUploadState(TransferStateManager.TransferState.PAUSED_CONNECTION);
                Log.i(TAG, "Skipping upload; no network connection.");
            } catch (WanTransferNotAllowedException e) {
                transferStateMgr.setUploadState(TransferStateManager.TransferState.PAUSED_WIFI);
                Log.i(TAG, "Skipping upload; transfer on WAN is disabled.");
            } catch (CloudDriveFullException e) {
                Log.i(TAG, "Upload stopped; Cloud Drive is full.");
                transferStateMgr.setUploadState(TransferStateManager.TransferState.PAUSED_STORAGE_FULL);

                // onCloudDriveFull warns at most once per warning level and asks the storage check
                // service to refresh the numbers.
                onCloudDriveFull();
            } catch (StorageLimitException e) {
                // Reached from attemptUploads when only video uploads were held back for a prime
                // status 1 account.
                Log.i(TAG, "Video uploads are paused. Cloud Drive full.");
                transferStateMgr.setUploadState(TransferStateManager.TransferState.PAUSED_STORAGE_FULL);
            } catch (UploadsNotCompletedException e) {
                // Thrown when the run's total differs from its successes; items that failed
                // transiently are still queued, and the user is told once.
                Log.i(TAG, "Few uploads failed and are queued.");
                notifyUploadsNotCompleted();
                transferStateMgr.setUploadState(TransferStateManager.TransferState.PAUSED_TRANSIENT_ERRORS);
            } finally {
                // Every outcome, including unchecked errors, stops the service; queued rows stay
                // in the database for the next start.
                mServiceProxy.stopSelf();
            }
        }

        /**
         * Level 3 marks no free space. Below level 3 the user is warned once and the level raised,
         * so a repeated call only restarts the storage check.
         */
        private void onCloudDriveFull() {
            CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
            int currentWarningLevel = prefsMgr.getLowStorageWarningLevel();

            if (currentWarningLevel < 3) {

                NotificationManager notificationManager = (NotificationManager) mServiceProxy.
                        getSystemService(Context.NOTIFICATION_SERVICE);
                notifyNoSpace(notificationManager);
                prefsMgr.putLowStorageWarningLevel(3);
            }
            mServiceProxy.startService(
                    new Intent(mServiceProxy, CheckStorageServiceProxy.class));
        }

        /**
         * Treats null and empty queue reads alike, since UploadsHelper may return either when
         * nothing is queued.
         */
        private boolean isNullOrEmpty(List<UploadRequest> list) {
            return (list == null || list.isEmpty());
        }

        private void attemptUploads()
                throws NoConnectionException, WanTransferNotAllowedException, CanceledException, CloudDriveFullException,
                    UserPausedException, LowBatteryException, StorageLimitException,
                    UploadsNotCompletedException {

            try {
                NotificationManager notificationManager = (NotificationManager) mServiceProxy.getSystemService(Context.NOTIFICATION_SERVICE);

                // This first read only decides whether there is work and whether the run is
                // auto-only; the loop below rereads both queues on every pass.
                List<UploadRequest> toManualUpload = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.MANUAL);
                List<UploadRequest> toAutoUpload = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.AUTO);

                if (isNullOrEmpty(toManualUpload) && isNullOrEmpty(toAutoUpload)) {
                    Log.d(TAG, "Nothing to upload");
                    return;
                }
                boolean notified = false;
                TransferStateManager transferStateManager = CloudDriveLibrary.getInstance().getTransferStateManager();
                Log.d(TAG, "Current upload state: " + transferStateManager.getUploadStateInfo().getState());

                // Auto upload settings are enforced when only auto upload requests are queued
                boolean isAutoUpload = isNullOrEmpty(toManualUpload);

                // Wi-Fi is required only when every queued request is an auto upload; a single
                // manual request lets the run start on any connection status. The same check is
                // repeated after the locks are taken.
                verifyConnectionAndUploadNotCanceled(isAutoUpload);

                aquireWakeLock();
                aquireWifiLock();

                verifyConnectionAndUploadNotCanceled(isAutoUpload);

                // Registration is attempted on each run until an ID is stored; its failures are
                // only logged, and uploads continue anyway.
                try {
                    verifyDeviceRegistered();
                } catch (InvalidParameterException e) {
                    Log.w(TAG, "Failed to register device.");
                    Log.dx(TAG, "InvalidParameterException while registering device", e);
                } catch (TerminalException e) {
                    Log.w(TAG, "Failed to register device.");
                    Log.dx(TAG, "TerminalException while registering device", e);
                } catch (TransientException e) {
                    Log.w(TAG, "Failed to register device.");
                    Log.dx(TAG, "TransientException while registering device", e);
                } catch (JSONException e) {
                    Log.w(TAG, "Failed to register device.");
                    Log.dx(TAG, "JSONException while registering device", e);
                }

                // The prefetched prime status and free space are used when the service cannot be
                // asked; a successful query overrides both.
                CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
                int userPrimeStatus = prefsMgr.getPrefetchedUserPrimeStatusDetail();
                long freeSpace = prefsMgr.getPrefetchedFreeSpace();
                try {
                    CloudDriveManageStorageFragment.UserStorageDetails userStorageDetails = getUserStorageDetails();
                    freeSpace = userStorageDetails.availableSpace;
                    userPrimeStatus = userStorageDetails.userPrimeStatus;
                } catch (InvalidUserStorageDetailsException e) {
                    Log.w(TAG, "Failed to get account free space. Using prefetched value.");
                    Log.dx(TAG, "Failed to get account free space. Using prefetched value.", e);
                }

                // Set after a StorageLimitException on a prime status 1 account: later videos in
                // this run are skipped while photos continue, and the run ends with
                // StorageLimitException.
                boolean isPrimeUserWithVideoUploadsPaused = false;
                int totalToUpload = 0;
                int uploadsSuccessful = 0;

                try {
                    // Each pass rereads both queues, so requests enqueued during a pass or left by
                    // transient failures are picked up by the next pass.
                    do {
                        toManualUpload = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.MANUAL);
                        toAutoUpload = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.AUTO);

                        int numManualUploads = isNullOrEmpty(toManualUpload) ? 0 : toManualUpload.size();
                        int numAutoUploads = isNullOrEmpty(toAutoUpload) ? 0 : toAutoUpload.size();

                        int numPendingUploads = numManualUploads + numAutoUploads;

                        if (numPendingUploads == 0) {
                            break;
                        }

                        boolean uploadingPhoto = false;

                        // Scans only the auto queue when it has items, otherwise the manual queue,
                        // to learn whether any photo is waiting.
                        for (UploadRequest request : numAutoUploads > 0 ? toAutoUpload : toManualUpload) {
                            if (request.mediaType == MediaType.PHOTO) {
                                uploadingPhoto = true;
                                break;
                            }
                        }

                        // A prime user (status 1) with no photos queued and no free space cannot upload anything
                        if (!uploadingPhoto && userPrimeStatus == 1 && freeSpace <= 0) {
                            // freeSpace here is the value known when this pass starts, lowered by
                            // each success in earlier passes.
                            throw new CloudDriveFullException();
                        }

                        int currentWarningLevel = prefsMgr.getLowStorageWarningLevel();

                        // The foreground notification is raised at most once per run, and only
                        // when storage is not at warning level 3 or when a prime status 1 account
                        // has photos waiting.
                        if (!notified && (currentWarningLevel != 3
                                        || (uploadingPhoto
                                                && userPrimeStatus == 1))) {
                            notified = true;
                            foregroundNotify();
                        }

                        // The progress total counts items already done in this run: 3 successes
                        // and 4 pending give 7, and the next upload is numbered 4.
                        totalToUpload = numPendingUploads + uploadsSuccessful;
                        Log.i(TAG, "Found " + numPendingUploads + " items to upload");

                        List<UploadRequest> uploadRequests = new ArrayList<>();
                        isAutoUpload = true;

                        // Manual requests come first in the pass, then auto ones; isAutoUpload
                        // here records whether any manual request exists, and it is set again for
                        // each request below.
                        if (numManualUploads > 0) {
                            uploadRequests.addAll(toManualUpload);
                            isAutoUpload = false; // if we found manual uploads, then we're NOT doing auto-save
                        }

                        if (numAutoUploads > 0) {
                            uploadRequests.addAll(toAutoUpload);
                        }

                        verifyConnectionAndUploadNotCanceled(isAutoUpload);

                        boolean skipDelay = true;

                        // Adds the size of every queued file that exists to the run's total for
                        // the progress display; the total keeps growing across passes.
                        for (UploadRequest request : uploadRequests) {
                            File file = new File(request.getLocalFilePath());
                            if (file.exists()) {
                                totalUploadSizeBytes += file.length();
                            }
                        }

                        for (UploadRequest uploadRequest : uploadRequests) {
                            // The first request of each pass starts at once; every later one first
                            // waits out the back-off and throttle in delayIfNecessary.
                            if (skipDelay) {
                                skipDelay = false;
                            } else {
                                delayIfNecessary();
                            }

                            isAutoUpload = uploadRequest.isAutoUploadRequest();
                            // Auto requests are checked against the current settings each time,
                            // since these can change during a long run. A request skipped here
                            // lowers totalToUpload so it does not count as incomplete. With
                            // auto-save off the row stays queued, while the photos-app and
                            // data-plan cases delete it.
                            if (isAutoUpload) {
                                if (!CloudDrivePreferencesManager.isAutoSaveEnabled(mServiceProxy)) {
                                    // Auto save got turned off - don't upload this item
                                    totalToUpload--;
                                    continue;
                                } else if (CloudDriveLibrary.getInstance().getCloudDriveUtilities().isCloudDrivePhotosAppInstalled()) {
                                    // If Photos app is installed, delete this request and don't upload from Cloud Drive
                                    UploadsHelper.removeFileToUpload(uploadRequest.getId());
                                    totalToUpload--;
                                    continue;
                                } else {
                                    MediaType mediaType = uploadRequest.getMediaType();
                                    boolean autoSavePhotosOnDataPlan = prefsMgr.shouldAutoSavePhotos();
                                    boolean autoSaveVideosOnDataPlan = prefsMgr.shouldAutoSaveVideos();

                                    // A photo needs shouldAutoSavePhotos and a video needs
                                    // shouldAutoSaveVideos; a video with video saving off is
                                    // removed from the queue for good.
                                    if ((mediaType == MediaType.PHOTO && !autoSavePhotosOnDataPlan)
                                        || (mediaType == MediaType.VIDEO && !autoSaveVideosOnDataPlan)) {
                                        UploadsHelper.removeFileToUpload(uploadRequest.getId());
                                        totalToUpload--;
                                        continue;
                                    }
                                }
                            }

                            // Checked before every file, so a pause, cancel, low battery or loss
                            // of Wi-Fi for auto requests stops the run between uploads.
                            verifyConnectionAndUploadNotCanceled(isAutoUpload);

                            File file = new File(uploadRequest.getLocalFilePath());

                            // A file deleted from the device is dropped from the queue together
                            // with any stored multipart state, and counted as a user failure.
                            if (!file.exists()) {
                                // Remove from upload queue
                                UploadsHelper.removeFileToUpload(uploadRequest.getId());
                                getUploadMetrics(uploadRequest.sessionId).metricUploadUserFailure++;

                                // Remove multipart upload records
                                UploadsHelper.removeMultipartUpload(file.getAbsolutePath());
                                UploadsHelper.removeMultipartUploadParts(file.getAbsolutePath());
                                totalToUpload--;
                                continue;
                            }

                            // Check max upload size (2GB)
                            if (file.length() > 2147483648L) {
                                // The size is taken back off totalUploadSizeBytes, since it was
                                // added above; the photo-limit notification is used whatever the
                                // media type.
                                Log.d(TAG, "File %s is too large to upload", file.getAbsolutePath());
                                UploadsHelper.removeFileToUpload(uploadRequest.getId());
                                totalToUpload--;

                                totalUploadSizeBytes -= file.length();

                                // notify that the file will not be uploaded
                                notificationManager.notify(UPLOAD_PHOTO_LIMIT_NOTIFICATION, createUploadObjectLimitNotification(
                                    MediaType.PHOTO
                                    , "showUploadPhotoLimitDialog"
                                    , mServiceProxy.getResources().getString(R.string.adrive_lib_android_photo_size_limit_desc)
                                    , mServiceProxy.getResources().getString(R.string.adrive_lib_android_photo_size_limit_title)
                                    , mServiceProxy.getResources().getString(R.string.adrive_lib_android_photo_size_limit_desc)));

                                continue;
                            }

                            boolean isVideoUpload = uploadRequest.getMediaType() == MediaType.VIDEO;
                            // Skipped videos stay queued, neither removed nor counted as done, so
                            // a later run can send them.
                            if (isVideoUpload && isPrimeUserWithVideoUploadsPaused) {
                                // video uploads are paused for this prime user
                                continue;
                            }

                            // Numbering follows successes, so after a failed file the next file
                            // reuses the same number.
                            final int uploadNumber = uploadsSuccessful + 1;
                            // Progress is shown under the same rule as the foreground
                            // notification: not at warning level 3, unless this is a photo for a
                            // prime status 1 account.
                            if (currentWarningLevel != 3
                                || (uploadRequest.getMediaType() == MediaType.PHOTO
                                        && userPrimeStatus == 1)) {
                                updateProgress(notificationManager, uploadNumber, totalToUpload,
                                        totalUploadSizeBytes, totalBytesUploadedSoFar, file.getName(), file.getPath());
                            }
                            // Uses freeSpace as lowered by earlier successes in this run, so
                            // storage warnings can fire partway through a run.
                            notifyIfLowSpace(freeSpace, notificationManager, isVideoUpload);

                            boolean isTransientFailure = false;
                            NetworkStateReceiverDelegate.ConnectionStatus connStatus = getNetworkConnectivity().getConnectionStatus();
                            // Whole megabytes, rounded down: a 7.9 MB video records 7.
                            int fileSizeMb = (int) (file.length() / (1024 * 1024));
                            Exception e = null;

                            // Video attempts are counted per connection type under names such as
                            // attempt-WIFI, with the size in megabytes as the value.
                            if (isVideoUpload) {
                                String connType = connStatus.name();
                                String name = "attempt" + "-" + connType;
                                AggregatedMetricsCollector.getInstance().recordMetricCounter(TAG,
                                        MetricsEvent.UPLOADED_VIDEO, name, fileSizeMb);
                            }

                            try {
                                // The attempt is counted before the upload, so the attempt total
                                // includes failures.
                                getUploadMetrics(uploadRequest.sessionId).metricUploadAttempts++;
                                uploadFile(uploadRequest);
                                updateMetricCount(uploadRequest);
                                Log.i(TAG, "Uploaded to Cloud Drive.");
                                // A success removes the row and records the path for dedup. It
                                // clears the not-completed and full flags so those warnings can
                                // show again, resets the back-off, and sets shouldLoopAgain so
                                // another pass runs.
                                UploadsHelper.removeFileToUpload(uploadRequest.getId());

                                addToAlreadyUploaded(file.getAbsolutePath());

                                prefsMgr.setNotifiedUploadsNotCompleted(false);

                                errorDelayMs = 0;

                                prefsMgr.setNotifiedCloudDriveFull(false);
                                uploadsSuccessful++;
                                totalBytesUploadedSoFar += file.length();

                                shouldLoopAgain.set(true);

                                // Local estimate of the space left, lowered by each success so
                                // that notifyIfLowSpace sees the effect before the service is
                                // asked again.
                                freeSpace -= file.length();
                            } catch (AbstractHttpClient.FailedException ex) {
                                // Transient failures leave the row queued for a later pass or run
                                // and grow the back-off; e keeps the exception for the video
                                // failure metric below.
                                Log.w(TAG, "retryable error (client failed) uploading file. Will retry later.");
                                Log.dx(TAG, "retryable error (client failed) uploading file. Will retry later.", ex);
                                e = ex;
                                isTransientFailure = true;
                                increaseErrorDelay();
                                getUploadMetrics(uploadRequest.sessionId).metricUploadTransientFailure++;

                            } catch (StorageLimitException ex) {
                                Log.w(TAG, "StorageLimitException (user is out of space). Aborting upload process.");
                                Log.dx(TAG, "StorageLimitException (user is out of space). Aborting upload process.", ex);
                                getUploadMetrics(uploadRequest.sessionId).metricUploadUserFailure++;

                                // An account whose prime status is not 1 stops the whole run as
                                // full storage; prime status 1 keeps uploading photos and only
                                // pauses videos.
                                if (userPrimeStatus != 1) {
                                    throw new CloudDriveFullException(); // let cloud drive full handler do the work
                                } else {
                                    // pause video uploads; photos can still be uploaded
                                    isPrimeUserWithVideoUploadsPaused = true;
                                    onCloudDriveFull();
                                }
                            } catch (CloudDriveRetryableException ex) {
                                Log.w(TAG, "retryable error uploading file. Will retry later.");
                                Log.dx(TAG, "retryable error uploading file. Will retry later.", ex);
                                e = ex;
                                isTransientFailure = true;
                                increaseErrorDelay();
                                getUploadMetrics(uploadRequest.sessionId).metricUploadTransientFailure++;

                            } catch (CloudDriveException ex) {
                                // Non-retryable: the row is deleted but totalToUpload is not
                                // lowered, so the run ends with UploadsNotCompletedException.
                                Log.w(TAG, "non-retryable error uploading file");
                                Log.dx(TAG, "non-retryable error uploading file", ex);
                                UploadsHelper.removeFileToUpload(uploadRequest.getId());
                                increaseErrorDelay();
                                getUploadMetrics(uploadRequest.sessionId).metricUploadTerminalFailure++;

                            } catch (CloudPhotoExistsException ex) {
                                // Thrown by uploadFileViaSenna when the service reports the file
                                // as already stored. It is counted as a success, but unlike a real
                                // upload it does not set shouldLoopAgain, and freeSpace is not
                                // lowered.
                                Log.i(TAG, "Photo already uploaded");
                                Log.dx(TAG, "Photo already uploaded", ex);
                                UploadsHelper.removeFileToUpload(uploadRequest.getId());

                                uploadsSuccessful++;

                                prefsMgr.setNotifiedUploadsNotCompleted(false);

                                errorDelayMs = 0;
                                totalBytesUploadedSoFar += file.length();

                                // add deduped uploads to quota totals
                                TransferStateManager transferStateMgr = CloudDriveLibrary.getInstance().getTransferStateManager();
                                transferStateMgr.updateUploadInProgress(file.length());

                                // Update dedup table
                                addToAlreadyUploaded(file.getAbsolutePath());

                                getUploadMetrics(uploadRequest.sessionId).metricUploadDedupes++;
                            } catch (AuthPoolChangeTerminalException e1) {
                                // An auth pool change pauses this thread and ends the run as a
                                // user pause, which run() reports as PAUSED_USER.
                                Log.w(TAG, "AuthPoolChangeTerminalException while uploading file. Pausing uploads.");
                                Log.dx(TAG, "AuthPoolChangeTerminalException while uploading file. Pausing uploads.", e1);

                                userPause();
                                throw new UserPausedException();

                            } catch (TerminalException ex) {
                                // Handled like the CloudDriveException branch: the row is deleted
                                // without lowering totalToUpload, which leaves the run incomplete.
                                Log.w(TAG, "TerminalException uploading file, will not retry");
                                Log.dx(TAG, "TerminalException uploading file, will not retry", ex);
                                UploadsHelper.removeFileToUpload(uploadRequest.getId());
                                increaseErrorDelay();
                                getUploadMetrics(uploadRequest.sessionId).metricUploadTerminalFailure++;
                            } catch (TransientException ex) {
                                Log.w(TAG, "TransientException uploading file, will retry");
                                Log.dx(TAG, "TransientException uploading file, will retry", ex);
                                isTransientFailure = true;
                                e = ex;
                                increaseErrorDelay();
                                getUploadMetrics(uploadRequest.sessionId).metricUploadTransientFailure++;
                            }

                            // Thread.interrupted clears the flag as it reads it, so the run is
                            // ended here through the InterruptedException handler below.
                            if (Thread.interrupted()) {
                                throw new InterruptedException();
                            }

                            // e is non-null whenever isTransientFailure is true, since every
                            // branch that sets the flag also stores its exception. A transient
                            // video failure on Wi-Fi records failure-WIFI with the size in
                            // megabytes and exception- plus the class's simple name with 1.
                            if (isVideoUpload && isTransientFailure) {
                                HashMap<String, Integer> map = new HashMap<>();
                                String connType = connStatus.name();
                                String name = "failure" + "-" + connType;
                                map.put(name, fileSizeMb);

                                String exName = "exception" + "-" + e.getClass().getSimpleName();
                                map.put(exName, (int) 1);

                                AggregatedMetricsCollector.getInstance().recordMetricCounters(TAG, MetricsEvent.UPLOADED_VIDEO, map);
                            }
                            // Counted for every transient failure, auto or manual, split only by
                            // whether the request is a video.
                            if (isTransientFailure) {
                                if (isVideoUpload) {
                                    getUploadMetrics(uploadRequest.sessionId).metricUploadAutoVideoFailure++;
                                } else if (!isVideoUpload) {
                                    getUploadMetrics(uploadRequest.sessionId).metricUploadAutoPhotoFailure++;
                                }
                            }
                        }
                    } while (shouldLoopAgain.getAndSet(false));


                    // The loop above repeats while shouldLoopAgain was set during the pass,
                    // reading and clearing it in one step. After the last pass, a video pause for
                    // a prime account is reported first; otherwise any gap between the total and
                    // the successes is reported as uploads not completed.
                    if (isPrimeUserWithVideoUploadsPaused) {
                        throw new StorageLimitException();
                    } else if (totalToUpload != uploadsSuccessful) {
                        throw new UploadsNotCompletedException();
                    }
                } catch (InterruptedException e) {
                    // stop uploading; cleanup is done below
                } finally {
                    // Runs on every exit from the loop, including interrupts and thrown stop
                    // reasons. It saves the last upload time if anything was uploaded, releases
                    // both locks and publishes the metrics.
                    if (uploadsSuccessful > 0) {
                        updateLastUploadTime();
                    }
                    releaseWakeLock();
                    releaseWifiLock();
                    recordMetrics();
                }
            } catch (Throwable fromhell) {
                // Rethrows anything unchanged, so the checked stop reasons reach run() as
                // themselves rather than wrapped.
                throw sneakyRethrow(fromhell);
            }
        }

        /**
         * Fills the breadcrumb format string with the current item number and the total, in that
         * order.
         */
        private String buildProgressString(int uploadNumber, int numItemsToUpload) {
            String ofFormatString = mServiceProxy.getResources().getString(
                R.string.adrive_lib_android_breadcrumb_photo_counter);
            return String.format(ofFormatString, uploadNumber, numItemsToUpload);
        }

        /**
         * Makes a 64 dp square thumbnail and publishes the current item and byte totals to
         * TransferStateManager. It then rebuilds the shared builder's notification and reposts it
         * under the foreground ID, so the foreground notification updates in place.
         */
        private void updateProgress(NotificationManager nm, int uploadNumber, int numItemsToUpload, long totalUploadSizeBytes, long totalBytesUploadedSoFar, String filename, String filePath) {
            final int notificationSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 64.0f,
                    mServiceProxy.getResources().getDisplayMetrics());

            final BitmapHelper.TrackedBitmap photoThumbnail = createUploadThumbnail(
                    CloudDriveLibrary.getInstance().getBitmapHelper(), filePath,
                    notificationSize, notificationSize);

            CloudDriveLibrary.getInstance().getTransferStateManager().setCurrentUpload(
                    filename, filePath, uploadNumber, numItemsToUpload, totalUploadSizeBytes, totalBytesUploadedSoFar);

            String notificationString = buildProgressString(uploadNumber, numItemsToUpload);

            createUploadNotificationBuilder().setContentText(notificationString)
                    .setWhen(System.currentTimeMillis());

            // The icon is cleared when no thumbnail could be made, so the previous file's picture
            // does not stay on the shared builder.
            if (photoThumbnail != null) {
                createUploadNotificationBuilder().setLargeIcon(photoThumbnail.getBitmap());
            } else {
                createUploadNotificationBuilder().setLargeIcon(null);
            }
            // Kept in the field so that the foreground notification object matches what is shown.
            uploadProgressForegroundNotification = createUploadNotificationBuilder().build();
            nm.notify(UPLOAD_PROGRESS_NOTIFICATION, uploadProgressForegroundNotification);
        }

        /**
         * Applies the cancel, pause and battery checks, then refuses a non-Wi-Fi connection only
         * for auto uploads while auto-save is on; a manual request, or any request with auto-save
         * off, passes on any connection status.
         */
        private void verifyConnectionAndUploadNotCanceled(boolean isAutoUpload)
                throws NoConnectionException, WanTransferNotAllowedException, CanceledException, UserPausedException, LowBatteryException {
            throwIfCanceledOrPaused();

            NetworkStateReceiverDelegate.ConnectionStatus connStatus = getNetworkConnectivity().getConnectionStatus();

            if (connStatus != NetworkStateReceiverDelegate.ConnectionStatus.WIFI && isAutoUpload && CloudDrivePreferencesManager.isAutoSaveEnabled(mServiceProxy)) {
                Log.d(TAG, "No WiFi. Throwing exception.");
                throw new WanTransferNotAllowedException();
            }
        }

        /**
         * An empty stored ID means not registered. The device model is sent as the identifier and
         * the returned id is stored, so later runs skip the call. A null result leaves the ID
         * empty, and registration is tried again on the next run.
         */
        private void verifyDeviceRegistered() throws InvalidParameterException, TerminalException, TransientException, JSONException {
            String registeredDeviceId = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getRegisteredDeviceId();
            if (registeredDeviceId.equals("")) {
                String deviceIdentifier = Build.MODEL;

                JSONObject jsonResult = (JSONObject) CloudDriveLibrary.getInstance().getSennaClient()
                    .getRegisterDeviceOperation(deviceIdentifier).get();

                if (jsonResult != null) {
                    registeredDeviceId = jsonResult.getString("id");
                    CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setRegisteredDeviceId(registeredDeviceId);
                }
            }
        }

        /**
         * Registers a monitor under the local path so stopUploadThroughMonitor can cancel the
         * transfer, and removes it in finally whatever the outcome.
         */
        private void uploadFile(UploadRequest uploadRequest)
                throws CloudDriveException, InterruptedException, CanceledException, UserPausedException,
                LowBatteryException, AuthPoolChangeTerminalException, TerminalException, TransientException {

            try {
                OperationMonitor monitor = new UploadProgressMonitor();
                // keep track of any active uploadRequest made. In the case we cancel, we can cancel
                // any monitored uploadRequest
                Log.d(TAG, "put monitor %s", monitor);
                mActiveMonitors.put(uploadRequest.getLocalFilePath(), monitor);

                // Not being signed in surfaces as a plain CloudDriveException, which
                // attemptUploads treats as non-retryable and deletes the row.
                if (!CloudDriveLibrary.getInstance().getIdentityManager().signedIn()) {
                    throw new CloudDriveException("Not signed in");
                }

                throwIfCanceledOrPaused();
                uploadFileViaSenna(uploadRequest, monitor);

            } finally {
                mActiveMonitors.remove(uploadRequest.getLocalFilePath());
            }
        }

        /**
         * Talks to the service in up to three steps: CreateMedia to get a node id and learn
         * whether the content already exists, a request for an upload URL, then the transfer and a
         * completion call. Stored multipart state lets an interrupted video resume from its
         * unfinished parts, and JSON or IO errors become TransientException so the file is
         * retried.
         */
        private void uploadFileViaSenna(UploadRequest uploadRequest, OperationMonitor monitor)
                throws AuthPoolChangeTerminalException, TerminalException, TransientException, UserPausedException,
                CanceledException, LowBatteryException {

            SennaClient sennaClient = CloudDriveLibrary.getInstance().getSennaClient();
            File uploadFile = new File(uploadRequest.getLocalFilePath());
            String fileName = uploadFile.getName();
            long fileSize = uploadFile.length();

            MediaType mediaType = uploadRequest.getMediaType();
            long duration = uploadRequest.getDuration();

            // query mediaDB for missing video duration
            if (mediaType == MediaType.VIDEO && duration == -1L) {
                // The looked-up duration is sent with the upload URL request below.
                duration = CloudDriveLibrary.getInstance().getLocalMetadataDB().getVideoDuration(uploadRequest.getLocalFilePath());

                // duration not available? upload later
                if (duration == -1L) {
                    throw new TransientException();
                }
            }

            // Set the total file size for progress tracking
            monitor.setFileSize(fileSize);

            try {
                MultipartUpload resumeUpload =
                        UploadsHelper.getMultipartUpload(mServiceProxy, uploadRequest.getLocalFilePath());
                ObjectID objectID = null;
                String storageKey = null;

                // A stored multipart record means an earlier attempt was cut short. If its part
                // URLs are still valid, the remaining parts are sent and the upload completed
                // without calling CreateMedia again; otherwise all stored state is deleted and the
                // upload restarts.
                if (resumeUpload != null) {
                    List<UploadChunk> uploadChunks = UploadsHelper.getMultipartUploadParts(
                            mServiceProxy, uploadRequest.getLocalFilePath());

                    boolean urlsExpired = urlsAreExpired(uploadChunks);
                    if (!urlsExpired) {
                        Log.d(TAG, "Found pending multi-part upload for %s. Resuming.", uploadFile.getName());
                        objectID = resumeUpload.getObjectId();
                        storageKey = resumeUpload.getStorageKey();
                        uploadChunksAndComplete(uploadFile, uploadChunks, objectID, storageKey, resumeUpload.getUploadId(), monitor, sennaClient);
                        return;
                    }
                    UploadsHelper.removeMultipartUpload(uploadFile.getAbsolutePath());
                    UploadsHelper.removeMultipartUploadParts(uploadFile.getAbsolutePath());
                    Log.w(TAG, "Multi-part upload URLs expired. Starting from the beginning.");
                }

                // Check if object exists already
                Log.d(TAG, "Calling CreateMedia for %s", fileName);
                // CreateMedia will return nodeID
                JSONObject createMediaResult =
                    (JSONObject) sennaClient.getCreateByIdOperation(uploadRequest.getCloudFolderPath(), fileName).get();
                // The node id is read even when available is true; available true means the
                // content is already stored, which the caller treats as a dedup success.
                objectID = ObjectID.parseString(createMediaResult.getString("id"));
                boolean available = createMediaResult.getBoolean("available");
                if (available) {
                    Log.d(TAG, "File %s already exists", fileName);
                    throw new CloudPhotoExistsException("File already exists");
                }

                Log.d(TAG, "CreateMedia returned, item is NOT available, will upload %s", fileName);

                // Only videos larger than 5242880 bytes use multipart; photos of any size and
                // smaller videos go as one form post.
                if (uploadRequest.getMediaType() == MediaType.VIDEO && fileSize > 5242880L) {
                    Log.d(TAG, "Doing multi-part upload");
                    // Do multi-part upload in 5 MB parts
                    int numParts = (int) (fileSize / 5242880L) + 1;

                    UploadLocationResponse multiUploadUrlResult =
                        (UploadLocationResponse)sennaClient.getGetMultiUploadUrlOperation(objectID, fileSize, numParts, mediaType, duration).get();
                    storageKey = multiUploadUrlResult.getStorageKey();
                    String uploadId = multiUploadUrlResult.getUploadId();
                    ArrayList<UploadChunk> uploadParts = new ArrayList<>(multiUploadUrlResult.getParts().size());

                    final MultipartUpload multipartUpload =
                            new MultipartUpload(
                                uploadFile.getAbsolutePath(),
                                objectID,
                                storageKey,
                                uploadId);

                    for (UploadLocationResponse.UploadLocationPart part : multiUploadUrlResult.getParts()) {
                        // Part number 3 has index 2, so it starts at 2 * 5242880 = 10485760; each
                        // chunk records its own start so it can be read and sent independently.
                        int partIndex = part.getPartNumber() - 1; // part numbers are 1-based
                        long startPos = partIndex * 5242880L;
                        UploadChunk uploadChunk = new UploadChunk(uploadFile.getAbsolutePath(), part, startPos);
                        uploadParts.add(uploadChunk);
                    }
                    // store details for resume of multi upload
                    UploadsHelper.putMultipartUpload(multipartUpload);
                    UploadsHelper.putMultipartUploadParts(uploadParts);

                    uploadChunksAndComplete(uploadFile, uploadParts, objectID, storageKey, uploadId, monitor, sennaClient);
                } else {
                    JSONObject getUploadUrlResult =
                        (JSONObject)sennaClient.getGetUploadUrlByIdOperation(objectID, fileSize, mediaType, duration).get();
                    storageKey = getUploadUrlResult.getString("storageKey");

                    String uploadUrl = getUploadUrlResult.getString("host");
                    JSONObject uploadParams = getUploadUrlResult.getJSONObject("params");

                    // success_action_status tells S3 to answer the form post with 201, which
                    // uploadToS3 checks for.
                    uploadParams.put("success_action_status", SUCCESS_STATUS_CODE);

                    Log.d(TAG, "Upload URL %s", uploadUrl);

                    // S3 file upload
                    uploadToS3(uploadFile, uploadUrl, uploadParams, monitor, SUCCESS_STATUS_CODE);

                    // MarkMediaAsUploaded with nodeID and storage key
                    sennaClient.getCompleteFileUploadByIdOperation(objectID, storageKey).get();
                    Log.d(TAG, "Completed upload for file: %1$s, objectID: %2$s", fileName, objectID.toString());
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException while uploading through Senna");
                Log.dx(TAG, "JSONException while uploading through Senna", e);

                // A malformed service reply is retried later as a transient failure rather than
                // dropping the file from the queue.
                throw new TransientException("JSONException while uploading through Senna - will retry", e);
            } catch (IOException e) {
                Log.e(TAG, "IOException while uploading through Senna");
                Log.dx(TAG, "IOException while uploading through Senna", e);

                // Lets a pause or cancel that happened during the transfer surface as its own
                // exception instead of as a retryable error.
                throwIfCanceledOrPaused();
                throw new TransientException("IOException while uploading to S3 - will retry");
            }
        }

        /**
         * Sends only the parts without an ETag, in sorted order, then completes with the full part
         * list so that parts from an earlier attempt are included. The stored multipart state is
         * removed only after completion returns, so a failure leaves it for a later resume.
         */
        private void uploadChunksAndComplete(
            File uploadFile
            , List<UploadChunk> uploadParts
            , ObjectID objectID
            , String storageKey
            , String uploadId
            , OperationMonitor monitor
            , SennaClient sennaClient
            ) throws IOException, JSONException, TransientException, InvalidParameterException, AuthPoolChangeTerminalException, TerminalException {

            S3Uploader s3Uploader = new S3Uploader(mServiceProxy);

            ArrayList<UploadChunk> remainingParts = getRemainingChunks(uploadParts);
            if (remainingParts.size() > 0) {
                s3Uploader.multipartUploadToS3(uploadFile, remainingParts, monitor);
            }

            sennaClient.getCompleteMultiUploadByIdOperation(objectID, storageKey, uploadId, uploadParts).get();
            Log.d(TAG, "Completed multi-part upload for file: %s, objectID: %s", uploadFile.getName(), objectID.toString());

            // Remove from uploadRequest progress database
            UploadsHelper.removeMultipartUpload(uploadFile.getAbsolutePath());
            UploadsHelper.removeMultipartUploadParts(uploadFile.getAbsolutePath());
        }

        /**
         * A part with no ETag has not been confirmed as uploaded; sorting uses UploadChunk's own
         * ordering.
         */
        private ArrayList<UploadChunk> getRemainingChunks(List<UploadChunk> uploadParts) {
            ArrayList<UploadChunk> remainingParts = new ArrayList<>();
            for (UploadChunk part : uploadParts) {
                if (part.getETag() == null) {
                    remainingParts.add(part);
                }
            }
            Collections.sort(remainingParts);
            return remainingParts;
        }

        /**
         * Compares only the first remaining part's Expires value, in seconds, with the current
         * time in seconds: Expires 1000 at time 1001 means expired. With no parts remaining
         * nothing can expire, and false is returned.
         */
        private boolean urlsAreExpired(List<UploadChunk> uploadParts) throws JSONException {
            boolean expired = false;
            List<UploadChunk> remainingParts = getRemainingChunks(uploadParts);
            if (remainingParts != null && !remainingParts.isEmpty()) {
                UploadChunk firstChunk = remainingParts.get(0);
                String rawJson = firstChunk.getParameters();
                JSONObject json = new JSONObject(rawJson);
                long expiration = json.getLong("Expires");
                long time = new Date().getTime() / 1000;

                if (time > expiration) expired = true;
            }
            return expired;
        }

        /**
         * Builds a multipart form from the params, a filename field and the file itself as the
         * last part, and posts it through an entity tied to the monitor. Any status other than
         * successCode is a TransientException. Both entities are consumed in finally, where errors
         * are only logged.
         */
        private void uploadToS3(File uploadFile, String uploadUrl, JSONObject params, OperationMonitor monitor, int successCode) throws IOException, JSONException, TransientException, StorageLimitException {
            final HttpPost httppost = new HttpPost();
            httppost.setURI(URI.create(uploadUrl));
            final MultipartEntityWithMonitor httpEntity = new MultipartEntityWithMonitor(null, null, Charset.forName("UTF-8"), monitor);

            final HttpClient httpclient = HttpUtils.createHttpClient(mServiceProxy);
            HttpEntity resEntity = null;
            try {

                final Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    httpEntity.addPart(key,
                            new StringBody(params.getString(key), Charset.forName("UTF-8")));
                }

                httpEntity.addPart("filename",
                        new StringBody(uploadFile.getName(), Charset.forName("UTF-8")));
                httpEntity.addPart("file", new FileBody(uploadFile, uploadFile.getName(), "application/octet-stream", "UTF-8"));

                httpEntity.setHttpUriRequest(httppost);
                httppost.setEntity(httpEntity);

                Log.d(TAG, "Uploading to S3");
                final HttpResponse response = httpclient.execute(httppost);
                Log.d(TAG, "Completed upload to S3");
                resEntity = response.getEntity();

                final StatusLine statusLine = response.getStatusLine();
                Log.d(TAG, "Upload response status: " + statusLine);
                if (statusLine.getStatusCode() != successCode) {
                    throw new TransientException("Upload to S3 unsuccessful", statusLine);
                }
            } finally {
                if (resEntity != null) {
                    try {
                        resEntity.consumeContent();
                    } catch (IOException it) {
                        Log.w(TAG, "IOException while consuming HTTP response entity");
                        Log.dx(TAG, "IOException while consuming HTTP response entity", it);
                    }
                }
                if (httpEntity != null) {
                    try {
                        httpEntity.consumeContent();
                    } catch (IOException it) {
                        Log.w(TAG, "IOException while consuming multipart request entity");
                        Log.dx(TAG, "IOException while consuming multipart request entity", it);
                    }
                }
            }
        }

        /**
         * Makes two service calls, account and usage, and parses them together; a null result
         * becomes InvalidUserStorageDetailsException so that attemptUploads falls back to the
         * prefetched values.
         */
        private CloudDriveManageStorageFragment.UserStorageDetails getUserStorageDetails() throws InvalidUserStorageDetailsException {
            SennaClient sennaClient = CloudDriveLibrary.getInstance().getSennaClient();

            JSONObject accountDetailsResponse = CloudDriveManageStorageFragment.getAccountDetails(sennaClient);
            JSONObject usageResponse = CloudDriveManageStorageFragment.getUsageDetails(sennaClient);

            CloudDriveManageStorageFragment.UserStorageDetails details =
                    CloudDriveManageStorageFragment.parseUsageResponseAndUpdateDetails(mServiceProxy, accountDetailsResponse, usageResponse);

            if (details == null) {
                throw new InvalidUserStorageDetailsException();
            }

            Log.d(TAG, "Found " + details.availableSpace + " bytes free from service");
            return details;
        }

        /**
         * Maps free space to warning levels: 0 or less is level 3, below 524288000 bytes level 2,
         * below Constants.BYTES_IN_A_GB level 1, otherwise 0. A level is announced when first
         * reached from below, and a move to a lower band only stores the new level. Prime status
         * is read from the prefetched preference; for example 300000000 bytes at level 0 for a
         * non-prime account announces level 2 directly.
         */
        private void notifyIfLowSpace(long freeSpace, NotificationManager nm, boolean isVideoUploadRequest) {
            Log.v(TAG,"free space %d l1 %d l2 %d", freeSpace, Constants.BYTES_IN_A_GB, 524288000L);
            CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
            int currentWarningLevel = prefsMgr.getLowStorageWarningLevel();
            final int userPrimeStatus = prefsMgr.getPrefetchedUserPrimeStatusDetail();

            if (freeSpace <= 0) {
                if (currentWarningLevel != 3) {
                    // notify non-prime users, or anyone uploading a video
                    if (userPrimeStatus == 0 || isVideoUploadRequest) {
                        notifyNoSpace(nm);
                        Log.i(TAG, "Notifying storage empty level 3");
                        prefsMgr.putLowStorageWarningLevel(3);
                    }
                } else {
                    Log.v(TAG, "Already notified at level 3 - not notifying again");
                }
                // update displayed storage warning
                if (userPrimeStatus == 0 || isVideoUploadRequest) {
                    CloudDriveUploadFragment.displayStorageWarning(true);
                }
            } else if (freeSpace < 524288000L) {
                // prime users are not warned about low storage
                if (userPrimeStatus != 1) {
                    if (currentWarningLevel < 2) {
                        String mbAmount = mServiceProxy.getString(
                                R.string.adrive_lib_android_mb_amount, String.valueOf(Constants.LOW_STORAGE_LEVEL_2_IN_MB));
                        String infoMessageText = mServiceProxy.getString(
                                R.string.adrive_lib_android_upload_low_storage_remaining,
                                mbAmount);

                        String titleText = mServiceProxy.getString(
                                R.string.adrive_lib_android_upload_low_storage_title);
                        notifyLowSpace(nm, titleText, infoMessageText);
                        Log.i(TAG, "Notifying low storage level 2");
                        prefsMgr.putLowStorageWarningLevel(2);
                    } else if (currentWarningLevel > 2) {
                        // Set the zone if we move back from 3 to 2
                        prefsMgr.putLowStorageWarningLevel(2);
                        Log.i(TAG, "Low storage level moved back to level 2");
                    } else {
                        Log.v(TAG, "Already notified at level 2 - not notifying again");
                    }
                    CloudDriveUploadFragment.displayStorageWarning(false);
                }
            } else if (freeSpace < Constants.BYTES_IN_A_GB) {
                if (userPrimeStatus != 1) {
                    if (currentWarningLevel < 1) {
                        String gbAmount = mServiceProxy.getString(
                                R.string.adrive_lib_android_gb_amount, String.valueOf(Constants.LOW_STORAGE_LEVEL_1_IN_GB));
                        String infoMessageText = mServiceProxy.getString(
                                R.string.adrive_lib_android_upload_low_storage_remaining,
                                gbAmount);
                        String titleText = mServiceProxy.getString(
                                R.string.adrive_lib_android_upload_low_storage_title);

                        notifyLowSpace(nm, titleText, infoMessageText);
                        Log.i(TAG, "Notifying low storage level 1");
                        prefsMgr.putLowStorageWarningLevel(1);
                    } else if (currentWarningLevel > 1) {
                        // Set the zone if we move back from a higher level to 1
                        prefsMgr.putLowStorageWarningLevel(1);
                        Log.i(TAG, "Low storage level moved back to level 1");
                    } else {
                        Log.v(TAG, "Already notified at level 1 - not notifying again");
                    }
                }
            } else if (currentWarningLevel > 0) {
                // reset low space level
                prefsMgr.putLowStorageWarningLevel(0);
                Log.i(TAG, "Low storage back out of warning zone. Resetting level to 0");
            }
        }

        /**
         * Each notification opens the upload settings screen. The ID is cancelled first, so the
         * new notification replaces any earlier one in that slot instead of updating it.
         */
        private void notify(NotificationManager nm, Class<?> detailsClass, String title, String message, int notifyId) {
            final Intent notificationIntent = new Intent(mServiceProxy,
                    CloudDriveLibrary.getInstance().getNotificationClass());
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.putExtra(CloudDriveFragmentActivity.CLOUD_DRIVE_FRAGMENT_TYPE, CloudDriveFragmentActivity.FRAGMENT_UPLOAD_SETTINGS);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            final PendingIntent pendingIntent = PendingIntent.getActivity(mServiceProxy, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mServiceProxy)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.stat_sys_warning)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis());

            nm.cancel(notifyId);
            nm.notify(notifyId, notifyBuilder.build());
        }

        /**
         * Posts only while signed in with auto-save on, and records a low-storage metric each time
         * it posts.
         */
        private void notifyLowSpace(NotificationManager nm, String title, String message) {
            if(CloudDriveLibrary.getInstance().getIdentityManager().signedIn() && CloudDrivePreferencesManager.isAutoSaveEnabled(mServiceProxy)) {
                notify(nm, CloudDriveManageStorageFragment.class, title, message, LOW_STORAGE_NOTIFICATION);
                DateTime nowUTC = new DateTime(DateTimeZone.UTC);
                MetricsHelper.recordLowStorageNotification();
            }
        }

        /**
         * Announces full storage once, until a success or a new non-resume command clears the
         * flag, with different texts for prime status 1; it shares the low-storage notification
         * slot.
         */
        private void notifyNoSpace(NotificationManager nm) {
            if(CloudDriveLibrary.getInstance().getIdentityManager().signedIn() && CloudDrivePreferencesManager.isAutoSaveEnabled(mServiceProxy)) {
                CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
                boolean notified = prefsMgr.hasNotifiedCloudDriveFull();
                int userPrimeStatus = prefsMgr.getPrefetchedUserPrimeStatusDetail();
                if (!notified) {
                    prefsMgr.setNotifiedCloudDriveFull(true);
                    String title = mServiceProxy.getString(R.string.adrive_lib_android_upload_full_notification_subtitle);
                    String message = mServiceProxy.getString(R.string.adrive_lib_android_upload_full_notification_tap_for_details);
                    if (userPrimeStatus == 1) {
                        title = mServiceProxy.getString(R.string.adrive_lib_android_upload_full_notification_subtitle_prime);
                        message = mServiceProxy.getString(R.string.adrive_lib_android_upload_full_notification_tap_for_details_prime);

                    }
                    notifyLowSpace(nm, title, message);
                }
            }
        }

        /**
         * Posts only while signed in with auto-save on, like the other warnings, under its own
         * battery ID.
         */
        private void notifyLowBattery(NotificationManager nm) {
            if (CloudDriveLibrary.getInstance().getIdentityManager().signedIn() && CloudDrivePreferencesManager.isAutoSaveEnabled(mServiceProxy)) {
                notify(nm, CloudDriveLibrary.getInstance().getNotificationClass(),
                        mServiceProxy.getResources().getString(R.string.adrive_lib_android_uploads_paused_user),
                        mServiceProxy.getResources().getString(R.string.adrive_lib_android_uploads_paused_low_battery_subtitle),
                        LOW_BATTERY_NOTIFICATION);
            }
        }

        /**
         * Posts once until a success or dedup calls setNotifiedUploadsNotCompleted(false); the
         * flag is set to true whether or not a post was made this time.
         */
        private void notifyUploadsNotCompleted() {
            if(CloudDriveLibrary.getInstance().getIdentityManager().signedIn() && CloudDrivePreferencesManager.isAutoSaveEnabled(mServiceProxy)) {
                boolean hasNotifiedAlready = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().didNotifyUploadsNotCompleted();
                if (!hasNotifiedAlready) {
                    NotificationManager nm = (NotificationManager) mServiceProxy.getSystemService(Context.NOTIFICATION_SERVICE);
                    notify(nm, CloudDriveLibrary.getInstance().getNotificationClass(),
                            mServiceProxy.getResources().getString(R.string.adrive_lib_android_amazon_cloud_drive),
                            mServiceProxy.getResources().getString(R.string.adrive_lib_android_uploads_queued_message), UPLOADS_NOT_COMPLETED_NOTIFICATION);
                }

                CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setNotifiedUploadsNotCompleted(true);
            }
        }

        /**
         * Starts at 500 ms and then doubles: 1000, 2000, 4000, 8000, then min(15000, 16000) holds
         * it at 15000 ms until a success resets it.
         */
        private void increaseErrorDelay() {
            if (errorDelayMs == 0) {
                errorDelayMs = 500;
            } else {
                errorDelayMs = Math.min(15000, errorDelayMs * 2);
            }
        }

        /**
         * Sleeps for the error back-off plus the stored throttle: 1000 ms of back-off and a 2000
         * ms throttle give a 3000 ms wait. A stale throttle starts a background refresh that
         * affects later waits, not this one, and an interrupt during the sleep ends the run
         * through attemptUploads.
         */
        private void delayIfNecessary() throws InterruptedException {

            Context appContext = mServiceProxy.getApplicationContext();

            Date now = new Date();
            CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

            long delayTime = errorDelayMs;
            delayTime += prefsMgr.getUploadThrottleInMs();


            Date delayTimeLastUpdated = prefsMgr.getUploadThrottleLastUpdatedDate();

            long elapsed = now.getTime() - delayTimeLastUpdated.getTime();
            if (elapsed > UPLOAD_DELAY_TTL_MS) {
                Log.i(TAG, "Starting a thread to update upload delay time");
                UploadThrottleRunner.kickOffUpdateThread(appContext);
            }

            if (delayTime > 0) {
                Log.i(TAG, "Delaying %d ms before next upload", delayTime);
                Thread.sleep(delayTime);
            } else {
                Log.d(TAG, "Delay time is 0. Not delaying upload.");
            }
        }

        // Record metrics

        private void updateMetricCount(UploadRequest request) {
            // Called only after a real upload; it counts every request with a path, auto or
            // manual, and counts videos separately as well. These counts feed uploadCount and the
            // AutoUpload events.
            final String localFilePath = request.getLocalFilePath();
            if (localFilePath != null) {
                getUploadMetrics(request.sessionId).metricUploadAutoCount++;
                if (request.getMediaType() == MediaType.VIDEO) {
                    getUploadMetrics(request.sessionId).metricUploadAutoVideoCount++;
                }
            }
        }

        /**
         * Publishes every session's counters and then empties the map, so each call reports a
         * given count once.
         */
        private void recordMetrics() {
            for (Map.Entry<String, UploadMetrics> entry: uploadMetrics.entrySet()) {

                String sessionId = entry.getKey();
                UploadMetrics sessionUploadMetrics = entry.getValue();

                Log.d(TAG, "Recording Upload metrics for session = %s", sessionId);

                recordUploadMetrics(sessionId, sessionUploadMetrics);
            }

            uploadMetrics.clear();
        }

        /**
         * Sends the positive counters as one aggregated UPLOADED_PHOTO record. It then builds
         * timed events from uploadStartTimeUTC to now for video and photo counts and for error
         * counts, and publishes them together only if any exist. Photos are the total minus
         * videos: 5 uploads with 2 videos give 3 photos.
         */
        private void recordUploadMetrics(final String sessionId, UploadMetrics sessionUploadMetrics) {
            HashMap<String, Integer> counterName = new HashMap<>();
            if (sessionUploadMetrics.metricUploadAutoCount > 0) {
                counterName.put("uploadCount", sessionUploadMetrics.metricUploadAutoCount);
            }
            if (sessionUploadMetrics.metricUploadAttempts > 0) {
                counterName.put("totalUploadAttempts", sessionUploadMetrics.metricUploadAttempts);
            }
            if (sessionUploadMetrics.metricUploadDedupes > 0) {
                counterName.put("totalUploadDedupes", sessionUploadMetrics.metricUploadDedupes);
            }
            if (sessionUploadMetrics.metricUploadTerminalFailure > 0) {
                counterName.put("totalUploadFailures", sessionUploadMetrics.metricUploadTerminalFailure);
            }
            if (sessionUploadMetrics.metricUploadUserFailure > 0) {
                counterName.put("totalUploadUserFailures", sessionUploadMetrics.metricUploadUserFailure);
            }
            if (sessionUploadMetrics.metricUploadTransientFailure > 0) {
                counterName.put("totalUploadRetryableFailures", sessionUploadMetrics.metricUploadTransientFailure);
            }

            AggregatedMetricsCollector.getInstance().recordMetricCounters(TAG, MetricsEvent.UPLOADED_PHOTO,
                    counterName);

            DateTime nowUTC = new DateTime(DateTimeZone.UTC);

            List<ClientEventMetric> uploadMetrics = new ArrayList<>();
            if (sessionUploadMetrics.metricUploadAutoCount > 0) {
                int numPhoto = sessionUploadMetrics.metricUploadAutoCount - sessionUploadMetrics.metricUploadAutoVideoCount;

                String event = MetricsEvent.AUTO_SAVE_FILE.getEventName();

                if (sessionUploadMetrics.metricUploadAutoVideoCount > 0) {
                    ClientEventMetric clientEventMetric = new ClientEventMetric(
                            ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(uploadStartTimeUTC),
                            ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(nowUTC),
                            event,
                            TAG,
                            "AutoUploadVideo",
                            sessionUploadMetrics.metricUploadAutoVideoCount,
                            "",
                            autoUploadVideoBytesSoFar,
                            0,
                            MetricStatus.COMPLETE.getStatus());
                    clientEventMetric.setSessionId(sessionId);
                    uploadMetrics.add(clientEventMetric);
                }

                if (numPhoto > 0) {
                    ClientEventMetric clientEventMetric = new ClientEventMetric(
                            ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(uploadStartTimeUTC),
                            ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(nowUTC),
                            event,
                            TAG,
                            "AutoUploadPhoto",
                            numPhoto,
                            "",
                            autoUploadPhotoBytesSoFar,
                            0,
                            MetricStatus.COMPLETE.getStatus());
                    clientEventMetric.setSessionId(sessionId);
                    uploadMetrics.add(clientEventMetric);
                }
            }
            if (sessionUploadMetrics.metricUploadAutoPhotoFailure > 0) {

                String event = MetricsEvent.AUTO_SAVE_FILE.getEventName();

                ClientEventMetric clientEventMetric = new ClientEventMetric(
                        ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(uploadStartTimeUTC),
                        ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(nowUTC),
                        event,
                        TAG,
                        "AutoUploadPhotoError",
                        sessionUploadMetrics.metricUploadAutoPhotoFailure,
                        "",
                        0,
                        0,
                        MetricStatus.ERROR.getStatus());
                clientEventMetric.setSessionId(sessionId);
                uploadMetrics.add(clientEventMetric);
            }
            if (sessionUploadMetrics.metricUploadAutoVideoFailure > 0) {
                String event = MetricsEvent.AUTO_SAVE_FILE.getEventName();
                ClientEventMetric clientEventMetric = new ClientEventMetric(
                        ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(uploadStartTimeUTC),
                        ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(nowUTC),
                        event,
                        TAG,
                        "AutoUploadVideoError",
                        sessionUploadMetrics.metricUploadAutoVideoFailure,
                        "",
                        0,
                        0,
                        MetricStatus.ERROR.getStatus());
                clientEventMetric.setSessionId(sessionId);
                uploadMetrics.add(clientEventMetric);
            }

            if (uploadMetrics.isEmpty() == false) {
                ForesterMetricsCollector.getInstance().publishImmediateEventMetric(uploadMetrics);
            }
        }

        // Rethrows any throwable unchanged, without declaring checked exceptions
        private <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            // T is erased at run time, so the cast never fails and the original throwable
            // propagates; the RuntimeException return type exists only so callers can write throw
            // and end that path.
            throw (T) thrown;
        }
    }

    /**
     * Holds one queued file. getId returns the local path, so queue removal, monitor keys and
     * multipart records are all keyed by that path. objectId holds the album ID for album uploads
     * and null otherwise.
     */
    public static class UploadRequest {
        private String localFilePath;
        private String cloudFolderPath;
        private String objectId;
        private boolean autoUploadRequest;
        private MediaType mediaType;
        /**
         * -1 means no duration is known; uploadFileViaSenna looks one up for videos before asking
         * for an upload URL.
         */
        private long duration;
        /**
         * Read directly by BackgroundThread to choose the metrics bucket for each attempt and
         * outcome.
         */
        private String sessionId;

        public UploadRequest(String _localFilePath, String _cloudFolderPath, String _objectId, boolean autoUploadRequest, MediaType mediaType, long duration, String sessionId) {
            this.localFilePath = _localFilePath;
            this.cloudFolderPath = _cloudFolderPath;
            this.objectId = _objectId;
            this.autoUploadRequest = autoUploadRequest;
            this.mediaType = mediaType;
            this.duration = duration;
            this.sessionId = sessionId;
        }

        public String getLocalFilePath() {
            return localFilePath;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        public String getCloudFolderPath() {
            return cloudFolderPath;
        }

        public void setCloudFolderPath(String cloudFolderPath) {
            this.cloudFolderPath = cloudFolderPath;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String nodeId) {
            this.objectId = nodeId;
        }

        public String getId() {
            return localFilePath;
        }

        public boolean isAutoUploadRequest() {
            return autoUploadRequest;
        }

        public void setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
        public String getSessionId() {
            return sessionId;
        }
    }
}

/*
 * Stores the upload library's settings and cached account data in one private SharedPreferences
 * file, "CDUploadLibSharedPrefs", through paired getters and setters. Each accessor reopens that
 * file from the stored Context and writes with apply(). A few setters do more than store. Enabling
 * autosave or pausing for locale toggles CameraActionReceiverProxy. A rise in the cached free
 * space or in the status detail starts a resume-uploads intent and clears the low-storage
 * notification. runCheckPrimeStatus starts the inner CheckPrimeStatus task only while signed in
 * with the status detail still -1, and that task writes its answer back through
 * putPrefetchedUserPrimeStatusDetail.
 */
package com.amazon.clouddrive.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.amazon.clouddrive.library.device.receivers.CameraActionReceiverProxy;
import com.amazon.clouddrive.library.display.CloudDriveManageStorageFragment;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.SimpleAsyncTask;
import com.amazon.clouddrive.uploadlibrary.R;

import java.io.File;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDrivePreferencesManager {

    /**
     * Each constant's string value is the key actually saved on disk. Changing a string orphans
     * data already stored under the old key, while renaming only the constant is harmless.
     */
    private static final String KEY_AUTOSAVE_PHOTOS ="key_autosave_photos";
    private static final String KEY_AUTOSAVE_VIDEOS = "key_autosave_videos";
    private static final String CLOUD_DRIVE_LOCALE = "cloudDriveLocale";
    /**
     * This flag is written by setAutoSavePausedLocale and kept apart from the on/off flag
     * "key_autosave", so a locale pause does not change whether autosave reads as enabled.
     */
    private static final String PAUSED_LOCALE = "pausedLocale";
    //flag to check if MShop one time initialization is performed
    private static final String MSHOP_WEBVIEW_INITIALIZED ="mshopWebviewInitialized";
    private static final String PHOTOS_APP_REMOVED = "photosAppRemoved";

    private static final String NOTIFIED_CLOUD_DRIVE_FULL = "notifiedCloudDriveFull";
    /**
     * Holds a duration in milliseconds. LAST_UPDATED_UPLOAD_THROTTLE stores when it was last set,
     * as epoch milliseconds.
     */
    private static final String UPLOAD_THROTTLE_IN_MS = "uploadThrottleInMs";

    private static final String LOW_STORAGE_WARNING_LEVEL = "lowStorageWarningLevel";
    private static final String NOTIFIED_UPLOADS_NOT_COMPLETED = "notifiedUploadsNotCompleted";
    /**
     * Space values are byte counts stored as longs. Free and total space read as Long.MAX_VALUE
     * when unset, and used space reads as 0.
     */
    private static final String PREFETCHED_FREE_SPACE = "prefetchedFreeSpace";
    private static final String PREFETCHED_USED_SPACE = "prefetchedUsedSpace";
    private static final String PREFETCHED_TOTAL_SPACE = "prefetchedTotalSpace";

    //File stats
    private static final String PREFETCHED_BILLABLE_PHOTOS_SPACE = "prefetchedBillablePhotosSpace";
    /**
     * Every file-stat key below reads as 0 when unset. Its setter overwrites the value without any
     * range check, so negative numbers are stored as given.
     */
    private static final String PREFETCHED_TOTAL_PHOTOS_SPACE = "prefetchedTotalPhotosSpace";
    private static final String PREFETCHED_BILLABLE_PHOTOS_COUNT = "prefetchedBillablePhotosCount";
    private static final String PREFETCHED_TOTAL_PHOTOS_COUNT = "prefetchedTotalPhotosCount";
    private static final String PREFETCHED_BILLABLE_VIDEOS_SPACE = "prefetchedBillableVideosSpace";
    private static final String PREFETCHED_TOTAL_VIDEOS_SPACE = "prefetchedTotalVideosSpace";
    private static final String PREFETCHED_BILLABLE_VIDEOS_COUNT = "prefetchedBillableVideosCount";
    private static final String PREFETCHED_TOTAL_VIDEOS_COUNT = "prefetchedTotalVideosCount";
    private static final String PREFETCHED_FILES_SPACE = "prefetchedFilesSpace";

    //user prime status
    private static final String USER_PRIME_STATUS = "userPrimeStatus";
    private static final String USER_CAN_UPGRADE_TO_PRIME = "userCanUpgradeToPrime";
    /**
     * This is not a preference key. It names the boolean field that CheckPrimeStatus reads from
     * the account-details JSON.
     */
    private static final String KEY_HAS_PHOTO_BENEFIT = "hasPhotoBenefit";
    private static final String KEY_ACCOUNT_SETUP_FINISHED = "accountSetupFinished";

    private static final String LAST_UPDATED_UPLOAD_THROTTLE = "lastUpdatedUploadThrottle";
    /**
     * The constant name differs from the saved string "blockFutureUploads". Reads and writes match
     * only on the string.
     */
    private static final String PAUSE_FUTURE_UPLOADS = "blockFutureUploads";
    private static final String AUTOSAVE_REMINDER_SHOWN = "autoSaveReminderShown";
    /**
     * The saved string is "interstitialPageShown", but the value is read with a default of true.
     * The page therefore counts as due until setShouldShowLaunchPhotosAppSplashPage(false) runs.
     */
    private static final String SHOW_LAUNCH_PHOTOS_APP_SPLASH_PAGE = "interstitialPageShown";
    private static final String AUTOSAVE_REMINDER_COUNTDOWN_START = "autoSaveReminderCountdownStart";

    /**
     * These two flags are only ever set to true, by the static setters below. clearUserLevelPrefs
     * does not list them, so they survive a user reset.
     */
    private static final String RECEIVED_PHOTO_BROADCAST = "receivedPhotoBroadcast";
    private static final String RECEIVED_VIDEO_BROADCAST = "receivedVideoBroadcast";

    // Refresh update config last refreshed date
    private static final String LAST_REFRESHED_UPDATE_CONFIG = "last_refreshed_update_config";
    // Holds the date when the device last recorded a unique app start
    private static final String LAST_RECORDED_UNIQUE_APP_START = "lastRecordedUniqueAppStart";
    // Holds the UUID of the current session
    private static final String CURRENT_SESSION_ID = "currentSessionId";
    // Holds the date when the current session was started
    private static final String CURRENT_SESSION_START_DATE_UTC = "currentSessionStartDateUtc";
    // Marks whether the app's first start was recorded
    private static final String APP_FIRST_START_RECORDED = "appFirstStartRecorded";
    //registered device ID
    private static final String REGISTERED_DEVICE_ID = "registeredDeviceId";
    /**
     * Customer id and device uuid read as null when unset, whereas the registered device id reads
     * as "".
     */
    private static final String CUSTOMER_ID = "customerId";
    private static final String DEVICE_UUID = "deviceUuid";
    private static final String KEY_DEBUG_CONFIGURE_SERVICES = "key_debug_configure_services";
    private static final String KEY_SPOOF_VERSION_NAME = "key_spoof_version_name";

    /**
     * Used for every preference lookup, for resource strings, and for starting the upload service.
     * Nothing checks it, so a null Context fails on the first call that uses it.
     */
    private Context context;

    public CloudDrivePreferencesManager(Context context) {
        this.context = context;
    }
	
	/**
	 * Returns true only when the user is signed in and the stored status detail is still -1,
	 * meaning never fetched or removed by clearUserLevelPrefs. A stored 0 or 1, or a signed-out
	 * user, gives false.
	 */
	private boolean checkPrimeStatus() {
        boolean userStatusUndetermined = getPrefetchedUserPrimeStatusDetail() == -1 ? true : false;
        // Trace for signed in with status -1: (!true || !true) is false, so the ternary yields
        // true. If the status is 1, !false is true, and the result is false.
        return (!CloudDriveLibrary.getInstance().getIdentityManager().signedIn() || !userStatusUndetermined) ? false : true;
    }

    /**
     * Returns at once; the stored status changes only later, when the task's onPostExecute writes
     * 0 or 1. Calls made before that write still see -1, so each of them starts another task.
     */
    public void runCheckPrimeStatus(){
        if (checkPrimeStatus()) {
            new CheckPrimeStatus().setName("CheckPrimeStatusTask").execute();
        }
    }
	
    /**
     * Writes "" rather than removing the key. Because getSignInAccount also defaults to "", a
     * cleared account and one never set read the same.
     */
    public void  clearSignInAccount() {
        SharedPreferences prefs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("signin_id", "").apply();
    }

    public String getSignInAccount() {
        SharedPreferences prefs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
        return prefs.getString("signin_id", "");
    }

    public void setSignInAccount(String signInId) {
        SharedPreferences prefs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("signin_id", signInId).apply();
    }

    /**
     * Returns "" when no locale has been stored. clearUserLevelPrefs removes this key.
     */
    public String getCloudDriveLocale() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
            .getString(CLOUD_DRIVE_LOCALE, "");
    }
    
    public void setCloudDriveLocale(String locale) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
            .edit()
            .putString(CLOUD_DRIVE_LOCALE, locale)
            .apply();
    }

    /**
     * The stored key records the inverse, wifi-only, which defaults to true. A fresh install
     * therefore returns false here, and after setAutoSaveOnWan(true) stores false, this returns
     * true.
     */
    public  boolean shouldAutoSaveOnWan() {
        //note the negation
        return !context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean("key_autosave_wifi_only", true);
    }

    /**
     * Must stay the exact inverse of the read in shouldAutoSaveOnWan. Dropping either negation
     * flips the user's choice.
     */
    public  void setAutoSaveOnWan(boolean autoSaveOnWan) {
        //note the negation
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("key_autosave_wifi_only", !autoSaveOnWan)
        .apply();
    }

    /**
     * Defaults to true, so photos count as selected until a false is stored. clearUserLevelPrefs
     * removes the key and with it restores true; the videos flag below behaves the same way.
     */
    public  boolean shouldAutoSavePhotos() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(KEY_AUTOSAVE_PHOTOS, true);
    }

    public  void setAutoSavePhotos(boolean autoSavePhotos) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
        .edit()
        .putBoolean(KEY_AUTOSAVE_PHOTOS, autoSavePhotos)
        .apply();
    }

    public  boolean shouldAutoSaveVideos() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(KEY_AUTOSAVE_VIDEOS, true);
    }

    public  void setAutoSaveVideos(boolean autoSaveVideos) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
        .edit()
        .putBoolean(KEY_AUTOSAVE_VIDEOS, autoSaveVideos)
        .apply();
    }

    /**
     * "key_autosave" defaults to false, the opposite of the photo and video flags.
     * clearUserLevelPrefs does not remove it.
     */
    public  boolean isAutoSaveEnabled() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean("key_autosave", false);
    }

    /**
     * Static twin of the method above that reads the same key, for callers holding only a Context.
     */
    public static boolean isAutoSaveEnabled(Context context) {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean("key_autosave", false);
    }

    public  void setIsAutoSaveEnabled(boolean isAutoSaveEnabled) {
        // The receiver is toggled before the flag is written, so the component state changes even
        // though the apply() write is still pending. setAutoSavePausedLocale toggles the same
        // receiver, so its state follows whichever of the two ran last.
        CloudDriveLibrary.getInstance().getCloudDriveUtilities().toggleBroadcastReceiver(context, CameraActionReceiverProxy.class, isAutoSaveEnabled);
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("key_autosave", isAutoSaveEnabled)
        .apply();
    }

    /**
     * Reads false until setAutoSaveAcknowledged(true) is stored. The key is not removed by
     * clearUserLevelPrefs.
     */
    public  boolean isAutoSaveAcknowledged() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean("ack_auto_save", false);
    }

    public  void setAutoSaveAcknowledged(boolean ack) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("ack_auto_save", ack)
        .apply();
    }

    /**
     * True only after both setPhotoBroadcastReceived and setVideoBroadcastReceived have run;
     * either one alone still gives false.
     */
    public static boolean arePhotoAndVideoBroadcastsReceived(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(RECEIVED_PHOTO_BROADCAST, false) && prefs.getBoolean(RECEIVED_VIDEO_BROADCAST, false);
    }

    /**
     * Only ever writes true. Nothing in this class writes false back for either broadcast flag.
     */
    public static void setPhotoBroadcastReceived(Context context) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putBoolean(RECEIVED_PHOTO_BROADCAST, true).apply();
    }

    public static void setVideoBroadcastReceived(Context context) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putBoolean(RECEIVED_VIDEO_BROADCAST, true).apply();
    }

    /**
     * The stored mode defaults to "Prod". The method returns true only when Log.isDebug is set and
     * the stored string equals value exactly, case included. A null value makes equals return
     * false.
     */
    public boolean checkDebugConfigureServiceMode(String value){
        String configureServiceString = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
               .getString(KEY_DEBUG_CONFIGURE_SERVICES, "Prod");
        if(Log.isDebug && configureServiceString.equals(value)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns null when no spoofed version name has been stored.
     */
    public String getSpoofedVersionName() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getString(KEY_SPOOF_VERSION_NAME, null);
    }

    /**
     * Builds a path string only. Nothing here creates the directory or checks that it exists.
     */
    public String getCloudDriveCameraPhotosDir()
    {
        final String cloudDriveCameraPhotosDirName = context.getResources().getString(R.string.adrive_lib_android_camera_folder);
        // The public Pictures directory is joined with File.separator and the folder name from the
        // resource string. For a folder name "X", the result is the Pictures path followed by
        // "/X".
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                File.separator + cloudDriveCameraPhotosDirName;
    }

    /**
     * Reads 0 when unset. clearUserLevelPrefs removes the key, which returns it to 0.
     */
    public int getLowStorageWarningLevel() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
            .getInt(LOW_STORAGE_WARNING_LEVEL, 0);
    }

    public void putLowStorageWarningLevel(int lowStorageWarningLevel) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
        .edit()
        .putInt(LOW_STORAGE_WARNING_LEVEL, lowStorageWarningLevel)
        .apply();
    }

    public boolean didNotifyUploadsNotCompleted() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(NOTIFIED_UPLOADS_NOT_COMPLETED, false);
    }

    public void setNotifiedUploadsNotCompleted(boolean notified) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putBoolean(NOTIFIED_UPLOADS_NOT_COMPLETED, notified).apply();
    }

    public long getPrefetchedFreeSpace() {
        //defaults to Long.MAX_VALUE until the actual value is set after prefetching
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_FREE_SPACE, Long.MAX_VALUE);
    }

    /**
     * Reads the previous value before overwriting it, so the comparison sees the old number rather
     * than the new one.
     */
    public void putPrefetchedFreeSpace(long freeSpaceInBytes) {
        SharedPreferences prefs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
        // With no stored value the old value is Long.MAX_VALUE, which no long exceeds. The first
        // write after install or after clearUserLevelPrefs therefore never triggers a resume.
        long oldValue = prefs.getLong(PREFETCHED_FREE_SPACE, Long.MAX_VALUE);
        // Example: old 1000 and new 5000 calls onFreeSpaceIncreased. New 0, or old 5000 with new
        // 1000, only stores the value.
        if (freeSpaceInBytes > 0 && freeSpaceInBytes > oldValue) {
            onFreeSpaceIncreased();
        }
        // apply() updates the in-memory preferences at once and writes to disk asynchronously. A
        // get right after this call therefore sees the new value.
        prefs.edit().putLong(PREFETCHED_FREE_SPACE, freeSpaceInBytes).apply();
    }

    /**
     * Used space defaults to 0, while total space defaults to Long.MAX_VALUE. Code that divides or
     * compares the two sees that asymmetry before the first prefetch.
     */
    public long getPrefetchedUsedSpace() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_USED_SPACE, 0);
    }

    public void putPrefetchedUsedSpace(long usedSpaceInBytes) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_USED_SPACE, usedSpaceInBytes).apply();
    }

    public long getPrefetchedTotalSpace() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_TOTAL_SPACE, Long.MAX_VALUE);
    }

    public void putPrefetchedTotalSpace(long totalSpaceInBytes) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_TOTAL_SPACE, totalSpaceInBytes).apply();
    }

    public long getPrefetchedBillablePhotosSpace() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_BILLABLE_PHOTOS_SPACE, 0);
    }

    public void putPrefetchedBillablePhotosSpace(long usedPhotosSpaceInBytes) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_BILLABLE_PHOTOS_SPACE, usedPhotosSpaceInBytes).apply();
    }

    public long getPrefetchedTotalPhotosSpace() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_TOTAL_PHOTOS_SPACE, 0);
    }

    public void putPrefetchedTotalPhotosSpace(long usedPhotosSpaceInBytes) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_TOTAL_PHOTOS_SPACE, usedPhotosSpaceInBytes).apply();
    }

    public long getPrefetchedBillablePhotosCount() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_BILLABLE_PHOTOS_COUNT, 0);
    }

    public void putPrefetchedBillablePhotosCount(long numPhotos) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_BILLABLE_PHOTOS_COUNT, numPhotos).apply();
    }

    public long getPrefetchedTotalPhotosCount() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_TOTAL_PHOTOS_COUNT, 0);
    }

    public void putPrefetchedTotalPhotosCount(long numPhotos) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_TOTAL_PHOTOS_COUNT, numPhotos).apply();
    }

    public long getPrefetchedBillableVideosSpace() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_BILLABLE_VIDEOS_SPACE, 0);
    }

    public void putPrefetchedBillableVideosSpace(long usedVideosSpaceInBytes) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_BILLABLE_VIDEOS_SPACE, usedVideosSpaceInBytes).apply();
    }

    public long getPrefetchedTotalVideosSpace() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_TOTAL_VIDEOS_SPACE, 0);
    }

    public void putPrefetchedTotalVideosSpace(long usedVideosSpaceInBytes) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_TOTAL_VIDEOS_SPACE, usedVideosSpaceInBytes).apply();
    }

    public long getPrefetchedBillableVideosCount() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_BILLABLE_VIDEOS_COUNT, 0);
    }

    public void putPrefetchedBillableVideosCount(long numVideos) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_BILLABLE_VIDEOS_COUNT, numVideos).apply();
    }

    public long getPrefetchedTotalVideosCount() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_TOTAL_VIDEOS_COUNT, 0);
    }

    public void putPrefetchedTotalVideosCount(long numVideos) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_TOTAL_VIDEOS_COUNT, numVideos).apply();
    }

    public long getPrefetchedFilesSpace() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getLong(PREFETCHED_FILES_SPACE, 0);
    }

    public void putPrefetchedFilesSpace(long usedFilesSpaceInBytes) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putLong(PREFETCHED_FILES_SPACE, usedFilesSpaceInBytes).apply();
    }

    /**
     * Reads false until set. clearUserLevelPrefs removes the key, so a new user can be notified
     * again.
     */
    public boolean hasNotifiedCloudDriveFull() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(NOTIFIED_CLOUD_DRIVE_FULL, false);
    }

    public void setNotifiedCloudDriveFull(boolean notified) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putBoolean(NOTIFIED_CLOUD_DRIVE_FULL, notified).apply();
    }

    /**
     * An unset value reads as 0, giving a Date at the epoch rather than null. Callers measuring
     * elapsed time since the update see a very large gap.
     */
    public Date getUploadThrottleLastUpdatedDate() {
        long lastUpdatedDate = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getLong(LAST_UPDATED_UPLOAD_THROTTLE, 0);
        return new Date(lastUpdatedDate);
    }

    /**
     * A null date throws NullPointerException at getTime(), before anything is written.
     */
    public void putUploadThrottleLastUpdatedDate(Date date) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putLong(LAST_UPDATED_UPLOAD_THROTTLE, date.getTime())
                .apply();
    }
    
    /**
     * Reads 0 when no throttle has been stored. clearUserLevelPrefs does not remove this key.
     */
    public long getUploadThrottleInMs() {
        long uploadThrottleInMs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getLong(UPLOAD_THROTTLE_IN_MS, 0);
        return uploadThrottleInMs;
    }

    public void putUploadThrottleInMs(long throttleInMs) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putLong(UPLOAD_THROTTLE_IN_MS, throttleInMs)
                .apply();
    }

    public void setFutureUploadsPausedState(boolean pauseFutureUploadsFlag) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PAUSE_FUTURE_UPLOADS, pauseFutureUploadsFlag)
                .apply();
    }

    /**
     * Reads false when unset. clearUserLevelPrefs removes the key, so a reset un-pauses future
     * uploads.
     */
    public boolean getFutureUploadsPausedState() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getBoolean(PAUSE_FUTURE_UPLOADS, false);
    }

    /**
     * The receiver gets the inverse of the flag: a pause (true) disables
     * CameraActionReceiverProxy, and false enables it again.
     */
    public void setAutoSavePausedLocale(boolean pausedLocale) {
        CloudDriveLibrary.getInstance().getCloudDriveUtilities().toggleBroadcastReceiver(context, CameraActionReceiverProxy.class, !pausedLocale);

        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PAUSED_LOCALE, pausedLocale)
                .apply();
    }

    public boolean getAutoSavePausedLocale() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getBoolean(PAUSED_LOCALE, false);
    }

    public void setMShopWebViewInitialized(boolean init) {
        context.getSharedPreferences(
                "CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(MSHOP_WEBVIEW_INITIALIZED, init)
                .apply();
    }

    /**
     * Reads false until setMShopWebViewInitialized(true) is stored, and false again after
     * clearUserLevelPrefs.
     */
    public boolean getMShopWebViewInitialized() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(MSHOP_WEBVIEW_INITIALIZED, false);
    }

    public boolean autoSaveReminderWasShown() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(AUTOSAVE_REMINDER_SHOWN, false);
    }

    /**
     * Only ever writes true. The flag is reset only by clearUserLevelPrefs removing the key.
     */
    public void setAutoSaveReminderShown() {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(AUTOSAVE_REMINDER_SHOWN, true)
                .apply();
    }

    public boolean wasPhotosAppRemoved() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(PHOTOS_APP_REMOVED, false);
    }

    public void setPhotosAppRemoved(boolean photosAppRemoved) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PHOTOS_APP_REMOVED, photosAppRemoved)
                .apply();
    }

    /**
     * Defaults to true, so the splash page counts as due until false is stored.
     */
    public boolean shouldShowLaunchPhotosAppSplashPage() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(SHOW_LAUNCH_PHOTOS_APP_SPLASH_PAGE, true);
    }

    public void setShouldShowLaunchPhotosAppSplashPage(boolean displayed) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(SHOW_LAUNCH_PHOTOS_APP_SPLASH_PAGE, displayed)
                .apply();
    }

    /**
     * A stored 0 counts as unset and yields null. This differs from the other date getters here,
     * which turn 0 into an epoch Date.
     */
    public Date getAutoSaveReminderCountdownStart() {
        long timestamp = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getLong(AUTOSAVE_REMINDER_COUNTDOWN_START, 0);
        return timestamp == 0 ? null : new Date(timestamp);
    }

    /**
     * A null date throws NullPointerException at getTime(), so this setter cannot be used to clear
     * the start; clearUserLevelPrefs removes the key instead.
     */
    public void setAutoSaveReminderCountdownStart(Date date) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putLong(AUTOSAVE_REMINDER_COUNTDOWN_START, date.getTime())
                .apply();
    }

    /**
     * Returns null when unset. This key is not removed by clearUserLevelPrefs.
     */
    public String getDeviceUuid() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getString(DEVICE_UUID, null);
    }

    public void setDeviceUuid(String deviceUuid) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putString(DEVICE_UUID, deviceUuid)
                .apply();
    }

    /**
     * Shared by putPrefetchedFreeSpace and putPrefetchedUserPrimeStatusDetail. It starts the
     * service with the resume-uploads intent first, then clears the low-storage notification.
     */
    private void onFreeSpaceIncreased() {
        context.startService(UploadServiceDelegate.newResumeUploadsIntent(context));
        UploadServiceDelegate.clearLowStorageNotification(context);
    }
    
    /**
     * Method returns the {@link #LAST_REFRESHED_UPDATE_CONFIG} date
     * @return lastUpdatedDate
     */
    public Date getRefreshedConfigLastUpdateDate() { 
        // An unset value reads as 0, giving the epoch Date, never null.
        long lastUpdatedDate = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getLong(LAST_REFRESHED_UPDATE_CONFIG, 0);
        return new Date(lastUpdatedDate);
    }

    /**
     * Store the date when {@link #LAST_REFRESHED_UPDATE_CONFIG} data was last refreshed to SharedPreference
     * @param date
     */
    public void putUpdateConfigLastRefreshDate(Date date) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putLong(LAST_REFRESHED_UPDATE_CONFIG, date.getTime())
                .apply();
    }
    
    /**
     * Same epoch default as the getter above. A fresh install reads as a start recorded long ago.
     */
    public Date getLastRecordedUniqueAppStart() {
        long lastRecordedDate = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getLong(LAST_RECORDED_UNIQUE_APP_START, 0);
        return new Date(lastRecordedDate);
    }

    public void putLastRecordedUniqueAppStart(Date date) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putLong(LAST_RECORDED_UNIQUE_APP_START, date.getTime())
                .apply();
    }
    
    /**
     * Returns null when no session id has been stored. Session keys are not touched by
     * clearUserLevelPrefs.
     */
    public String getCurrentSessionId() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getString(CURRENT_SESSION_ID, null);
    }
    
    public void putCurrentSessionId(String uuid) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putString(CURRENT_SESSION_ID, uuid)
                .apply();
    }
    
    /**
     * -1 is the unset marker. Any value of 0 or below returns null; any other value becomes a
     * DateTime in UTC for those epoch milliseconds.
     */
    public DateTime getCurrentSessionStartDateUTC() {
        long date = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getLong(CURRENT_SESSION_START_DATE_UTC, -1);
        return date <= 0 ? null : new DateTime(date, DateTimeZone.UTC);
    }
    
    /**
     * A null dateTime is stored as -1, so writing null and reading back gives null again.
     */
    public void putCurrentSessionStartDateUTC(DateTime dateTime) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putLong(CURRENT_SESSION_START_DATE_UTC, dateTime == null ? -1 : dateTime.getMillis())
                .apply();
    }
    
    /**
     * Reads false until recorded. The key is not removed by clearUserLevelPrefs.
     */
    public boolean getAppFirstStartRecorded() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(APP_FIRST_START_RECORDED, false);
    }
    
    public void putAppFirstStartRecorded(boolean recorded) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(APP_FIRST_START_RECORDED, recorded)
                .apply();
    }

    public void putCustomerId(String customerId) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putString(CUSTOMER_ID, customerId)
                .apply();
    }

    /**
     * Returns null when unset. putCustomerId and this getter share CUSTOMER_ID, which
     * clearUserLevelPrefs leaves in place.
     */
    public String getCustomerId() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getString(CUSTOMER_ID, null);
    }

    /**
     * Defaults to "", unlike getDeviceUuid and getCustomerId, which default to null.
     */
    public String getRegisteredDeviceId() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getString(REGISTERED_DEVICE_ID, "");
    }
    
    public void setRegisteredDeviceId(String in) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putString(REGISTERED_DEVICE_ID, in)
                .apply();
    }

    /**
     * -1 means undetermined, and CheckPrimeStatus writes 0 or 1. checkPrimeStatus relies on -1 to
     * decide whether to fetch.
     */
    public int getPrefetchedUserPrimeStatusDetail() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getInt(USER_PRIME_STATUS, -1);
    }

    public void putPrefetchedUserPrimeStatusDetail(int userPrimeStatus) {
        // The previous value must be read before the write below, or the comparison would see the
        // new value.
        int oldValue = getPrefetchedUserPrimeStatusDetail();
        // Example: -1 to 0, -1 to 1, and 0 to 1 each call onFreeSpaceIncreased. 1 to 0 and an
        // unchanged value only store.
        if(userPrimeStatus > oldValue) {
            onFreeSpaceIncreased();
        }
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .edit()
                .putInt(USER_PRIME_STATUS, userPrimeStatus)
                .apply();
    }

    /**
     * Reads false until setAccountSetupFinished(true) is stored. clearUserLevelPrefs removes the
     * key.
     */
    public boolean isAccountSetupFinished(){
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                .getBoolean(KEY_ACCOUNT_SETUP_FINISHED, false);
    }

    public void setAccountSetupFinished(boolean isFinished){
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ACCOUNT_SETUP_FINISHED, isFinished).apply();
    }

    /**
     * All removals go through one editor and a single apply(), so they land together. Removed keys
     * read their getter defaults afterwards, for example status detail -1 and free space
     * Long.MAX_VALUE.
     */
    public void clearUserLevelPrefs() {
        SharedPreferences.Editor editor = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit();
        editor.remove(KEY_AUTOSAVE_PHOTOS);
        editor.remove(KEY_AUTOSAVE_VIDEOS);
        editor.remove(CLOUD_DRIVE_LOCALE);
        editor.remove(PAUSED_LOCALE);
        editor.remove(MSHOP_WEBVIEW_INITIALIZED);
        editor.remove(NOTIFIED_CLOUD_DRIVE_FULL);
        // With USER_PRIME_STATUS gone, the status reads -1 again. The next runCheckPrimeStatus
        // while signed in starts a new fetch.
        editor.remove(USER_PRIME_STATUS);
        editor.remove(USER_CAN_UPGRADE_TO_PRIME);

        editor.remove(PREFETCHED_BILLABLE_PHOTOS_SPACE);

        editor.remove(PREFETCHED_BILLABLE_VIDEOS_SPACE);

        editor.remove(PREFETCHED_TOTAL_PHOTOS_SPACE);
        editor.remove(PREFETCHED_TOTAL_VIDEOS_SPACE);
        editor.remove(PREFETCHED_FILES_SPACE);
        editor.remove(PREFETCHED_TOTAL_SPACE);
        editor.remove(PREFETCHED_USED_SPACE);
        // Removing free space restores the Long.MAX_VALUE default. The first
        // putPrefetchedFreeSpace afterwards therefore does not trigger a resume.
        editor.remove(PREFETCHED_FREE_SPACE);
        editor.remove(PREFETCHED_BILLABLE_PHOTOS_COUNT);
        editor.remove(PREFETCHED_BILLABLE_VIDEOS_COUNT);
        editor.remove(PREFETCHED_TOTAL_PHOTOS_COUNT);
        editor.remove(PREFETCHED_TOTAL_VIDEOS_COUNT);



        editor.remove(LOW_STORAGE_WARNING_LEVEL);
        editor.remove(NOTIFIED_UPLOADS_NOT_COMPLETED);
        editor.remove(PAUSE_FUTURE_UPLOADS);
        editor.remove(AUTOSAVE_REMINDER_SHOWN);
        editor.remove(PHOTOS_APP_REMOVED);
        editor.remove(SHOW_LAUNCH_PHOTOS_APP_SPLASH_PAGE);
        editor.remove(AUTOSAVE_REMINDER_COUNTDOWN_START);
        // Keys not listed here survive the reset. These include DEVICE_UUID, CUSTOMER_ID, the
        // sign-in id, "key_autosave", the wifi-only flag, the acknowledgment flag, the broadcast
        // flags, the throttle values, and the session and start-tracking keys.
        editor.remove(REGISTERED_DEVICE_ID);
        editor.remove(KEY_ACCOUNT_SETUP_FINISHED);
        editor.apply();
    }

    /**
     * Reads false until a value is stored. clearUserLevelPrefs removes the key.
     */
    public boolean getPrefetchedUserCanUpgradeToPrimeDetail() {
        return context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).getBoolean(USER_CAN_UPGRADE_TO_PRIME, false);
    }

    public void putPrefetchedUserCanUpgradeToPrimeDetail(boolean userCanUpgradeToPrime) {
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit().putBoolean(USER_CAN_UPGRADE_TO_PRIME, userCanUpgradeToPrime).apply();
    }

    /**
     * Declared as an inner, non-static class, so onPostExecute can call
     * putPrefetchedUserPrimeStatusDetail on the manager that started it.
     */
    private class CheckPrimeStatus extends SimpleAsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            // Fetches account details through the client from CloudDriveLibrary. A null result is
            // allowed and handled in onPostExecute.
            JSONObject primeStatusDetailResponse = CloudDriveManageStorageFragment.getAccountDetails(CloudDriveLibrary.getInstance().getSennaClient());
            return primeStatusDetailResponse;
        }

        @Override
        protected void onPostExecute(JSONObject primeStatusDetailResponse) {
            // A null response stores nothing, so the status stays -1 and a later
            // runCheckPrimeStatus tries again.
            if (primeStatusDetailResponse != null) {
                try {
                    // JSONObject.getBoolean throws JSONException when the key is missing or its
                    // value cannot be read as a boolean. That case skips the write and goes to the
                    // catch below.
                    boolean hasPhotoBenefit = primeStatusDetailResponse.getBoolean(KEY_HAS_PHOTO_BENEFIT);
                    // Sign-in is checked again because the user may have signed out while the
                    // request ran. Without this check, a status would be written for a signed-out
                    // user.
                    if(CloudDriveLibrary.getInstance().getIdentityManager().signedIn()) {
                        if (hasPhotoBenefit) {
                            // prefetchedUserPrimeStatusDetail = 1 to indicate User is Prime and has photo benefit
                            putPrefetchedUserPrimeStatusDetail(1);
                        } else {
                            // prefetchedUserPrimeStatusDetail = 0 to indicate user non prime
                            putPrefetchedUserPrimeStatusDetail(0);
                        }
                    }
                } catch (JSONException e) {
                    // Only logs. The stored status keeps its previous value, normally -1, so a
                    // later check can retry.
                    Log.e("CheckPrimeStatus", "Failed to get user status");
                }
            }
        }
    }

}

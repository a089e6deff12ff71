/*
 * Lists the events that can be recorded as metrics, each bound to the event name string that is
 * reported for it. Callers pick a constant, and getEventName gives the name that goes out with the
 * metric.
 */
package com.amazon.clouddrive.library.metrics;

public enum MetricsEvent {
    PHOTOS_BEGIN_SESSION("AppLaunched"),
    /**
     * Reported names do not always follow the constant names: this one reports "ClientFirstStart",
     * and TOU_ACCEPTED reports "HorseyFTUEAccepted".
     */
    BACK_UP_YOUR_PHOTOS_LAUNCHED("ClientFirstStart"),
    AUTOSAVE_ENABLED("AutoSaveEnabled"),
    AUTOSAVE_DISABLED("AutoSaveDisabled"),
    PHOTO_UPLOAD_ENABLED("PhotoUploadEnabled"),
    PHOTO_UPLOAD_DISABLED("PhotoUploadDisabled"),
    VIDEO_UPLOAD_ENABLED("VideoUploadEnabled"),
    VIDEO_UPLOAD_DISABLED("VideoUploadDisabled"),
    MANAGE_STORAGE("ViewManage"),
    PROMPT_STORAGE("PromptStorage"),
    UPLOADED_PHOTO("UploadedPhoto"),
    UPLOADED_VIDEO("UploadedVideo"),
    AUTO_SAVE_FILE("AutoSaveFile"),
    AUTOSAVE_ENQUEUED_ITEM("AutoSaveEnqueuedItem"),
    FTUE_DISPLAYED("HorseyFTUEShown"),
    TOU_SHOWN("HorseyTOUShown"),
    TOU_ACCEPTED("HorseyFTUEAccepted"),
    LAUNCH_PHOTOS_APP_DISPLAYED("HorseyInterstitialShown"),
    PHOTOS_APP_LAUNCHED("HorseyInterstitialLaunchedCloudDriveApp"),
    AMAZON_STORE_LAUNCHED("HorseyLaunchAmazonAppStore"),
    PLAY_STORE_LAUNCHED("HorseyLaunchGooglePlay"),
    CLOUD_DRIVE_ACCT_NEW("HorseyCloudDriveAccountNew"),
    CLOUD_DRIVE_ACCT_PRECREATED("HorseyCloudDriveAccountPrecreated"),
    CLOUD_DRIVE_ACCT_CREATED("HorseyCloudDriveAccountCreated"),
    CLOUD_DRIVE_ACCT_UNKNOWN("HorseyCloudDriveAccountUnknown"),
    STORAGE_PURCHASE_LAUNCHED("HorseyUpgradeStorageClicked"),
    PHOTOS_APP_INSTALLED("HorseyCloudDriveAppInstalled"),
    PHOTOS_APP_REMOVED("HorseyCloudDriveAppRemoved");

    private final String eventName;

    MetricsEvent(final String eventName) {
        this.eventName = eventName;
    }

    /**
     * Returns the reported string, not name(); for example, MANAGE_STORAGE gives "ViewManage".
     */
    public String getEventName() {
        return eventName;
    }
}

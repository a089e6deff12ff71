/*
 * Reacts to camera broadcasts announcing a new photo or video by starting the auto-upload service
 * and recording that such a broadcast arrived. Both the platform action names and the older
 * com.android.camera names are accepted. Both paths pass the source label "Broadcast"; the photo
 * path passes false as the flag to newAutoUploadIntent and the video path passes true.
 * AutoUploadReceiverDelegate reads the recorded flags through arePhotoAndVideoBroadcastsReceived
 * to label alarm-driven uploads.
 */
package com.amazon.clouddrive.library.device.receivers;

import android.content.Context;
import android.content.Intent;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

public class CameraActionReceiverDelegate extends BroadcastReceiverDelgateBase<CameraActionReceiverProxy> {
    private static final String TAG = CameraActionReceiverDelegate.class.getSimpleName();
    /**
     * These are the platform action names; the two OLD_ constants below cover the legacy
     * camera-app names, and either form gets the same handling.
     */
    private static final String NEW_PHOTO_BROADCAST_ACTION = "android.hardware.action.NEW_PICTURE";
    private static final String NEW_VIDEO_BROADCAST_ACTION = "android.hardware.action.NEW_VIDEO";
    private static final String OLD_PHOTO_BROADCAST_ACTION = "com.android.camera.NEW_PICTURE";
    private static final String OLD_VIDEO_BROADCAST_ACTION = "com.android.camera.NEW_VIDEO";

    public CameraActionReceiverDelegate(CameraActionReceiverProxy proxy) {
        super(proxy);
    }

    @Override
    public void onReceive_impl(Context context, Intent intent) {
        // This check runs before initialization, so a null intent leaves the library untouched.
        if (intent == null) {
            Log.w(TAG, "Received null intent in CameraActionReceiver.");
            return;
        }

        CloudDriveLibrary.initialize(context.getApplicationContext());

        final String action = intent.getAction();

        Log.d(TAG, "Received intent with action: " + action);
        if (OLD_PHOTO_BROADCAST_ACTION.equals(action) || NEW_PHOTO_BROADCAST_ACTION.equals(action)) {
            context.startService(AutoUploadServiceDelegate.newAutoUploadIntent(context, "Broadcast", false));
            CloudDrivePreferencesManager.setPhotoBroadcastReceived(context);
        } else if (OLD_VIDEO_BROADCAST_ACTION.equals(action) || NEW_VIDEO_BROADCAST_ACTION.equals(action)) {
            context.startService(AutoUploadServiceDelegate.newAutoUploadIntent(context, "Broadcast", true));
            CloudDrivePreferencesManager.setVideoBroadcastReceived(context);
        } else {
            // Any other action starts nothing and leaves both broadcast flags unchanged.
            Log.w(TAG, "Unknown action. Auto-upload start aborted.");
        }
    }

}

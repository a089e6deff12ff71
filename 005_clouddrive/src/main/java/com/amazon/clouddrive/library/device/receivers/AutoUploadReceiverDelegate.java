/*
 * Handles the broadcasts that drive auto-upload, first initializing the library for each one. If
 * the utilities report that the Cloud Drive Photos app is installed, the repeating alarm is
 * cancelled and the auto-save preference is switched off, whatever the action. Otherwise the alarm
 * action starts the auto-upload service, and a power-connected action re-arms the repeating alarm.
 */
package com.amazon.clouddrive.library.device.receivers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

public class AutoUploadReceiverDelegate extends BroadcastReceiverDelgateBase<AutoUploadReceiverProxy> {
    private static final String TAG = AutoUploadReceiverDelegate.class.getSimpleName();

    public AutoUploadReceiverDelegate(AutoUploadReceiverProxy proxy) {
        super(proxy);
    }

    @Override
    public void onReceive_impl(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d(TAG, "AutoUploadReceiver received intent: " + action);
        // Done first so that the getInstance() calls below see an initialized library.
        CloudDriveLibrary.initialize(context.getApplicationContext());
        if (CloudDriveLibrary.getInstance().getCloudDriveUtilities().isCloudDrivePhotosAppInstalled()) {
            PendingIntent pendingIntent = RepeatingAutoSaveAlarm.createPendingAutoUploadIntent(context);
            RepeatingAutoSaveAlarm.cancelPendingAlarm(pendingIntent, context);
            CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setIsAutoSaveEnabled(false);
        } else {
            if (action.equals("auto_upload_alarm_action")) {
                // The label only tags the service request: "AlarmReceivedFallback" when the camera
                // photo and video broadcasts have been recorded, and "AlarmReceivedPrimary"
                // otherwise. The flag argument is false in both cases.
                boolean useFallback = CloudDrivePreferencesManager.arePhotoAndVideoBroadcastsReceived(context);
                final String logTag = (useFallback ? "Fallback" : "Primary");
                Intent uploadIntent = AutoUploadServiceDelegate.newAutoUploadIntent(context, "AlarmReceived" + logTag, false);
                context.startService(uploadIntent);
            } else if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
                // Any other action is ignored on this branch.
                RepeatingAutoSaveAlarm.setupRepeatingAlarm(context);
            }
        }
    }
}

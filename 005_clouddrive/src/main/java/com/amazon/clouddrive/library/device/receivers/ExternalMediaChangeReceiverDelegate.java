/*
 * On each media-change broadcast, re-arms the repeating auto-save alarm and records in ConfigDB
 * when the latest notification came. The stored timestamp is a string of epoch milliseconds that
 * is parsed and compared with the current clock. A new value is written only when more than one
 * second has passed, so a burst of broadcasts within one second keeps the time of the first.
 */
package com.amazon.clouddrive.library.device.receivers;

import android.content.Context;
import android.content.Intent;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.utils.ConfigDB;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

public class ExternalMediaChangeReceiverDelegate extends BroadcastReceiverDelgateBase<ExternalMediaChangeReceiverProxy> {
    private static final String TAG = "ExternalMediaChangeReceiver";
    public static final String FORCE_SYNC = "force_sync";

    public ExternalMediaChangeReceiverDelegate(ExternalMediaChangeReceiverProxy proxy){
        super(proxy);
    }

    @Override
    public void onReceive_impl(Context context, Intent intent) {
        Log.d(TAG, "Received Broadcast from Intent " + intent);
        CloudDriveLibrary.initialize(context.getApplicationContext());

        RepeatingAutoSaveAlarm.setupRepeatingAlarm(context);

        // Only record a new notification timestamp if more than 1s has passed since the last one
        long TIMESTAMP_BUFFER = 1000L;

        String timestamp = CloudDriveLibrary.getInstance().getConfigDB().getValue(ConfigDB.KeySet.LAST_MEDIA_CHANGE_NOTIFICATION_TIMESTAMP);
        // Long.valueOf throws NumberFormatException when the stored value is null or not numeric,
        // so this key must already hold a number string.
        long lastTime = Long.valueOf(timestamp);
        long currentTime = System.currentTimeMillis();

        // Example: if last is 5000 and now is 5800, the difference of 800 is not above 1000, so
        // nothing is written; if now is 6200, the difference is 1200 and 6200 is stored.
        if(currentTime - lastTime > TIMESTAMP_BUFFER) {
            CloudDriveLibrary.getInstance().getConfigDB().setValue(ConfigDB.KeySet.LAST_MEDIA_CHANGE_NOTIFICATION_TIMESTAMP, String.valueOf(currentTime));
        }
    }
}

package com.amazon.clouddrive.library.device.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

/**
 * Caches whether external storage is readable and writable. The cache is refreshed at construction
 * and on every broadcast.
 */
public class ExternalStorageStateReceiverDelegate extends BroadcastReceiverDelgateBase<ExternalStorageStateReceiverProxy> {

    /**
     * Writable implies available. The only combinations are both true, available only (read-only
     * media), or both false.
     */
    private boolean externalStorageAvailable = false;
    private boolean externalStorageWriteable = false;

    public ExternalStorageStateReceiverDelegate(ExternalStorageStateReceiverProxy proxy) {
        super(proxy);
        updateExternalStorageState();
    }

    public boolean isExternalStorageAvailable() {
        return externalStorageAvailable;
    }

    public boolean isExternalStorageWritable() {
        return externalStorageWriteable;
    }

    private synchronized void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageWriteable = true;
            externalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageAvailable = true;
            externalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states
            // but all we need to know is we can neither read nor write
            externalStorageWriteable = false;
            externalStorageAvailable = false;
        }
    }

    @Override
    public void onReceive_impl(Context context, Intent intent) {
        CloudDriveLibrary.initialize(context.getApplicationContext());
        // The intent's content is ignored, and the state is read fresh from Environment.
        this.updateExternalStorageState();
    }
}

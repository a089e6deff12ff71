/*
 * Passes each broadcast and its context straight to CameraActionReceiverDelegate; all the handling
 * lives in the delegate.
 */
package com.amazon.clouddrive.library.device.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

/**
 * The receiver the system calls; it builds its delegate and hands each broadcast to it.
 */
public class CameraActionReceiverProxy extends BroadcastReceiver {

    /**
     * Created together with the proxy object and given this, so each receiver the system builds
     * gets its own delegate.
     */
    private final CameraActionReceiverDelegate mDelegate = new CameraActionReceiverDelegate(this);

    public BroadcastReceiverDelgateBase<CameraActionReceiverProxy> getDelegate() {
        return mDelegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mDelegate.onReceive_impl(context, intent);
    }
}

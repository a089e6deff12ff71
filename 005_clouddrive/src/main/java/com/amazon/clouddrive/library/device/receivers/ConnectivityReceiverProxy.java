/*
 * Forwards each broadcast and its context untouched to ConnectivityReceiverDelegate, which holds
 * all of the handling.
 */
package com.amazon.clouddrive.library.device.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

/**
 * The receiver the system calls; it builds its delegate and hands each broadcast to it.
 */
public class ConnectivityReceiverProxy extends BroadcastReceiver {

    /**
     * One delegate per proxy object, made at construction and bound to this receiver before
     * onReceive can run.
     */
    private final ConnectivityReceiverDelegate mDelegate = new ConnectivityReceiverDelegate(this);

    public BroadcastReceiverDelgateBase<ConnectivityReceiverProxy> getDelegate() {
        return mDelegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mDelegate.onReceive_impl(context, intent);
    }
}

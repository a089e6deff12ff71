/*
 * Stand-in for the host shopping app's receiver delegate base class (outside code): a proxy
 * BroadcastReceiver builds its delegate and forwards onReceive to onReceive_impl.
 */
package com.amazon.mShop.android.platform.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BroadcastReceiverDelgateBase<T extends BroadcastReceiver> {

    protected final T mReceiverProxy;

    public BroadcastReceiverDelgateBase(T proxy) {
        mReceiverProxy = proxy;
    }

    public T getProxy() {
        return mReceiverProxy;
    }

    public abstract void onReceive_impl(Context context, Intent intent);
}

/*
 * Stand-in for the host shopping app's service delegate base class (outside code): a proxy
 * Service builds its delegate and forwards its life-cycle calls to the _impl methods.
 */
package com.amazon.mShop.android.platform.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class ServiceDelegateBase<T extends Service> {

    protected final T mServiceProxy;

    public ServiceDelegateBase(T proxy) {
        mServiceProxy = proxy;
    }

    public void onCreate_impl() {
    }

    public void onDestroy_impl() {
    }

    public int onStartCommand_impl(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public IBinder onBind_impl(Intent intent) {
        return null;
    }
}

/*
 * Forwards every service life-cycle call to AutoUploadServiceDelegate and returns its results,
 * including the restart mode from onStartCommand and the binder from onBind.
 */
package com.amazon.clouddrive.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the system runs; it builds its delegate and hands each life-cycle call to it.
 */
public class AutoUploadServiceProxy extends Service {

    private AutoUploadServiceDelegate mDelegate;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made in onCreate, which the system always calls first, so the later calls find it set.
        mDelegate = new AutoUploadServiceDelegate(this);
        mDelegate.onCreate_impl();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return mDelegate.onStartCommand_impl(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mDelegate.onDestroy_impl();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mDelegate.onBind_impl(intent);
    }
}

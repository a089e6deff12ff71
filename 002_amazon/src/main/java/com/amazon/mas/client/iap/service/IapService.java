/*
 * Android started service that forwards each start intent, unchanged, to an IapServiceHandler
 * running on its own background HandlerThread. onStartCommand returns at once while commands are
 * handled one by one, in arrival order, off the main thread.
 */
package com.amazon.mas.client.iap.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * This is the service that takes commands for the IAP module.
 */
public class IapService extends Service {

    private IapServiceHandler iapServiceHandler;
    private Looper looper;

    @Override
    public void onCreate() {
        // A background-priority thread owns the looper the handler runs on; onDestroy quits it.
        HandlerThread thread = new HandlerThread(IapServiceHandler.class.getSimpleName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        iapServiceHandler = new IapServiceHandler(looper);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // bind not supported
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message = iapServiceHandler.obtainMessage();
        message.obj = intent;
        iapServiceHandler.sendMessage(message);
        // START_STICKY asks the system to restart the service after it is killed, possibly with a
        // null intent, which the handler ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting stops the handler thread, and messages still queued are dropped.
        looper.quit();
    }

}

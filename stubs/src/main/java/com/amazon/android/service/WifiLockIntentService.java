// Stand-in for the maker's Android service library (com.amazon.android.service): an intent service that
// handles its intents one at a time on a worker thread, holding a Wi-Fi lock while it handles each.
package com.amazon.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class WifiLockIntentService extends Service {
    private final String name;
    private Looper looper;
    private Handler handler;
    private boolean redelivery;

    public WifiLockIntentService(String name) {
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final HandlerThread thread = new HandlerThread("WifiLockIntentService[" + name + "]");
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                final WifiManager.WifiLock lock = wifi == null ? null : wifi.createWifiLock(name);
                if (lock != null) {
                    lock.setReferenceCounted(false);
                    lock.acquire();
                }
                try {
                    onHandleIntent((Intent) msg.obj);
                } finally {
                    if (lock != null) {
                        lock.release();
                    }
                    stopSelf(msg.arg1);
                }
            }
        };
    }

    public void setIntentRedelivery(boolean enabled) {
        redelivery = enabled;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        return redelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        looper.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onHandleIntent(Intent intent);
}

// Stand-in for the maker's Android service library (com.amazon.android.service): an intent service that
// handles its intents one at a time on a worker thread of the given priority, and stops once idle.
package com.amazon.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public abstract class IntentTimeoutService extends Service {
    private final String name;
    private final int threadPriority;
    private Looper looper;
    private Handler handler;

    public IntentTimeoutService(String name) {
        this(name, Process.THREAD_PRIORITY_BACKGROUND);
    }

    public IntentTimeoutService(String name, int threadPriority) {
        this.name = name;
        this.threadPriority = threadPriority;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final HandlerThread thread = new HandlerThread("IntentTimeoutService[" + name + "]", threadPriority);
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    handleIntent((Intent) msg.obj);
                } finally {
                    stopSelf(msg.arg1);
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        return START_NOT_STICKY;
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

    /** Handles one intent on the worker thread; a subclass may wrap it. */
    void handleIntent(Intent intent) {
        onHandleIntent(intent);
    }

    protected abstract void onHandleIntent(Intent intent);
}

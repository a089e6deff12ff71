// Stand-in for the maker's Android service library (com.amazon.android.service): an intent service that
// handles its intents one at a time on a worker thread (IntentTimeoutService's, at default priority),
// holding a Wi-Fi lock while it handles each.
package com.amazon.android.service;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Process;

public abstract class WifiLockIntentService extends IntentTimeoutService {
    private final String name;
    private boolean redelivery;

    public WifiLockIntentService(String name) {
        super(name, Process.THREAD_PRIORITY_DEFAULT);
        this.name = name;
    }

    @Override
    void handleIntent(Intent intent) {
        final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiManager.WifiLock lock = wifi == null ? null : wifi.createWifiLock(name);
        if (lock != null) {
            lock.setReferenceCounted(false);
            lock.acquire();
        }
        try {
            super.handleIntent(intent);
        } finally {
            if (lock != null) {
                lock.release();
            }
        }
    }

    public void setIntentRedelivery(boolean enabled) {
        redelivery = enabled;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final int mode = super.onStartCommand(intent, flags, startId);
        return redelivery ? START_REDELIVER_INTENT : mode;
    }
}

// Stand-in for the video app's profiler control receiver: registered for the profiler's broadcast, it logs it.
package com.amazon.avod.client.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.avod.util.DLog;

public class ProfilerReceiver extends BroadcastReceiver {
    public static final String ACTION_PROFILER = "com.amazon.avod.PROFILER";

    public static void registerReceiver(final Application application) {
        application.registerReceiver(new ProfilerReceiver(), new IntentFilter(ACTION_PROFILER));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DLog.devf("profiler broadcast %s", intent.getExtras());
    }
}

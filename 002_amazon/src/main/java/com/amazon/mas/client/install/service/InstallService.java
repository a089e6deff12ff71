/*
 * Runs install requests in the background on two worker threads. onStartCommand turns each start
 * into a message for the intent thread's handler, with the start id in arg2 and either the intent
 * or a zero request id as the object. That handler edits the queue and passes installs to the
 * install thread's handler, which is built first because the intent handler takes it. Both
 * handlers get this service, whose broadcast method re-sends a request intent under a new action.
 * Both threads end in onDestroy.
 */
package com.amazon.mas.client.install.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallerFactory;
import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

/**
 * The install service: ENQUEUE and REMOVE change the install queue on one thread
 * ({@link IntentHandler}), which hands the installs on to another ({@link InstallHandler}) that
 * runs them one at a time. Message codes: 1 enqueue, 2 remove, 3 install one request (0 = the next
 * pending one), 4 install all pending, 5 stop. arg2 carries the start id.
 */
public class InstallService extends Service {
    private static final Logger LOG = Logger.getLogger("Install", InstallService.class);

    @Inject
    InstallerFactory installerFactory;

    @Inject
    SoftwareEvaluator software;

    @Inject
    InstallRequestVerifier verifier;

    @Inject
    InstallPolicy policy;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    private HandlerThread intentThread;
    private HandlerThread installThread;
    private IntentHandler intentHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAndroid.inject(this);
        // Background priority keeps queue work and installs from competing with the foreground UI.
        intentThread = new HandlerThread("InstallService.intents", Process.THREAD_PRIORITY_BACKGROUND);
        intentThread.start();
        installThread = new HandlerThread("InstallService.installs", Process.THREAD_PRIORITY_BACKGROUND);
        installThread.start();
        final InstallHandler installHandler = new InstallHandler(installThread.getLooper(), this, installerFactory, verifier);
        intentHandler = new IntentHandler(intentThread.getLooper(), this, software, installHandler, verifier);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent gives a null action, which falls through to message 4.
        final String action = intent == null ? null : intent.getAction();
        LOG.i("Received " + action);
        final Message msg;
        if ("com.amazon.mas.client.install.ENQUEUE".equals(action)) {
            msg = intentHandler.obtainMessage(1, 0, startId, intent);
        } else if ("com.amazon.mas.client.install.REMOVE".equals(action)) {
            msg = intentHandler.obtainMessage(2, 0, startId, intent);
        } else if ("com.amazon.mas.client.install.PROCESS_NEXT".equals(action)) {
            msg = intentHandler.obtainMessage(3, 0, startId, Long.valueOf(0L));
        } else {
            // A restart or any other start installs whatever is still pending.
            msg = intentHandler.obtainMessage(4, 0, startId, intent);
        }
        intentHandler.sendMessage(msg);
        // START_NOT_STICKY: the system does not restart the service on its own after killing it,
        // so pending work resumes only on a later start.
        return START_NOT_STICKY;
    }

    /**
     * Broadcasts the request intent under the given action.
     */
    public void broadcast(final Intent intent, final String action) {
        final Intent broadcast = new Intent(intent);
        broadcast.setAction(action);
        // Clearing the component stops the copy from being aimed at the class the request intent
        // named, so it reaches receivers that match the action.
        broadcast.setComponent(null);
        secureBroadcastManager.sendBroadcast(broadcast);
    }

    @Override
    public void onDestroy() {
        // quit drops messages not yet handled, so queued work is lost when the service stops.
        intentThread.quit();
        installThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}

/*
 * Hands an install or uninstall request straight to the platform package installer, without asking
 * the user, and turns the installer's later status broadcast into the task's result. processTask
 * first registers a one-shot receiver on an action unique to the request and wraps that action in
 * a PendingIntent. It then either asks for an uninstall, or streams the APK file into a new
 * install session and commits it. The result is set from the broadcast, or at once with -9000 when
 * the APK cannot be written.
 */
package com.amazon.mas.client.install.background;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.BaseInstaller;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallTask;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

/**
 * Installs (or uninstalls) without asking the user, through the package installer, which the app
 * may use when it holds the install permission. The installer's status comes back as a broadcast
 * and becomes the task's result: 1 on success, -9000 otherwise.
 */
public class BackgroundInstaller extends BaseInstaller {
    private static final Logger LOG = Logger.getLogger("Install", BackgroundInstaller.class);

    @Inject
    public BackgroundInstaller(final InstallRequestVerifier verifier) {
        super(verifier);
    }

    @Override
    protected void processTask(final InstallTask task) {
        final InstallRequest request = task.getRequest();
        final Context appContext = context.getApplicationContext();
        // Adding the request id keeps each request's status broadcast apart, so two installs in
        // flight never take each other's result.
        final String action = BackgroundInstaller.class.getName() + ".RESULT." + request.getRequestId();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context receiverContext, final Intent intent) {
                // Unregistering first makes this receiver handle at most one status.
                appContext.unregisterReceiver(this);
                // A broadcast with no status extra counts as failure.
                final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                LOG.i("Package installer status for request " + request.getRequestId() + ": " + status);
                BackgroundInstaller.setResult(task, status == PackageInstaller.STATUS_SUCCESS ? 1 : -9000);
            }
        }, new IntentFilter(action));
        // setPackage keeps the status broadcast inside this app; the request id, cut to an int,
        // becomes the PendingIntent's request code.
        final PendingIntent sender = PendingIntent.getBroadcast(appContext, (int) request.getRequestId(),
                new Intent(action).setPackage(appContext.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);

        final PackageInstaller installer = appContext.getPackageManager().getPackageInstaller();
        if (request.isUninstall()) {
            installer.uninstall(request.getPackageName(), sender.getIntentSender());
            // The uninstall status arrives through the same receiver, so no result is set here.
            return;
        }
        try {
            final int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            final PackageInstaller.Session session = installer.openSession(sessionId);
            try {
                final InputStream in = new FileInputStream(request.getFileLocation());
                // The session is told the file's full length up front. The loop copies the file in
                // 8 KB chunks, and fsync flushes the bytes before the streams are closed and the
                // session is committed.
                final OutputStream out = session.openWrite("base.apk", 0, request.getFileLocation().length());
                try {
                    final byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    session.fsync(out);
                } finally {
                    in.close();
                    out.close();
                }
                session.commit(sender.getIntentSender());
            } finally {
                session.close();
            }
        } catch (IOException e) {
            LOG.e("Could not hand the APK to the package installer", e);
            setResult(task, -9000);
        }
    }
}

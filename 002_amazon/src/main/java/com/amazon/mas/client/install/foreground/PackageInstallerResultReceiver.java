/*
 * Called back when the user returns from the system package installer for one install task. The
 * installer's own result code and bundle are not read. Instead, onReceiveResult asks the verifier
 * whether the request's outcome is already in effect and reports 1 if so and -9000 otherwise,
 * through ForegroundInstaller.setResult.
 */
package com.amazon.mas.client.install.foreground;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallTask;

/**
 * Ensures that the PackageInstaller has finished with the install request before handing the
 * request's result off to the {@link ForegroundInstaller}. One receiver is used for each install.
 */
public class PackageInstallerResultReceiver extends ResultReceiver {
    private static final Logger LOG = Logger.getLogger("Install", PackageInstallerResultReceiver.class);
    private final InstallTask task;
    private final InstallRequestVerifier verifier;

    /**
     * Needed for instantiation
     * 
     * @param task
     *            The paired install task
     * @param verifier
     *            The verifier used to check whether the request took effect
     */
    public PackageInstallerResultReceiver(final InstallTask task, final InstallRequestVerifier verifier) {
        // A null handler makes onReceiveResult run on whatever thread calls send.
        super(null);
        this.task = task;
        this.verifier = verifier;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        LOG.d("User has returned from PackageInstaller");
        
        /*
         * The client doesn't know what the user agreed to and so
         * must check to see if it worked.
         */
        int result;
        InstallRequest request = task.getRequest();
        if (verifier.isRedundant(request)) {
            result = request.isUninstall() ? 
                1 : 1;
        } else {
            result = -9000;
        }
        
        ForegroundInstaller.setResult(task, result);
    }
}

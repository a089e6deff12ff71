/*
 * Runs the steps shared by every installer before a subclass's processTask takes over: an
 * install-policy check and a dedupe of redundant self-installs. process wraps the request and its
 * package info in an InstallTask that reports to the listener, then fails the task, completes it
 * at once, or delegates it. setResult picks a package name and hands the built InstallResult to
 * the task, which sets the final state.
 */
package com.amazon.mas.client.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

public abstract class BaseInstaller implements Installer {
    private static final Logger LOG = Logger.getLogger("Install", BaseInstaller.class);

    @Inject
    InstallPolicy policy;

    @Inject
    protected Context context;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    private final InstallRequestVerifier verifier;

    public BaseInstaller(final InstallRequestVerifier verifier) {
        DaggerAndroid.inject(this);
        this.verifier = verifier;
    }

    @Override
    public void process(final InstallRequest request, final InstallListener listener) {
        InstallTask task = null;
        try {
            final PackageInfo info = verifier.getPackageInfo(request);
            task = new InstallTask(request, info, listener);
            if( ! policy.shouldInstall(request, context)) {
               LOG.i("Install not permitted. Failing installation.");
               // The broadcast copies the request intent's extras so receivers can tell which
               // request was refused; clearing the component stops the copy from going to the
               // original explicit target, so it is matched by its new action. The -9999 code,
               // like any code other than 1, makes the task end FAILED.
               final Intent broadcast = new Intent(request.getIntent());
               broadcast.setAction("com.amazon.mas.client.install.INSTALL_NOT_PERMITTED");
               broadcast.setComponent(null);
               secureBroadcastManager.sendBroadcast(broadcast);
               setResult(task, -9999);
            } else {
               task.setState(InstallState.IN_PROGRESS);
               // A request is skipped only when it targets this app's own package and the verifier
               // finds it would have no effect; isForCurrentPackage throws NameNotFoundException
               // when package info is null, which lands in the catch below.
               if (verifier.isForCurrentPackage(request) && verifier.isRedundant(request)) {
                   LOG.i("Deduping redundant self install request: " + request.getRequestId());
                   setResult(task, request.isUninstall() ? 1 : 1);
               } else {
                   processTask(task);
               }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not find package info for the given request", e);
            // A fresh task with null package info is used because the lookup may fail before task
            // exists; setResult then reports a package name only for uninstalls.
            setResult(new InstallTask(request, null, listener), -9001);
        } catch (final RuntimeException e) {
            LOG.e("Exception caught during install attempt", e);
            if (null != task) {
                task.setState(InstallState.FAILED);
            }
            // If the task was built it is marked FAILED so the listener sees the failure, but no
            // result is sent and the exception still reaches the caller.
            throw e;
        }
    }

    protected abstract void processTask(final InstallTask task);

    protected static void setResult(final InstallTask task, final int resultCode) {
        String packageName = null;
        final PackageInfo info = task.getPackageInfo();
        final InstallRequest request = task.getRequest();
        if (null != info) {
            packageName = info.packageName;
        } else {
            if (request.isUninstall()) {
                packageName = request.getPackageName();
            } else {
                LOG.w("Could not set packageName for result (null packageInfo, not an uninstall request.)");
            }
        }
        final InstallResult result = new InstallResult.Builder(task.getRequest(), resultCode)
                .withPackageName(packageName).build();
        task.setResult(result);
    }
}

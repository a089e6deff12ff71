/*
 * Wraps another Installer and stops apk installs whose version code is lower than that of the
 * package already on the device. Other install types go to the target installer unchanged with the
 * caller's listener, and so do apk installs that are not downgrades or whose package is not
 * installed yet. A blocked or unreadable apk is reported to the listener as NOT_STARTED to FAILED
 * followed by a result, and the target is not called.
 */
package com.amazon.mas.client.install;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;

import javax.inject.Inject;

/**
 * VersionUpgradeVerificationInstaller fails apk installs that would downgrade an already
 * installed package before passing the request to the target installer.
 *
 */

public class VersionUpgradeVerificationInstaller implements Installer {
    private static final Logger LOG = Logger.getLogger(VersionUpgradeVerificationInstaller.class);

    @Inject PackageManager packageManager;

    private final Installer targetInstaller;

    public VersionUpgradeVerificationInstaller(final Installer targetInstaller) {
        this.targetInstaller = targetInstaller;
    }

    @Override
    public void process(final InstallRequest request, final InstallListener listener) {
        // This version code based upgrade abort only applies to APK installs.
        if(!InstallRequest.InstallType.INSTALL_APK.equals(request.getInstallType())) {
            targetInstaller.process(request, listener);
        } else {

            // Injection happens only on the apk path, since only that path uses packageManager,
            // and the field is null until then.
            DaggerAndroid.inject(this);

            final PackageInfo pkgArchiveInfo;
            // Reads the package name and version code from the apk file itself without installing
            // it. The flags value 0 asks for no extra data.
            pkgArchiveInfo = packageManager.getPackageArchiveInfo(request.getFileLocation().getAbsolutePath(), 0);

            // An apk the package manager cannot parse fails with -100 and no package name.
            if (pkgArchiveInfo == null) {
                LOG.e("Could not read package info while analyzing installing apk: " + request.getFileLocation());
                listener.onStateChange(request, InstallState.NOT_STARTED, InstallState.FAILED);
                listener.onResult(request,
                        new InstallResult.Builder(request, -100).build());
            } else {
                final PackageInfo installedInfo;
                try {
                    installedInfo = packageManager.getPackageInfo(pkgArchiveInfo.packageName, 0);
                    // The check compares the installed version reported by the package manager
                    // with the version read from the file.
                    if (isDowngradeFailureExpected(installedInfo.versionCode, pkgArchiveInfo.versionCode)) {
                        LOG.i("Failing install request before passing to PackageManager due to version downgrade; attempting to install version " + pkgArchiveInfo.versionCode + " on top of version " + installedInfo.versionCode);
                        listener.onStateChange(request, InstallState.NOT_STARTED, InstallState.FAILED);
                        listener.onResult(request,
                                new InstallResult.Builder(request, 20004)
                                        .withPackageName(pkgArchiveInfo.packageName)
                                        .withErrorDescription(request.getRequestDescription(packageManager, pkgArchiveInfo, installedInfo))
                                        .build());
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that is not installed yet cannot be downgraded, so the request
                    // falls through to the target installer.
                    LOG.v("Not for an upgrade, no issues possible.");
                }
                targetInstaller.process(request, listener);
            }
        }
    }

    private boolean isDowngradeFailureExpected(int installedVersionCode, int pkgArchiveVersionCode) {
        // A version code of 0 on either side turns the check off. For example, installed 12 and
        // archive 10 gives true and the install fails, installed 12 and archive 12 gives false,
        // and installed 0 with archive 10 gives false.
        return installedVersionCode != 0 && pkgArchiveVersionCode != 0 && pkgArchiveVersionCode < installedVersionCode;
    }
}

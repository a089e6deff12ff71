package com.amazon.mas.client.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.util.BC1;
import com.amazon.mas.util.SignatureChecker;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * Verifies if an installation request should proceed, and returns PackageInfo if the request is valid/parsable
 *
 */
public class InstallRequestVerifier {
    private static final Logger LOG = Logger.getLogger("Install", InstallRequestVerifier.class);

    private final Context context;
    private final PackageManager packageManager;

    @Inject
    public InstallRequestVerifier(final Context context, final PackageManager packageManager) {
        Assert.notNull("context", context);
        Assert.notNull("packageManager", packageManager);

        this.context = context;
        this.packageManager = packageManager;
    }

    /**
     * Determines if the request is for the current application itself
     * 
     * @param request  install request to check
     * @return true if the request is for the current application
     * @throws PackageManager.NameNotFoundException if the package info could not be
     *         parsed out of the given request.
     */
    public boolean isForCurrentPackage(final InstallRequest request) throws PackageManager.NameNotFoundException {
        // An archive that cannot be parsed gives null, which becomes NameNotFoundException so
        // callers handle a single failure path.
        final PackageInfo packageInfo = getPackageInfo(request);
        if (packageInfo == null) {
            LOG.e("The package could not be parsed.");
            throw new PackageManager.NameNotFoundException();
        }
        return context.getPackageName().equals(packageInfo.packageName);
    }

    /**
     * Determines if the install or uninstall requests will have no effect.
     *
     * @param request the effective installation request.
     * @return whether the installation request will have no effect.
     */
    public boolean isRedundant(final InstallRequest request) {
        // Redundant means carrying out the request would change nothing on the device.
        return (request.isUninstall() ? isUninstallRedundant(request) : isInstallRedundant(request));
    }

    /**
     * An uninstall is redundant only when the package lookup fails, meaning it is not installed.
     */
    private boolean isUninstallRedundant(final InstallRequest request) {
        boolean isRedundantRequest = false;
        try {
            packageManager.getPackageInfo(request.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            isRedundantRequest = true;
        }
        return isRedundantRequest;
    }

    private boolean isInstallRedundant(final InstallRequest request) {
        PackageInfo requestPackageInfo;
        PackageInfo installedPackageInfo;
        boolean isRedundantRequest = false;
        // if this is a package install request
        if (InstallRequest.InstallType.INSTALL_PACKAGE.equals(request.getInstallType())) {
            try {
                // Any installed copy makes a package install redundant; the fetched signatures are
                // not compared.
                packageManager.getPackageInfo(request.getPackageName(), PackageManager.GET_SIGNATURES);
                isRedundantRequest = true;
            } catch (final PackageManager.NameNotFoundException e) {
                // package is not installed, not a redundant request
            }
        } else {
            // else this is an APK file install request
            try {
                requestPackageInfo = packageManager.getPackageArchiveInfo(
                        request.getFileLocation().getAbsolutePath(),
                        PackageManager.GET_SIGNATURES);
                // An archive that cannot be parsed is never treated as redundant.
                boolean couldNotSuccessfullyParsePackage = requestPackageInfo == null;
                if (couldNotSuccessfullyParsePackage) {
                    return isRedundantRequest;
                }
                // Throws when the archive's package is not installed, which also means not
                // redundant.
                installedPackageInfo = packageManager.getPackageInfo(
                        requestPackageInfo.packageName,
                        PackageManager.GET_SIGNATURES);
            } catch (final PackageManager.NameNotFoundException e) {
                // we can determine install is not redundant after failing to get both package
                // infos
                return isRedundantRequest;
            }

            // not redundant if the checksums differ; a failed checksum calculation is ignored
            try {
                File file = ApplicationHelper.getApplicationApkInstalledForAnyUser(context,
                        installedPackageInfo.packageName);
                String installedFileChecksum = BC1.getBC1ChecksumBase64(file.getAbsolutePath());

                String requestFileChecksum = BC1.getBC1ChecksumBase64(request.getFileLocation()
                        .getAbsolutePath());

                // Differing checksums end the check early; equal checksums still require matching
                // versions and signatures below.
                if (!requestFileChecksum.equals(installedFileChecksum)) {
                    return isRedundantRequest;
                }
            } catch (IOException e) {
                LOG.e("error reading file for checksum calculation: " + e.getMessage());
            } catch (NullPointerException e) {
                LOG.e("error calculating checksum: " + e.getMessage());
            }

            // redundant if the versions and signatures are the same
            if (installedPackageInfo.versionName != null
                    && installedPackageInfo.versionName.equals(requestPackageInfo.versionName)
                    && installedPackageInfo.versionCode == requestPackageInfo.versionCode) {
                // get the signatures of the install request
                HashSet<Signature> requestPackageInfoSignatureHashSet = new HashSet<Signature>();
                final Signature[] requestSignatures;
                // If neither source yields signatures, the request set stays empty and only equals
                // an installed package with no signatures.
                if (null != requestPackageInfo.signatures) {
                    requestSignatures = requestPackageInfo.signatures;
                } else {
                    LOG.w("Signatures from getPackageArchiveInfo are null; collecting them directly");
                    requestSignatures = SignatureChecker.collectCertificates(
                            request.getFileLocation().getAbsolutePath());
                }
                if (null != requestSignatures) {
                    for (final Signature sig : requestSignatures) {
                        requestPackageInfoSignatureHashSet.add(sig);
                    }
                } else {
                    LOG.e("Couldn't get certificates for APK: " + request.getFileLocation().getAbsolutePath());
                }
                // get the signatures of the installed package
                HashSet<Signature> installedPackageInfoSignatureHashSet = new HashSet<Signature>();
                for (Signature sig : installedPackageInfo.signatures) {
                    installedPackageInfoSignatureHashSet.add(sig);
                }
                // Set equality ignores order and duplicates: signatures [A, B] and [B, A] match.
                isRedundantRequest = requestPackageInfoSignatureHashSet
                        .equals(installedPackageInfoSignatureHashSet);
            }
        }
        return isRedundantRequest;
    }

    /**
     * APK installs parse the request file and may return null; package installs parse the
     * installed APK for any user; uninstalls throw when the package is unknown.
     */
    public PackageInfo getPackageInfo(final InstallRequest request) throws PackageManager.NameNotFoundException {
        PackageInfo pkgInfo;
        if (InstallRequest.InstallType.INSTALL_APK.equals(request.getInstallType())) {
            pkgInfo = packageManager.getPackageArchiveInfo(
                    request.getFileLocation().getAbsolutePath(), 0);
        } else {
            final String packageName = request.getPackageName();
            // Get app info for the app being acted upon
            if (InstallRequest.InstallType.INSTALL_PACKAGE.equals(request.getInstallType())) {
                // This is a package install request
                File apk = ApplicationHelper.getApplicationApkInstalledForAnyUser(context, 
                        packageName);
                // A missing APK file is reported the same way as a package that is not installed.
                if (apk == null) {
                    throw new PackageManager.NameNotFoundException();
                }
                pkgInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            } else {
                // This is an uninstall request
                pkgInfo = packageManager.getPackageInfo(packageName, 
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            }
        }
        return pkgInfo;
    }
}

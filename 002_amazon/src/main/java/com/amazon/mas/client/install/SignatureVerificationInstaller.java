/*
 * Wraps another Installer and passes a request on only after the apk file on disk matches the
 * request's expected checksum and expected signature. For an update, the expected signature must
 * also match the package already installed. A failed check ends the request: the caller's listener
 * gets NOT_STARTED to FAILED and a result code, and the target is never called. Requests that pass
 * are sent on with a wrapping listener, which checks the installed signature again once the target
 * reports success and broadcasts an intent if it does not match. Requests that lack the data
 * needed for checking go to the target unchanged.
 */
package com.amazon.mas.client.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.BC1;
import com.amazon.mas.util.InvalidJarSignatureException;
import com.amazon.mas.util.Pair;
import com.amazon.mas.util.SignatureChecker;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.AvailabilityService;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.iharder.encoders.Base64;

/**
 * SignatureVerificationInstaller verifies the checksum and signature of an apk before
 * passing the request to the target installer, and verifies the installed signature afterwards.
 *
 */

public class SignatureVerificationInstaller implements Installer {
    private static final Logger LOG = Logger.getLogger(SignatureVerificationInstaller.class);

    /**
     * These are filled by DaggerAndroid.inject at the start of each request, not by the
     * constructor, so they stay null until process has been called.
     */
    @Inject
    PackageManager packageManager;
    @Inject
    Context context;
    @Inject
    SecureBroadcastManager secureBroadcastManager;

    /**
     * Receives every request that is not failed here and runs the actual install or uninstall.
     */
    private final Installer targetInstaller;

    public SignatureVerificationInstaller(final Installer targetInstaller) {
        this.targetInstaller = targetInstaller;
    }

    @Override
    public void process(final InstallRequest request, final InstallListener listener) {
        // All checking, and the handoff to the target installer, runs on the caller's thread.
        preInstallSignatureAndChecksumVerification(request, listener);
    }

    private void preInstallSignatureAndChecksumVerification(final InstallRequest request,
                                                            final InstallListener listener) {
        // Injection comes first because any later branch may use packageManager or context.
        DaggerAndroid.inject(this);
        ProfilerScope methodScope = Profiler.methodScopeStart(getClass(), "preInstallSignatureAndChecksumVerification");

        try {
            String expectedSignature = request.getExpectedApkSignature();
            String expectedChecksum = request.getExpectedApkChecksum();

            // With neither value present no check can run, so the request goes on without the
            // post-install listener. Only uninstall and install-package requests are logged as
            // expected here; any other type also increments a metric counter.
            if (StringUtils.isBlank(expectedSignature) && StringUtils.isBlank(expectedChecksum)) {

                if (request.isUninstall() || request.isInstallPackage()) {
                    LOG.d("Missing both 'expected signature' and checksum.  Known scenario. ");
                } else {
                    LOG.i("Unexpectedly missing both 'expected signature' and checksum.  Install type = " + request.getInstallType());
                    AvailabilityService.incrementPmetCount(context, "Appstore.InstallMetrics.InstallSevice.MissingSignatureAndChecksum.Count", 1L);
                }

                proceedWithInstallRequestWithoutPostSignatureVerification(request, listener); // missing both fields.
                return;
            }

            // A missing file location, or a file that does not exist, is not failed here. The
            // target installer gets the request as it is.
            Intent intent = request.getIntent();
            String fileLocation = intent.getStringExtra("com.amazon.mas.client.install.file_location");
            if(StringUtils.isBlank(fileLocation)){
                LOG.i("No apk file location. Let target installer handle it.");
                proceedWithInstallRequestWithoutPostSignatureVerification(request, listener);
                return;
            }
            File apkFile = new File(fileLocation);
            if(!apkFile.exists()){
                LOG.i("Apk file does not exist. Let target installer handle it.");
                proceedWithInstallRequestWithoutPostSignatureVerification(request, listener);
                return;
            }

            // ensure we have a checksum before proceeding
            if (StringUtils.isBlank(expectedChecksum)) {
                LOG.i("No expected checksum in the intent. Failing install.");
                failInstallRequest(request, listener, 20003,
                        request.getRequestDescription(packageManager));
                return;
            }

            // ensure we have a signature before proceeding
            if (StringUtils.isBlank(expectedSignature)) {
                LOG.i("No expected signature. Failing install.");
                failInstallRequest(request, listener, 20006,
                        request.getRequestDescription(packageManager));
                return;
            }

            LOG.d(String.format("Performing pre-install checksum verification for %s ...", apkFile.getName()));
            try {
                // A single pass over the apk gives both the whole-file checksum and a manifest
                // hash, using the digest chosen for the running SDK level. Both are then turned
                // into Base64 text.
                Pair<byte[], byte[]> checksumAndManifestHash = BC1.getBC1ChecksumAndManifestHash(apkFile, determineManifestChecksumAlg());
                String apkChecksum = Base64.encodeBytes(checksumAndManifestHash.first);
                String manifestChecksum = Base64.encodeBytes(checksumAndManifestHash.second);

                intent = request.getIntent();

                // The comparison is exact string equality on Base64 text, so the expected value
                // must use the same encoding and padding.
                if (!(expectedChecksum.equals(apkChecksum))) {
                    LOG.i("Checksum verification failed. Checksum mismatch.");
                    //Set android manifest checksum to null if checksum verification fails.
                    intent.putExtra("com.amazon.mas.client.install.androidManifestChecksum", (String) null);
                    failInstallRequest(request, listener, 20001,
                            request.getRequestDescription(packageManager) + ", apkChecksum: " + apkChecksum);
                    return;
                }
                LOG.d("Checksum verification passed. Checksum match.");
                // The manifest hash is left on the intent only when the apk checksum matches.
                intent.putExtra("com.amazon.mas.client.install.androidManifestChecksum", manifestChecksum);
            } catch (InvalidJarSignatureException exception) {
                LOG.i("Apk file is not signed correctly. Failing install.", exception);
                failInstallRequest(request, listener, 20002,
                        request.getRequestDescription(packageManager) + ", InvalidJarSignatureException: " + exception.getMessage());
                return;
            } catch (IOException exception) {
                // The file is tested again because it may have been removed after the earlier
                // exists check. A file that is gone is handed to the target as in the earlier
                // missing-file case, while a file that is present but unreadable fails with 20001.
                if (apkFile.exists()) {
                    LOG.i("Apk file could not be read for checksum verification. Failing install.", exception);
                    failInstallRequest(request, listener, 20001,
                            request.getRequestDescription(packageManager) + ", IOException: " + exception.getMessage());
                    return;
                }
                LOG.i("Apk file does not exist. Let target installer handle it.", exception);
                proceedWithInstallRequestWithoutPostSignatureVerification(request, listener);
                return;
            }

            LOG.d(String.format("Performing pre-install signature verification for %s ...", apkFile.getName()));
            // Certificates are read from the apk itself. A null result fails with 20005, and so
            // does a set in which no certificate matches the expected signature.
            Signature[] signatures = SignatureChecker.collectCertificates(apkFile.getAbsolutePath());
            if (signatures == null) {
                LOG.i("Cannot locate signatures for apk file.");
                failInstallRequest(request, listener, 20005,
                        request.getRequestDescription(packageManager) + ", [Cannot locate signatures for apk file]");
                return;
            }

            if (!signatureCheck(expectedSignature, signatures)) {
                LOG.i("Signature verification failed. Signature mismatch with respect to the DS signature.");
                failInstallRequest(request,
                                   listener,
                                   20005,
                                   request.getRequestDescription(packageManager) +
                                           ", signatures.length = " + signatures.length +
                                           ", signatures[0]: " +
                                           SignatureChecker.convertSignatureToEncodedString(signatures[0]));
                return;
            }

            // If the package is already installed, the expected signature must also match the installed one.
                PackageInfo installedPackageInfo;
                // GET_UNINSTALLED_PACKAGES also finds packages that were removed with their data
                // kept, so those must match the expected signature too. NameNotFoundException
                // means a fresh install, and the check is skipped.
                try {
                    installedPackageInfo = packageManager.getPackageInfo(request.getPackageName(), PackageManager.GET_SIGNATURES | PackageManager.GET_UNINSTALLED_PACKAGES);
                    // A null signature list here is only logged, and the request still passes.
                    if (installedPackageInfo.signatures == null) {
                        // Not likely to happen if the app is already installed and in good state, but worth handling.
                        LOG.w("Cannot locate signature for installed apk.");
                    } else {
                        if (!(signatureCheck(expectedSignature, installedPackageInfo.signatures))) {
                            LOG.i("Signature verification failed. Signature mismatch with respect to the already installed apk signature.");
                            failInstallRequest(request,
                                               listener,
                                               20000,
                                               request.getRequestDescription(packageManager) +
                                                       ", installedPackageInfo.signatures.length = " +
                                                       installedPackageInfo.signatures.length +
                                                       ", installedPackageInfo.signatures[0]: " +
                                                       (installedPackageInfo.signatures.length > 0
                                                               ? SignatureChecker.convertSignatureToEncodedString(installedPackageInfo.signatures[0])
                                                               : null));
                            return;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LOG.d(request.getPackageName() + " not installed. Not an update operation.");
                }

            LOG.d("Signature verification passed. Signature match.");

            // Only this path wraps the listener, so post-install verification runs only for
            // requests that passed every pre-install check.
            proceedWithInstallRequest(request, listener);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * SDK levels above 17 use SHA-256 for the manifest hash and older levels use SHA-1. For
     * example, level 18 gets SHA256 and level 17 gets SHA1.
     */
    private static BC1.ManifestChecksumAlg determineManifestChecksumAlg() {
        if (Build.VERSION.SDK_INT > 17) {
            return BC1.ManifestChecksumAlg.SHA256;
        }
        return BC1.ManifestChecksumAlg.SHA1;
    }

    private void proceedWithInstallRequest(final InstallRequest request, final InstallListener listener) {
        LOG.d("Proceeding with install request...");
        // The wrapper forwards every callback to the original listener and adds the post-install
        // check when the result is a success.
        InstallListener secureInstallListener = new SignatureVerificationListener(listener, packageManager, secureBroadcastManager);
        targetInstaller.process(request, secureInstallListener);
    }

    private void proceedWithInstallRequestWithoutPostSignatureVerification(final InstallRequest request,
                                                                           final InstallListener listener) {
        LOG.d("Proceeding with install request...");
        targetInstaller.process(request, listener);
    }

    /**
     * Sends the state change before the result, starting from NOT_STARTED because the target
     * installer was never called.
     */
    private void failInstallRequest(final InstallRequest request, final InstallListener listener, final int resultCode, final String errorDescription) {
        LOG.i("Failing install request...");
        listener.onStateChange(request, InstallState.NOT_STARTED, InstallState.FAILED);
        listener.onResult(request,
                new InstallResult.Builder(request, resultCode).withErrorDescription(errorDescription).build());
    }

    /**
     * Returns true when any one of the provided signatures matches the expected one, so an apk
     * with several certificates passes if one of them matches. An empty array gives false, and so
     * does an IOException while parsing the expected value.
     */
    private static boolean signatureCheck(String expectedSignature, Signature[] providedSignatures) {
        try {
            SignatureChecker signatureChecker = SignatureChecker.fromBase64String(expectedSignature);
            for (Signature signature: providedSignatures) {
                if (signatureChecker.matches(signature)) {
                    return true;
                }
            }
        } catch (IOException e) {
            //ignore. Return false;
        }
        return false;
    }

    /**
     * A listener wrapper attached only to verified requests. It keeps no state beyond the
     * collaborators passed to its constructor.
     */
    private static class SignatureVerificationListener implements InstallListener {
        private final InstallListener targetInstallListener;
        private final PackageManager packageManager;
        private SecureBroadcastManager secureBroadcastManager;

        public SignatureVerificationListener(final InstallListener listener, final PackageManager packageManager,
                                             final SecureBroadcastManager secureBroadcastManager) {
            targetInstallListener = listener;
            this.packageManager = packageManager;
            this.secureBroadcastManager = secureBroadcastManager;
        }

        @Override
        public void onStateChange(final InstallRequest request, final InstallState oldState, final InstallState newState) {
            LOG.d(String.format("State changed. {old: %s, new:%s}", oldState, newState));
            targetInstallListener.onStateChange(request, oldState, newState);
        }

        @Override
        public void onResult(final InstallRequest request, final InstallResult result) {
            LOG.d(String.format("Install result code: %d", result.getResultCode()));
            // The caller receives the result before the post-install check runs. A later mismatch
            // therefore cannot change the reported result and is signalled only by broadcast.
            targetInstallListener.onResult(request, result);
            // Result code 1 is the only code treated as success here, and every other code skips
            // the check.
            if (1 == result.getResultCode()) {
                LOG.d("Install succeeded.");
                postInstallSignatureVerification(request, result);
            }
        }

        private void postInstallSignatureVerification(final InstallRequest request, final InstallResult result) {
            ProfilerScope methodScope = Profiler.methodScopeStart(getClass(), "postInstallSignatureVerification");

            try {
                String expectedSignature = request.getExpectedApkSignature();
                if (StringUtils.isBlank(expectedSignature)) {
                    LOG.d("No expected signature. This should not happen we already checked for it. Proceed with result.");
                    return;
                }

                // The package name comes from the result rather than the request, and it must not
                // be null.
                String packageName = result.getPackageName();
                Assert.notNull("packageName", packageName);

                LOG.d(String.format("Perform post-install signature verification for %s ...", packageName));

                PackageInfo installedPackageInfo;
                try {
                    // Unlike the pre-install lookup, this one leaves out GET_UNINSTALLED_PACKAGES
                    // because the package has just been installed.
                    installedPackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

                    Signature[] signatures = installedPackageInfo.signatures;
                    // A missing signature list counts as a failure here, unlike the pre-install
                    // check, where it was only logged.
                    if (signatures == null) {
                        // Not likely to happen if the app is already installed and in good state, but worth handling.
                        LOG.i("Cannot locate signature for installed apk.");
                        broadcastPostInstallVerificationFailure(packageName);
                        return;
                    }

                    if (SignatureVerificationInstaller.signatureCheck(expectedSignature, signatures)) {
                        LOG.d("Signature verification passed. Signature match.");
                        return;
                    } else {
                        LOG.i("Signature verification failed. Signature mismatch.");
                        broadcastPostInstallVerificationFailure(packageName);
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package the manager cannot find after a successful result is only logged,
                    // and no broadcast is sent.
                    LOG.i("Unexpected state: The package manager cannot locate " + packageName);
                }
            } finally {
                Profiler.scopeEnd(methodScope);
            }
        }

        private void broadcastPostInstallVerificationFailure(String packageName) {
            LOG.i(String.format("Failed post signature verfification. App %s installation has been compromised.", packageName));

            // The failure goes out through the injected SecureBroadcastManager, not a plain
            // Context broadcast, and carries only the package name.
            Intent intent = new Intent("com.amazon.mas.client.install.POST_INSTALL_SIGNATURE_VERIFICATION_FAILED");
            intent.putExtra("com.amazon.mas.client.install.apk_package_name", packageName);
            secureBroadcastManager.sendBroadcast(intent);
        }
    }
}

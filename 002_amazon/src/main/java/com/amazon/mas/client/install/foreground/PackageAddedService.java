/*
 * Matches a newly added package to the queued install request that produced it, on devices that
 * install in the foreground. onHandleIntent reads the package name from the broadcast's data URI,
 * takes candidate requests from InstallQueueProvider, and picks the first one whose APK file
 * declares that same package. That request is marked complete with result 1. Devices that report
 * background or DCP install support skip all of this.
 */
package com.amazon.mas.client.install.foreground;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

import java.util.List;

import javax.inject.Inject;

/**
 * Handles package added intents for foreground installs on devices without Background Install
 * Support.
 */
public class PackageAddedService extends IntentService {
    private static final Logger LOG = Logger.getLogger(PackageAddedService.class);

    @Inject
    SoftwareEvaluator software;

    /**
     * Needed for instantiation.
     */
    public PackageAddedService() {
        super(PackageAddedService.class.getSimpleName());
    }

    /**
     * For devices with Background or DCP Install Support, this service does nothing but ignore the
     * intent. For other devices, this service determines the install request that caused the
     * package to be added. It looks for the request based on the package name and apk file
     * location.
     * 
     * @param intent
     * The original intent sent from the PackageInstaller.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        // Injection runs on every intent before software is read; without it the field would still
        // be null.
        DaggerAndroid.inject(this);

        // Either capability short-circuits the whole handler and leaves the queue untouched.
        if (software.isBackgroundInstallSupported() || software.isDcpInstallSupported()) {
            LOG.v("Ignoring intent.");
        } else {
            final String packageName = getPackageName(intent);
            // A broadcast without data yields null here, and nothing is dequeued.
            if (packageName != null) {
                final List<InstallRequest> requests = InstallQueueProvider.dequeue(this,
                        packageName);
                for (final InstallRequest request : requests) {
                    // The name is checked again against the APK itself, so a request whose file
                    // cannot be parsed (null name) never matches.
                    if (packageName.equals(getPackageNameFromRequest(request))) {
                        // mark request as complete
                        InstallQueueProvider.setState(this, request.getRequestId(),
                                InstallState.COMPLETE);
                        // report success
                        InstallQueueProvider.setResult(this,
                                request.getRequestId(), packageName,
                                1);
                        // Only the first match is completed; any later request for the same
                        // package is left as dequeue returned it.
                        break;
                    }
                }
            }
        }
    }

    /**
     * @param intent
     *            The original intent for which to derive the package name.
     * @return The package name, or null if it cannot be derived.
     */
    private String getPackageName(final Intent intent) {
        final Uri data = intent.getData();
        if (data == null) {
            return null;
        }
        // For a data URI of package:com.example.app, the scheme-specific part is com.example.app.
        return data.getSchemeSpecificPart();
    }

    /**
     * @param request
     *            The install request from which to extract the package name.
     * @return The package name, or null if it cannot be derived.
     */
    private String getPackageNameFromRequest(final InstallRequest request) {
        final PackageManager packageManager = getPackageManager();
        // Flags 0 asks for no extra package details, since only packageName is read. The call
        // returns null when the file is missing or is not a parseable APK.
        final PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                request.getFileLocation().getAbsolutePath(), 0);
        if (packageInfo != null) {
            return packageInfo.packageName;
        }
        return null;
    }
}

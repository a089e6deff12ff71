/*
 * Turns a finished-download intent into an install request. handleIntent takes the downloaded
 * file's path from the intent and lets the injected InstallLocationProvider map it to the path to
 * install from. It then looks up the expected APK signature for that file. Finally it reuses the
 * same intent, with all its existing extras, to enqueue an APK install with InstallService. A
 * suppress flag on the intent stops the whole flow before any of this.
 */
package com.amazon.mas.client.pdiservice.download;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider;
import com.amazon.mas.util.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Delegate for processing download complete responses.
 */
public class DownloadResponseDelegate {
    private static final Logger LOG = Logger.getLogger(DownloadResponseDelegate.class);

    /**
     * Injected through the constructor; it decides the final file path from the download location
     * and package name.
     */
    private final InstallLocationProvider installLocationProvider;

    @Inject
    public DownloadResponseDelegate(InstallLocationProvider installLocationProvider) {
        this.installLocationProvider = installLocationProvider;
    }

    /**
     * Enqueues an install for the indicated app item.  An install will not be submitted if
     * the suppress-install intent extra is set.
     * @param context A context.
     * @param intent Input intent.
     */
    public void handleIntent(Context context, Intent intent) {
        // Defaults to false, so intents without this extra go on to install.
        boolean suppressInstall = intent.getBooleanExtra("com.amazon.mas.client.pdiservice.PdiService.supressInstall", false);
        if (suppressInstall) {
            LOG.i("Install is being suppressed by request");
        } else {
            // The install service's own file-location extra takes precedence; the download
            // service's location extra is used only when it is absent.
            String location = intent.getStringExtra("com.amazon.mas.client.install.file_location");
            if (location == null) {
                location = intent.getStringExtra("MACS.downloadservice.location");
            }

            if (location == null) {
                LOG.e("No location or existing package name found in the intent!");
            } else {
                // May be absent, in which case null is passed to the provider.
                String packageName = intent.getStringExtra("packageName");
                LOG.i("source location for installLocationProvider was: " + location);
                location = installLocationProvider.provideInstallLocation(location, packageName);
                LOG.i("location returned by installLocationProvider is: " + location);

                // Looked up on the path returned by the provider, not on the original download
                // location.
                String expectedApkSignature = getExpectedApkSignature(context, location);
                if (!StringUtils.isBlank(expectedApkSignature)) {
                    intent.putExtra("com.amazon.mas.client.install.expected_apk_signature", expectedApkSignature);
                } else {
                    // A missing signature does not stop the install; the request is enqueued
                    // without the expected-signature extra.
                    LOG.w("Failed to set EXTRA_EXPECTED_APK_SIGNATURE.");
                }

                // Overwrites any earlier file-location extra, so the install service sees the
                // provider's path.
                intent.putExtra("com.amazon.mas.client.install.file_location", location);
                intent.putExtra("com.amazon.mas.client.install.install_type",
                        InstallRequest.INSTALL_TYPE_APK);
                // Changing the action and target class on the received intent forwards every extra
                // it already carried to InstallService.
                intent.setAction("com.amazon.mas.client.install.ENQUEUE");
                intent.setClass(context, InstallService.class);
                context.startService(intent);
            }
        }
    }

    /**
     * Returns the locker's recorded signature for the APK's content ID. It returns null when the
     * file is missing, no content ID can be read from it, the locker query returns null, or the
     * result does not hold exactly one record. For example, two matching records also yield null.
     */
    private String getExpectedApkSignature(Context context, String apkFileName) {
        String signature = null;
        File apkFile = new File(apkFileName);
        if (!apkFile.exists()) {
            LOG.w("Failed to get expected apk signature. APK File does not exist.");
            return null;
        }
        // get content id from APK
        final String contentId = ApplicationHelper.getAmazonContentId(apkFile);
        if (StringUtils.isBlank(contentId)) {
            LOG.w("Failed to get expected apk signature. " +
                    "Cannot get content ID from APK.");
            return null;
        }
        final AppLocker appLocker = AppLockerFactory.getAppLocker(context);
        // Restricts the blocking locker query to the signature attribute only.
        final List<Attribute> projections = Collections.singletonList(Attribute.SIGNATURE);
        final AppResultSet appResultSet = appLocker.
            getContentMetadataForSingleIdBlocking(projections, contentId);
        if (appResultSet == null) {
            LOG.w("Failed to get expected apk signature. Database query failed.");
            return null;
        }
        final List<AppInfo> resultSet = appResultSet.getResults();
        if (resultSet != null && resultSet.size() == 1) {
            AppInfo info = resultSet.get(0);
            signature = (String)info.get(Attribute.SIGNATURE);
        } else {
            LOG.w("Failed to get expected apk signature. No record in database.");
        }
        return signature;
    }
}

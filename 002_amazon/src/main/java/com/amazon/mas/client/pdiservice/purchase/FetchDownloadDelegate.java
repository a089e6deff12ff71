/*
 * Takes a request to fetch a purchased app and routes it, forwarding the same mutated intent. It
 * starts a metrics operation, writes the customer id and a default install type into the intent,
 * and then picks exactly one path. It broadcasts that the download was suppressed when the caller
 * asked to skip an app already installed for this user. It sends an app installed only for another
 * user straight to InstallService when background install is supported. It sends an archived ASIN
 * to DeleteService to be restored. Any other request goes to startDownload, which checks policy,
 * drops repeat clicks using a static map with a one-second window, generates an APK location, and
 * then either resumes a queued download or requests a new one.
 */
package com.amazon.mas.client.pdiservice.purchase;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.locker.view.LockerHelper;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.pdiservice.PdiBroadcastReceiver;
import com.amazon.mas.client.pdiservice.PdiPolicyProvider;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.pdiservice.TemporaryApkLocationGenerator;
import com.amazon.mas.client.pdiservice.exception.CannotGenerateApkLocationException;
import com.amazon.mas.client.pdiservice.metrics.PdiMetricConstants;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FetchDownloadDelegate {

    private static final Logger LOG = Logger.getLogger(FetchDownloadDelegate.class);

    /**
     * Map used for keeping recent Download enqueue operations with corresponding timestamp.
     */
    private static final Map<String, Long> DEDUPE_MAP = new HashMap<String, Long>();

    private final TemporaryApkLocationGenerator apkLocation;

    private final SecureBroadcastManager secureBroadcastManager;

    private final AccountSummaryProvider accountProvider;

    private final SoftwareEvaluator softwareEvaluator;

    private final PdiPolicyProvider pdiPolicy;

    private final ActiveMetrics activeMetrics;

    @Inject
    public FetchDownloadDelegate(final TemporaryApkLocationGenerator apkLocation,
                            final SecureBroadcastManager secureBroadcastManager,
                            final AccountSummaryProvider accountProvider,
                            final SoftwareEvaluator softwareEvaluator,
                            final PdiPolicyProvider pdiPolicy,
                            final ActiveMetrics activeMetrics){
        this.apkLocation = apkLocation;
        this.secureBroadcastManager = secureBroadcastManager;
        this.accountProvider = accountProvider;
        this.softwareEvaluator = softwareEvaluator;
        this.pdiPolicy = pdiPolicy;
        this.activeMetrics = activeMetrics;
    }

    /**
     * Extras supplied by the caller stay on the intent, so every downstream service or broadcast
     * receives them along with the extras added here.
     */
    public void handleIntent(final Context context, final Intent intent) {
        final String metricsNamespace = PdiMetricConstants.getNamespace(PdiMetricConstants.PDIType.DOWNLOAD, intent);
        activeMetrics.startOperation(metricsNamespace, "Download");

        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        final boolean skipDownloadIfInstalledForCurrentUser = intent.getBooleanExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled", false);

        final AccountSummary accountSummary = accountProvider.getAccountSummary();
        // The account's customer id is stored on the intent as "customerId" and is also used below
        // for the archive lookup.
        final String ecid = accountSummary.getAmznCustomerId();
        intent.putExtra("customerId", ecid);

        // Default install type when none is given.
        if(!intent.hasExtra("pdiInstallType")) {
            intent.putExtra("pdiInstallType", "install");
        }

        final String packageName = intent.getStringExtra("packageName");
        // Order matters: the suppress branch runs only when the caller opted in. The second branch
        // needs the package present for some user but not this one. For example, an app installed
        // only in another profile makes getPackageInfo throw, while its APK file still exists, so
        // it is installed by package name with no download.
        if (skipDownloadIfInstalledForCurrentUser && apkInstalledForCurrentUser(context, packageName)) {
            LOG.i("Package found installed for current user. Bypassing download and install");
            intent.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadSuppressedAlreadyInstalled");
            // Clearing the component inherited from the incoming intent lets the broadcast be
            // delivered by action instead of to one explicit class.
            intent.setComponent(null);
            secureBroadcastManager.sendBroadcast(intent);
        } else if (apkInstalledForAnyUser(context, packageName)
                   && !apkInstalledForCurrentUser(context, packageName)
                   && softwareEvaluator.isBackgroundInstallSupported()) {
            LOG.i("Package found installed for another user. Bypassing download and start to install.");
            intent.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_PACKAGE);
            intent.putExtra("com.amazon.mas.client.install.package_name", packageName);
            intent.setAction("com.amazon.mas.client.install.ENQUEUE");
            intent.setClass(context, InstallService.class);
            context.startService(intent);
        } else {
            if (LockerHelper.isAsinArchived(context, asin, ecid)) {
                startUndelete(context, intent);
            } else {
                startDownload(context, intent);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not visible to the current
     * user; that exception is the only "not installed" signal used here.
     */
    private boolean apkInstalledForCurrentUser(final Context context, final String packageName) {
        boolean apkInstalled;
        try {
            // We're checking if this is accessible currently. If it isn't an it exception will be thrown
            context.getPackageManager().getPackageInfo(packageName, 0);
            apkInstalled = true;
        } catch (final PackageManager.NameNotFoundException e) {
            apkInstalled = false;
            LOG.d("Package not installed for current user.");
        }
        return apkInstalled;
    }

    private boolean apkInstalledForAnyUser(final Context context, final String packageName) {
        boolean apkInstalled;
        // A null result and a path that no longer exists on disk both count as not installed.
        final File apkFile = ApplicationHelper.getApplicationApkInstalledForAnyUser(context, packageName);
        if (apkFile != null && apkFile.exists()) {
            apkInstalled = true;
        } else {
            apkInstalled = false;
            LOG.d("Package not installed for any user.");
        }
        return apkInstalled;
    }

    /**
     * Overwrites the install type with "restore", replacing the caller's value or the "install"
     * default set earlier.
     */
    private void startUndelete(final Context context, final Intent intent) {
        intent.setClassName(context, "com.amazon.mas.client.deleteservice.DeleteService");
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.undeleteAsin");
        intent.putExtra("pdiInstallType", "restore");
        context.startService(intent);
    }

    /**
     * Checks run in a fixed order: policy, then dedupe, then location, then the queue lookup. A
     * policy refusal therefore leaves no dedupe timestamp. A request that passes dedupe records
     * one even if location generation then fails, so a retry within a second is dropped.
     */
    private void startDownload(final Context context, final Intent intent) {
        final String version = intent.getStringExtra(PurchaseRequest.EXTRA_VERSION);
        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);

        // Evaluate policy
        final int policyAllowsDownload = pdiPolicy.mayDownloadAsin(asin, context);
        // Any nonzero value counts as a refusal and is passed on unchanged as the failure reason.
        if (policyAllowsDownload != 0) {
            LOG.w("App download blocked by pdi policy");
            sendPdiPolicyFailureBroadcast(intent, policyAllowsDownload);
            return;
        }

        // Attempt localDedupe first
        if (localDedupe(asin, version)) {
            LOG.w("Probable multi-click detected for " + StringUtils.sha256(asin) + "|" + version + ", not starting download");
            return; // return immediately
        }

        String downloadLocation;
        try {
            downloadLocation = apkLocation.getApkLocation(asin, version);
        } catch(final CannotGenerateApkLocationException exception) {
            LOG.e("Apk location could not be generated, reason: " + exception.getReason());
            sendGenerateApkLocationFailureBroadcast(intent, exception.getReason());
            return;
        }

        if (downloadLocation == null) {
            LOG.e("Apk location could not be generated.");
            sendGenerateApkLocationFailureBroadcast(intent, "UNKNOWN");
            return;
        }

        // Check to see if this is an existing download.
        Long downloadId = getDownloadIdFromQueue(context, asin);
        // Resuming reuses the queued download id; the newly generated location is sent only with a
        // new request.
        if (downloadId != -1) { // We found existing download already in progress.
            LOG.v("Download for asin " + StringUtils.sha256(asin) + " is already scheduled. Resuming.");
            intent.setAction("com.amazon.mas.client.download.RESUME_DOWNLOAD");
            intent.putExtra("MACS.downloadservice.downloadId", downloadId);
        } else {
            LOG.i("Preparing to enqueue download of package");
            LOG.d("Preparing to enqueue download of package " + intent.getStringExtra("packageName") + " with APK location of " + downloadLocation);

            intent.setAction("com.amazon.mas.client.download.REQUEST_DOWNLOAD");
            intent.putExtra("MACS.downloadservice.location", downloadLocation);
        }
        // Both flags are set for resume and new requests alike.
        intent.putExtra("MACS.downloadservice.wifiLock", true);
        intent.putExtra("MACS.downloadservice.foreground", true);
        intent.setClass(context, DownloadService.class);
        context.startService(intent);
    }

    /**
     * The key is the SHA-256 of the ASIN plus "|" and the version, and the timestamp is refreshed
     * on every call. For example, calls at t=0, 600 and 1700 ms return false, true (600 < 1000)
     * and false (1100 is not under 1000). Because of the refresh, steady clicks less than a second
     * apart keep being dropped.
     */
    boolean localDedupe(final String asin, final String version) {
        final String key =  StringUtils.sha256(asin) + "|" + version; // store a SHA-256 of the asin instead of the asin itself
        boolean result = false;

        if (DEDUPE_MAP.containsKey(key)) { // existing key?
            final long then = DEDUPE_MAP.get(key);
            result = isWithinTimeout(then);
        }
        // add/update.. Assume we enqueue this download request successfully
        final Long now = System.currentTimeMillis();
        DEDUPE_MAP.put(key, now);
        // truncate at every entry
        truncateMap();
        return result;
    }

    /**
     * Expired keys are gathered first and removed after the loop, because removing from the map
     * while iterating its entrySet would throw ConcurrentModificationException. After each call,
     * only entries younger than one second remain.
     */
    private void truncateMap() {
        final List<String> expiredKeys = new ArrayList<String>();
        final Iterator<Map.Entry<String, Long>> entries = DEDUPE_MAP.entrySet().iterator();
        while (entries.hasNext()) { // remove all entries older than the timeout
            final Map.Entry<String, Long> entry = entries.next();
            if (!isWithinTimeout(entry.getValue())) {
                expiredKeys.add(entry.getKey());
            }
        }
        // remove expired entries
        for (String expiredKey : expiredKeys) {
            DEDUPE_MAP.remove(expiredKey);
            LOG.v("Removing expired key " + expiredKey);
        }
        LOG.v("Map size is " + DEDUPE_MAP.size());

    }

    boolean isWithinTimeout(final Long value) {
        // Null is never within the window, and the window is exclusive: 999 ms elapsed is within
        // it, 1000 ms is not.
        return value != null && (System.currentTimeMillis() - value) < 1000;
    }

    private Long getDownloadIdFromQueue(final Context context, final String asin) {
        Long downloadId = -1L;
        Cursor cursor = null;
        try {
            // Look for any pending download intent for this asin.
            final ContentResolver contentResolver = context.getContentResolver();
            // Picks rows whose status is neither FAILED nor COMPLETE and whose intentURI contains
            // both the ASIN (passed as a bound LIKE argument) and the PdiBroadcastReceiver class
            // name. The id comes from the first matching row.
            cursor = contentResolver.query(DownloadQueueProvider.getDownloadContentUri(context), new String[]{"_id"},
                    "status not in ('" + DownloadQueueProvider.DOWNLOAD_STATES.FAILED.toString() + "', '" + DownloadQueueProvider.DOWNLOAD_STATES.COMPLETE.toString() + "') AND " +
                            "intentURI like ? AND " +
                            "intentURI like '%" + PdiBroadcastReceiver.class.getName() + "%'",
                    new String[]{"%" + asin + "%"}, null);
            // No ordering needed, we'll take the first row in database that matches
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    final int deviceDownloadIndex = cursor.getColumnIndex("_id");
                    cursor.moveToFirst();
                    downloadId = cursor.getLong(deviceDownloadIndex);
                }
            }
        } finally {
            // The cursor is closed even if the query or a read throws; such an exception still
            // reaches the caller, because there is no catch.
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadId;
    }

    /**
     * The reason is the exception's reason, or "UNKNOWN" when the generator returned null.
     */
    private void sendGenerateApkLocationFailureBroadcast(final Intent intent, final String reason) {
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.generateApkLocationFailure");
        intent.putExtra(PdiService.EXTRA_STRING_GENERATE_APK_LOCATION_FAILURE_REASON, reason);
        sendSecureBroadcast(intent);
    }

    private void sendSecureBroadcast(final Intent intent) {
        // Drops the explicit component so that delivery is by the action set on the intent.
        intent.setComponent(null);
        secureBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Carries the integer that mayDownloadAsin returned, so receivers can tell why the download
     * was blocked.
     */
    private void sendPdiPolicyFailureBroadcast(final Intent intent, final int reason) {
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.pdiPolicyFailure");
        intent.putExtra(PdiService.EXTRA_INT_PDI_POLICY_FAILURE, reason);
        sendSecureBroadcast(intent);
    }
}

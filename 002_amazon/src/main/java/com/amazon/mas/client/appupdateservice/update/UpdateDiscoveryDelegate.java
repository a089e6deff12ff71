/*
 * Scans the app locker in pages of 50 installed, compatible apps and decides, per app, whether an
 * available update can auto-install. Apps with no update, with unavailable external storage or
 * with an unrecoverable state are skipped. For the rest, blocking conditions are collected as bits
 * in a BitSet: sideloaded, signature mismatch, new permissions the policy cannot override, and
 * auto updates off. The caller's intent is reused for every broadcast, so extras accumulate across
 * apps and each step overwrites or removes the keys it owns. The locker is created lazily on first
 * query, and remote permissions are fetched from the device service once per candidate app.
 */
package com.amazon.mas.client.appupdateservice.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.appupdateservice.AppUpdatesPolicy;
import com.amazon.mas.client.appupdateservice.AutoUpdateStuckReason.StuckReason;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.deviceservice.response.DeviceServiceException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.util.SignatureChecker;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discovers updates for installed apps and either starts an auto update or
 * reports the reasons why the update is stuck.
 */
public class UpdateDiscoveryDelegate {
    private static final Logger LOG = Logger.getLogger("AppUpdates", UpdateDiscoveryDelegate.class);
    private final MasDsClient dsClient;
    private final AccountSummaryProvider accountSummaryProvider; 
    private final SoftwareEvaluator softwareEvaluator;
    private final HardwareEvaluator hardwareEvaluator;
    /**
     * Left null by the constructor and filled on first use by getAppLocker(), which needs a
     * Context.
     */
    private AppLocker locker;
    private final AppUpdatesPolicy appUpdatesPolicy;

    
    @Inject
    public UpdateDiscoveryDelegate(
            MasDsClient masDsClient,
            AccountSummaryProvider accountSummaryProvider,
            SoftwareEvaluator softwareEvaluator,
            HardwareEvaluator hardwareEvaluator,
            AppUpdatesPolicy appUpdatesPolicy) {
        this.dsClient = masDsClient;
        this.accountSummaryProvider = accountSummaryProvider;
        this.softwareEvaluator = softwareEvaluator;
        this.hardwareEvaluator = hardwareEvaluator;
        this.locker = null;
        this.appUpdatesPolicy = appUpdatesPolicy;
    }

    /**
     * Walks through all installed and compatible apps, and for each one with an
     * available update either starts an auto update or reports its stuck reasons.
     * A DISCOVERY_COMPLETE broadcast is sent at the end.
     * 
     * @param context
     * @param intent
     *            intent used as the base for all broadcasts sent from here
     */
    public void handleIntent(final Context context, final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // Stays null when there is no primary account and is passed as-is to the
        // permission-override policy check.
        String primaryEcid = null;

        final AccountSummary primaryAcctSum = accountSummaryProvider.getPrimaryAccountSummary();
        if (primaryAcctSum != null) {
            primaryEcid = primaryAcctSum.getAmznCustomerId(); // get ECID from
                                                              // account
                                                              // summary
        }

        // The next offset comes from resultSet.nextOffset(), not from arithmetic here, and paging
        // continues while hasMore() is true.
        int offset = 0;
        AppResultSet resultSet;
        do {
            resultSet = getInstalledAndCompatibleApps(offset, context);

            // This returns from the whole method, on any page, so no DISCOVERY_COMPLETE broadcast
            // is sent in this case.
            if (resultSet == null) {
                LOG.v("Null result set. No installed compatible apps.");
                return;
            }

            final List<AppInfo> installedCompatibleAppList = resultSet.getResults();
            for (final AppInfo installedCompatibleAppInfo : installedCompatibleAppList) {
                // A fresh set per app; an app that finishes with no bits set gets an auto update
                // instead of a stuck report.
                final BitSet stuckReasons = new BitSet();

                final String latestContentId = (String) installedCompatibleAppInfo.get(Attribute.LATEST_CONTENT_ID);
                // Apps whose latest content id has no locker metadata are skipped without any
                // broadcast.
                final AppInfo latestAppInfo = getContentMetaData(latestContentId, context);
                if (latestAppInfo == null) {
                    continue;
                }

                final String appDeliveryType = (String) installedCompatibleAppInfo.get(Attribute.DELIVERY_TYPE);

                if ((hardwareEvaluator.isAmazonDevice() && appDeliveryType.equals("ota"))
                        || isAppExternalAndUnavailable(context, installedCompatibleAppInfo)) {
                    continue;
                }

                // A missing attribute defaults to "", so it is treated as sideloaded. Sideloaded
                // apps skip the version comparison and always carry at least this stuck reason, so
                // they never auto-update.
                final String installedContentId = installedCompatibleAppInfo.get(Attribute.INSTALLED_CONTENT_ID, "");
                if (installedContentId.equals("")){ // An empty string here will indicate that the app is sideloaded to the device.
                    LOG.v("App is sideloaded. No Auto Update");
                    stuckReasons.set(StuckReason.APP_IS_SIDELOADED.index());
                } else {  
                    // A null lookup here makes updateAvailableForInstalledContent return false, so
                    // the app is skipped.
                    final AppInfo installedContentInfo = getContentMetaData(installedContentId, context);
                    if (!updateAvailableForInstalledContent(installedContentInfo, latestAppInfo)) {
                        continue;
                    }
                }

                final String signature = (String) latestAppInfo.get(Attribute.SIGNATURE);
                final String packageName = (String) installedCompatibleAppInfo.get(Attribute.PACKAGE_NAME);
                final PackageInfo currentPackageInfo = getPackageInfo(packageManager, packageName);

                // When UnrecoverableState rules out a retry for this package and content id, the
                // app is skipped. Otherwise its stored state is reset before the remaining checks
                // run.
                if (!UnrecoverableState.shouldRetryUpdate(context, packageName, latestContentId)) {
                    continue;
                } else {
                    UnrecoverableState.resetState(context, packageName);
                    stuckReasons.set(StuckReason.VERSION_CODE_DOWNGRADE.index(), false);
                }

                // A null here means PackageManager did not find the package. This check runs after
                // resetState, so that state has already been cleared.
                if (currentPackageInfo == null) {
                    LOG.w("Null package info object received -- skipping");
                    continue;
                } else if (signatureChanged(currentPackageInfo, signature)) {
                    LOG.v("Change in signature. No Auto Update");
                    stuckReasons.set(StuckReason.SIGNATURES_CHANGED.index());
                }

                final String asin = (String) latestAppInfo.get(Attribute.ASIN);
                boolean permissionsChanged = false;
                // findNewPermissions returns an empty set on any lookup failure, so a failed fetch
                // never produces a permission stuck reason.
                final Set<String> newPermissions = findNewPermissions(currentPackageInfo, asin);
                if (!newPermissions.isEmpty()) {
                    permissionsChanged = true;
                    if (appUpdatesPolicy.canOverridePermissionChanges(asin, primaryEcid, context)) {
                        permissionsChanged = false; // don't register a stuck reason if we can override permission changes
                    }
                }
                if(permissionsChanged) {
                    LOG.v("Permissions changed. No Auto Update");
                    // Set.toString gives "[CAMERA, INTERNET]"; the regex strips spaces and
                    // brackets, giving "CAMERA,INTERNET".
                    intent.putExtra("appmgr.newPermissions",
                            newPermissions.toString()
                                          .replaceAll("[\\s\\[\\]]+", ""));
                    stuckReasons.set(StuckReason.PERMISSION_LIST_CHANGED_NO_OVERRIDE.index());
                } else {
                    // The intent is shared across apps, so without this removal an earlier app's
                    // permission list would ride along on this app's broadcast.
                    intent.removeExtra("appmgr.newPermissions");
                }
                
                if (!isAutoUpdateEnabled()) {
                    LOG.v("Auto Updates not enabled.");
                    stuckReasons.set(StuckReason.AUTO_UPDATES_OFF.index());
                }

                // Set for every processed app before either broadcast, overwriting the previous
                // app's value.
                intent.putExtra("imageUrl", (String) installedCompatibleAppInfo.get(Attribute.ICON_IMAGE_URL, ""));

                // Any single bit blocks the update. "title" is only set on this path, so a later
                // auto-update broadcast can still carry an earlier app's title.
                if (!stuckReasons.isEmpty()) {
                    intent.putExtra("title", (String) installedCompatibleAppInfo.get(Attribute.NAME, ""));
                    updateLockerWithStuckReasons(asin, stuckReasons, intent, context);
                } else {
                    final String latestVersion = (String) latestAppInfo.get(Attribute.PRODUCT_VERSION);
                    startAutoUpdate(asin, latestVersion, intent, context);
                }
            }
            offset = resultSet.nextOffset();
        } while (resultSet.hasMore());

        // Broadcast once we go through all installed apps
        intent.setAction("com.amazon.mas.client.appupdateservice.update.DISCOVERY_COMPLETE");
        // Clearing the component makes the broadcast resolve by action only, even if the incoming
        // intent named an explicit target.
        intent.setComponent(null);
        context.sendBroadcast(intent);
    }

    /**
     * Get an AppInfo object representing the AppInfo in the locker for the given contentId
     * @param contentId ID of the content
     * @param context 
     * @return the AppInfo object for the content, or null if no app found.
     */
    public AppInfo getContentMetaData(String contentId, Context context) {
        // Only the fields read by the version, signature and permission checks are requested.
        final Attribute[] attr = { 
                Attribute.ASIN, 
                Attribute.PRODUCT_VERSION, 
                Attribute.KIWI_VERSION, 
                Attribute.SIGNATURE,
                Attribute.CONTENT_ID};
        final List<Attribute> attributes = Arrays.asList(attr);

        String[] args = {
                contentId
            };

        // The "?" placeholder is bound to contentId through args rather than concatenated into the
        // selection.
        final String selection = Attribute.CONTENT_ID + " = ?";

        // Offset 0 and limit 1 fetch at most one row; a null set or an empty result both yield
        // null.
        final AppResultSet latestAppResultSet = getAppLocker(context).getContentMetadata(attributes, selection, args, 0, 1);
        if (latestAppResultSet == null) {
            return null;
        } else if (latestAppResultSet.getResults().size() <= 0) {
            return null;
        }
        return latestAppResultSet.getResults().get(0);
    }

    /**
     * Get a list of apps that match the criteria below:
     *  1. Installed on device
     *  2. Compatible with device
     * 
     * @param offset
     * @param context
     * @return up to 50 matching apps starting at the given offset
     */
    public AppResultSet getInstalledAndCompatibleApps(int offset, Context context) {
        // These are the attributes handleIntent reads from each installed app.
        final Attribute[] attr = { Attribute.ASIN, Attribute.PACKAGE_NAME, Attribute.DELIVERY_TYPE,
                Attribute.NAME, Attribute.INSTALLED_CONTENT_ID, Attribute.LATEST_CONTENT_ID, Attribute.INSTALLED_VERSION,
                Attribute.LATEST_VERSION, Attribute.UPDATE_STUCK_REASONS, Attribute.ICON_IMAGE_URL };
        final List<Attribute> attributes = Arrays.asList(attr);

        // Both flags are bound to "1", so only rows that are both installed and compatible match.
        final String selection = Attribute.IS_INSTALLED + " = ? AND " + Attribute.IS_COMPATIBLE + " = ?"; 
        String[] args = {
                "1", 
                "1"
            };
        // The page size is fixed at 50 rows starting at offset.
        return getAppLocker(context).getApps(attributes, selection, args, offset, 50);
    }

    /**
     * @param context
     * @param installedAppInfo
     * @return an boolean indicating whether or not the app being discovered is an external
     * media (i.e. running off SD card) app and it's unavailable.
     */
    private boolean isAppExternalAndUnavailable(final Context context, final AppInfo installedAppInfo) {
        try {
            final String packageName = (String) installedAppInfo.get(Attribute.PACKAGE_NAME);
            // If the package is not found, the method returns false and the app is processed
            // normally.
            final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 8192);
            final boolean isExternal = ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);
            // An external app counts as unavailable when its source APK path no longer exists on
            // disk.
            final boolean isAvailable = new File(appInfo.sourceDir).exists();
            return isExternal && !isAvailable;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not determine appInfo", e);
            return false;
        }
    }

    /**
     * @param installedContent
     * @param availableContent
     * @return true if both are the same ASIN and the product or kiwi version differs
     * 
     * availableContent must be non-null, or an NPE will occur.
     */
    private boolean updateAvailableForInstalledContent(AppInfo installedContent, AppInfo availableContent) {
        // Example: same ASIN, product versions "1.0" and "1.0", kiwi versions "2" and "3" gives
        // true. A different ASIN, or a null installedContent, gives false.
        boolean updateAvailableForInstalledContent = false;
        if (installedContent != null) {

            String installedAsin = (String) installedContent.get(Attribute.ASIN);
            String installedProductVersion = (String) installedContent.get(Attribute.PRODUCT_VERSION);
            String installedKiwiVersion = (String) installedContent.get(Attribute.KIWI_VERSION);

            String availableAsin = (String) availableContent.get(Attribute.ASIN);
            String availableProductVersion = (String) availableContent.get(Attribute.PRODUCT_VERSION);

            if (installedAsin.equals(availableAsin)) {
                String availableKiwiVersion = (String) availableContent.get(Attribute.KIWI_VERSION);
                // This is string inequality, not ordering, so any difference, including a lower
                // available version, counts as an update.
                updateAvailableForInstalledContent = (!installedProductVersion.equals(availableProductVersion)
                        || !installedKiwiVersion.equals(availableKiwiVersion));
            }
        }
        return updateAvailableForInstalledContent;
    }

    /**
     * Broadcast the stuck reasons of the given ASIN to the locker.
     * Candidates for why update is stuck: App sideloaded, Auto Updates off, Signatures changed, Permission List changed
     */
    public void updateLockerWithStuckReasons(
            final String asin,
            final BitSet stuckReasons,
            final Intent intent,
            final Context context) {

        LOG.v("Alerting locker with stuck reasons. No Auto Update");

        // BitSet.toString lists set bit indexes, e.g. bits 0 and 3 give "{0, 3}".
        final String stuckReasonsStr = stuckReasons.toString();
        intent.setAction("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS");
        intent.putExtra("appmgr.updateStuckReasonsAsin", asin);
        intent.putExtra("appmgr.updateStuckReasons", stuckReasonsStr);
        intent.setComponent(null);
        context.sendBroadcast(intent); 
    }

    /**
     * Broadcast a request to automatically update the app with the given ASIN.
     */
    public void startAutoUpdate(
            final String asin,
            final String latestVersion,
            final Intent intent,
            final Context context) {

        intent.putExtra("com.amazon.mas.client.appupdateservice.updateType", "AutoUpdate");
        // The ASIN travels under PurchaseRequest's ASIN extra key, alongside the update type
        // marker set above.
        intent.putExtra(PurchaseRequest.EXTRA_ASIN, asin); 
        intent.setAction("com.amazon.mas.client.appupdateservice.UPDATE_APP");
        intent.setComponent(null);
        context.sendBroadcast(intent);
    }

    /**
     * Compare the list of requested permissions for the installed app with the list fetched over DS.
     * 
     * If the lists don't differ, then an empty set is returned.
     * 
     * If any error occurs and a guaranteed list of permissions cannot be fetched from DS, an error is
     * logged and an empty set is returned. This is important because not doing so would result in 
     * app update breakage due to resulting in an unexpected permission list diff that would result in
     * re-prompting for user approval.
     * 
     * @param currentPackageInfo
     * @param asin
     * @return A set of new permissions for the updated app version, or an empty set if nothing has changed.
     */
    public Set<String> findNewPermissions(PackageInfo currentPackageInfo, String asin) {
        // Missing inputs report no new permissions rather than failing.
        if (currentPackageInfo == null || asin == null) {
            return Collections.emptySet();
        }

        Set<String> permissionsInstalledApk;
        String[] permInstalledApk = currentPackageInfo.requestedPermissions;
        if (permInstalledApk == null) {
            permissionsInstalledApk = Collections.emptySet();
        } else {	
            // This uppercases the PackageInfo's own array in place, so the caller's object also
            // sees uppercase names afterwards.
            for (int i = 0; i < permInstalledApk.length; i++) { // translate to uppercase for comparison below
                if (permInstalledApk[i] != null) {
                    permInstalledApk[i] = permInstalledApk[i].toUpperCase(Locale.ENGLISH);
                }
            }
            permissionsInstalledApk = new HashSet<String>(Arrays.asList(permInstalledApk));
        }
        LOG.v("installed version has " + permissionsInstalledApk.size());

        // A null here means the remote list is unknown, which is distinct from an empty list.
        Set<String> permissionsNewApk = getRemotePermissions(asin);
        if (permissionsNewApk == null) {	// remote permissions unknown, report no new permissions
            LOG.v("Unexpected updated permissions set. Permissions are inconsistent.");
            return Collections.emptySet();
        }

        LOG.v("new app version has " + permissionsNewApk.size());

        // translate new APK permission names into same format as in the installed APK
        Set<String> permissionsNewApkFormatted = new HashSet<String>();
        for (String p : permissionsNewApk) {
            // Names without a dot are treated as platform permissions: "internet" becomes
            // "ANDROID.PERMISSION.INTERNET", while "com.x.permission.read_data" is only
            // uppercased.
            if (!p.contains(".")) {
                permissionsNewApkFormatted.add("ANDROID.PERMISSION." + p.toUpperCase(Locale.ENGLISH));
            } else {
                permissionsNewApkFormatted.add(p.toUpperCase(Locale.ENGLISH));
            }
        }

        // remove existing permissions from collection
        permissionsNewApkFormatted.removeAll(permissionsInstalledApk);

        // note, the returned permissions are translated into the format:
        // com.amazon.providers.amazonstore.permission.READ_DATA <- for vendor desinations
        // or READ_DATA <- for android destination
        Set<String> diffPermission = new HashSet<String>();
        for (String p : permissionsNewApkFormatted) {
            if (p.contains("ANDROID.PERMISSION.")) {
                // The platform prefix is dropped for the result, e.g. "ANDROID.PERMISSION.CAMERA"
                // becomes "CAMERA".
                diffPermission.add(p.replaceFirst("ANDROID.PERMISSION.", ""));
            } else {
                diffPermission.add(p);
            }
        }

        LOG.v("new app version has " + diffPermission.size() + " different permissions: " + diffPermission);
        return diffPermission;
    }

    /**
     * We can check that the signature of the installed package matches the
     * signature we received from the CMS
     * @param currentPackageInfo
     * @param signature  base64-encoded signature.
     * @return true if the signature has changed, otherwise, false.
     */
    public boolean signatureChanged(final PackageInfo currentPackageInfo, final String signature) {
        // Missing inputs count as unchanged, so no signature stuck reason is set.
        if (currentPackageInfo == null || signature == null) {
            return false;
        }
        try {
            final SignatureChecker sc = getChecker(signature);
            // Matching any one of the installed package's signatures is enough to report no
            // change. No match, or an IOException while decoding, falls through to true.
            for (final Signature sig : currentPackageInfo.signatures) {
                if (sc.matches(sig)) {
                    return false;
                }
            }
        } catch (IOException e){
            LOG.v("Signature Checker error: " + e);
        }
        return true;
    }

    /**
     * Decodes the base64 signature; a decoding IOException propagates to signatureChanged, which
     * then reports a change.
     */
    public SignatureChecker getChecker(String signature) throws IOException {
        return SignatureChecker.fromBase64String(signature);
    }

    /**
     * check whether Auto Updates are enabled
     * 
     * @return true if the update policy allows automatic updates
     */
    public boolean isAutoUpdateEnabled() {
        return appUpdatesPolicy.allowAutomaticUpdates();
    }

    /**
     * Use PackageManager to get package object given packageName
     * @param pm
     * @param packageName
     * @return PackageInfo corresponding to packageName, null otherwise
     */
    protected PackageInfo getPackageInfo(PackageManager pm, String packageName) {
        // See if we're installed on the device
        PackageInfo pkgInfo = null;
        try {
            // include signatures and requested permissions
            pkgInfo = pm.getPackageInfo(packageName, 4160);
            // This second lookup is used only to log the APK path. If it throws, pkgInfo keeps
            // whatever the first lookup returned.
            final ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                LOG.v(String.format("Path to apk: %s", appInfo.publicSourceDir));
            } else {
                LOG.v(String.format("Could not load appInfo for package name: %s", packageName));
            }
        } catch (final PackageManager.NameNotFoundException nameNotFoundException) {
            LOG.v(String.format("%s is not installed on the device", packageName));
        }
        return pkgInfo;
    }

    /**
     * Fetch the set of permissions for the latest declared APK version for the given ASIN 
     * from DS. 
     * 
     * @param asin
     * @return Set of permissions for the latest declared APK for the given ASIN, or null if they could not be fetched.
     */
    protected Set<String> getRemotePermissions(String asin) {
        // Remains null when the request cannot be built, the call throws, or the status is
        // unsuccessful. A parse failure instead returns the possibly partial set, which the caller
        // treats as a known list.
        Set<String> remotePermissions = null;

        JSONObject fetchRemotePermissions = new JSONObject();
        try {
            fetchRemotePermissions.put("asin", asin);
        } catch (JSONException jsonException) {
            LOG.e("Could not produce arguments object when preparing to fetch asin details", jsonException);
            return remotePermissions; // null
        }

        WebResponse response = null;
        try {
            // Calls the device service's "getAsinDetails" operation with {"asin": asin} as
            // arguments.
            response = dsClient.invoke("getAsinDetails", fetchRemotePermissions);
        } catch (MasDsException ex) {
            // Searches the cause chain for a device service exception instance
            final DeviceServiceException dse = findDeviceServiceExceptionCauseRecursively(ex);

            // The error is logged only when a DeviceServiceException is found in the cause chain;
            // both branches return null.
            if (dse != null) {
                LOG.e("Asin details could not be fetched and MasDsException had unknown cause.", ex);
            }
            return remotePermissions; // null
        }

        if (!response.wasSuccessful()) {
            LOG.e(String.format("Attempt to fetch asin details failed with status code %d",
                            response.getResponse().getStatusLine().getStatusCode()));
        } else {
            remotePermissions = new HashSet<String>();

            try {
                // The expected body shape is {"appPermissionsList":[{"permissionName":"..."}]};
                // entries lacking permissionName are logged and skipped.
                fetchRemotePermissions = new JSONObject(response.getEntityBody());

                JSONArray inlinePermissionsToJSONArray 
                = fetchRemotePermissions.getJSONArray("appPermissionsList");
                for (int pI = 0; pI < inlinePermissionsToJSONArray.length(); pI++) {
                    if(inlinePermissionsToJSONArray.getJSONObject(pI).has("permissionName"))
                    {
                        remotePermissions.add(inlinePermissionsToJSONArray.getJSONObject(pI).getString("permissionName"));
                    } else {
                        LOG.e("permission at [" + pI + "] did not have a permissionName value");
                    }
                }
            } catch (JSONException jsonException) {
                // Names added before the parse error are kept in the returned set.
                LOG.e("Could not parse permissions from asin details response as JSONObject", jsonException);
            }
        }

        return remotePermissions;
    }

    private DeviceServiceException findDeviceServiceExceptionCauseRecursively(final Throwable ex) {
        return findDeviceServiceExceptionCauseRecursively(ex, 0);
    }

    /**
     * Checks the throwable at depths 0 through 6, so at most seven links of the cause chain are
     * examined and a cyclic chain cannot recurse forever.
     */
    private DeviceServiceException findDeviceServiceExceptionCauseRecursively(
            final Throwable ex,
            final int recursionDepth) {
        // Stop after a limited depth of the cause chain
        if (recursionDepth > 6 || ex == null) {
            return null;
        }

        // isAssignableFrom also accepts subclasses of DeviceServiceException.
        return DeviceServiceException.class.isAssignableFrom(ex.getClass()) ? (DeviceServiceException) ex
                : findDeviceServiceExceptionCauseRecursively(ex.getCause(), recursionDepth + 1);
    }

    /**
     * Created once and cached for the delegate's lifetime, so only the first Context passed in is
     * used to build it.
     */
    protected AppLocker getAppLocker(Context context) {
        if (locker == null) {
            locker = AppLockerFactory.getAppLocker(context);
        }
        return locker;
    }
}

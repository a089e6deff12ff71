/*
 * Answers a request for details about a local package by broadcasting a JSON reply. handleIntent
 * accepts only the GET_APP_LOCAL_DETAILS action and echoes the request's package name and
 * signature into the response intent. It then calls getAppLocalDetails, which queries
 * PackageManager, can compare signatures through fillInSignaturesMatch and, for an installed
 * package with a content id, adds version data from the locker through fillInVersions. The finally
 * block sends the response whether the lookup succeeded or failed, with an error extra in the
 * failure case.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.SignatureChecker;
import com.amazon.mas.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service-layer component that responds to intents for retrieving
 * local app installation details.
 */
public class AppManagerLocalAppDelegate implements IntentHandlerDelegate {
    private static final Logger LOG = Logger.getLogger(AppManagerLocalAppDelegate.class);
    /**
     * Sends the response intent that handleIntent builds for each accepted request.
     */
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    AppManagerLocalAppDelegate(final SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {

        final String action = intent.getAction();
        // Other actions log a warning and return without any broadcast.
        if (!"com.amazon.mas.client.locker.service.appmgr.GET_APP_LOCAL_DETAILS".equals(action)) {
            LOG.w("Unexpected intent action: '" + action + "'; ignored.");
        } else {

            LOG.d("handleIntent: " + action);

            // Created before the try, so the finally block always has an intent to send, even when
            // validation fails.
            final Intent responseBroadcast = new Intent(
                    "com.amazon.mas.client.locker.service.appmgr.APP_LOCAL_DETAILS_RESPONSE");
            try {

                final String packageName = intent
                        .getStringExtra("appmgr.localDetailsPackageName");

                // Add package name and signature to the response extras.
                if (packageName != null) {
                    // The extras are echoed before validation, so an error response still carries
                    // whatever the request supplied.
                    responseBroadcast.putExtra("appmgr.localDetailsPackageName",
                            packageName);
                }
                final String signature = intent
                        .getStringExtra("appmgr.localDetailsSignature");
                if (signature != null) {
                    responseBroadcast.putExtra("appmgr.localDetailsSignature",
                            signature);
                }

                // A blank name throws IllegalArgumentException, which the RuntimeException handler
                // below catches: it sets the error extra, the broadcast goes out, and the
                // exception is rethrown.
                if (StringUtils.isBlank(packageName)) {
                    throw new IllegalArgumentException("missing or empty appmgr.localDetailsPackageName extra");
                }

                /*
                 * The details response is a string consisting of a serialized JSON object with the
                 * following fields:
                 * if the package is installed:
                 * isInstalled: true
                 * androidVersionCode: int
                 * installerPackageName: str
                 * installedContentId: str
                 * productVersion: str
                 * kiwiVersion: str
                 * signaturesMatch: bool; set only if a signature is passed in.
                 * if the package is not installed:
                 * isInstalled: false
                 */

                final JSONObject jsonResponse = getAppLocalDetails(context, packageName, signature);
                responseBroadcast.putExtra("appmgr.localDetailsResponse",
                        jsonResponse.toString());
            } catch (final JSONException e) {
                // A JSON failure is recorded in the error extra and then wrapped in
                // FatalDelegateException.
                responseBroadcast.putExtra("appmgr.localDetailsError",
                        e.getMessage());
                throw new FatalDelegateException(e);
            } catch (final RuntimeException e) {
                // Other runtime failures are recorded the same way and rethrown unchanged.
                responseBroadcast.putExtra("appmgr.localDetailsError",
                        e.getMessage());
                throw e;
            } finally {
                // Runs on success and on both catch paths, so every accepted request produces a
                // broadcast before handleIntent returns or throws.
                secureBroadcastManager.sendBroadcast(responseBroadcast);
            }

        }
    }

    /**
     * Returns a new JSONObject and only lets JSONException escape. An unknown package name is
     * reported as isInstalled false, not thrown.
     */
    static JSONObject getAppLocalDetails(
            final Context context,
            final String packageName,
            final String signature) throws JSONException {

        final JSONObject response = new JSONObject();
        final PackageManager pm = context.getPackageManager();
        Assert.notNull("pm", pm);

        // pi stays null only when NameNotFoundException was thrown, and in that case
        // isPkgInstalled is false, so pi is never read.
        PackageInfo pi = null;
        boolean isPkgInstalled = true;
        try {
            // With a blank signature, GET_SIGNATURES is not requested and the response never gets
            // a signaturesMatch key.
            if (StringUtils.isBlank(signature)) {
                LOG.d("getAppLocalDetails - no signatures passed in, signature check will not be performed.");
                // If no signature passed in, then do not retrieve signature info; that
                // way we can bypass signature checking.
                pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                Assert.notNull("pi", pi);
            } else {
                // GET_UNINSTALLED_PACKAGES lets the lookup return packages the system still knows
                // about. When such a package lacks FLAG_INSTALLED, the check below reports it as
                // not installed.
                pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES
                        | PackageManager.GET_SIGNATURES);
                Assert.notNull("pi", pi);
                // Compare the signatures from the installed app with the passed-in signature.
                fillInSignaturesMatch(signature, pi.signatures, response);
            }
        } catch (final PackageManager.NameNotFoundException e) {
            // A package that is not found leaves pi null and yields only isInstalled false.
            isPkgInstalled = false;
        }

        /*
         * A package whose ApplicationInfo is present but lacks ApplicationInfo.FLAG_INSTALLED is
         * considered not installed.
         */
        if (isPkgInstalled && pi.applicationInfo != null &&
                (pi.applicationInfo.flags & ApplicationInfo.FLAG_INSTALLED) == 0) {
            // The signature comparison has already run at this point. A package found with a
            // signature but lacking FLAG_INSTALLED therefore yields both signaturesMatch and
            // isInstalled false.
            isPkgInstalled = false;
        }

        if (isPkgInstalled) {
            // Populate jsonResponse with information if the package is installed.
            response.put("isInstalled", true);
            // The installed package's versionCode goes in as an int.
            response.put("androidVersionCode", pi.versionCode);
            final String installerPackageName = pm.getInstallerPackageName(packageName);
            // The installer name and the content id are added only when non-blank, so a missing
            // key means no value was found.
            if (!StringUtils.isBlank(installerPackageName)) {
                response.put("installerPackageName", installerPackageName);
            }
            final String contentId = ApplicationHelper.getAmazonContentId(context, packageName);
            if (!StringUtils.isBlank(contentId)) {
                response.put("installedContentId", contentId);
                // Version data is looked up only for packages that have a content id.
                fillInVersions(context, contentId, response);
            }
            LOG.d("getAppLocalDetails returning: %s", response);

        } else {
            response.put("isInstalled", false);
            LOG.d("getAppLocalDetails returning: %s", response);
        }
        return response;

    }

    private static void fillInSignaturesMatch(
            final String incomingSignature,
            final Signature[] installedSignatures,
            final JSONObject response) throws JSONException {

        // Installed package must have at least one signature.
        if (installedSignatures == null || installedSignatures.length == 0) {
            // No installed signatures leaves out the signaturesMatch key, the same as when no
            // signature is passed in.
            LOG.w("Failed to get signatures from the installed apk.");
        } else {
            // The result maps as follows: a match writes true, a mismatch writes false, and an
            // IOException while decoding the incoming base64 signature leaves the key out.
            final SignatureChecker sc = SignatureChecker.fromSignatures(installedSignatures);
            try {
                if (!sc.matches(incomingSignature)) {
                    response.put("signaturesMatch", false);
                    return;
                }
            } catch (final IOException e) {
                LOG.w("Something went wrong when decoding base64-encoded signature, signature check will not be performed.",
                        e);
                return;
            }
            response.put("signaturesMatch", true);
        }
    }

    private static void fillInVersions(
            final Context context,
            final String contentId,
            final JSONObject response) throws JSONException {

        final AppLocker locker = AppLockerFactory.getAppLocker(context);
        // The locker must exist, because the version attributes come only from its content
        // metadata.
        Assert.notNull("locker", locker);

        // Only the two version attributes are requested.
        final List<Attribute> attributes = new ArrayList<>(2); // Initial capacity which may well be all we'll need.
        attributes.add(Attribute.PRODUCT_VERSION);
        attributes.add(Attribute.KIWI_VERSION);

        final String whereClause = LockerContract.ContentMetadata.CONTENT_ID + " = ?";
        final String[] whereArgs = { contentId };

        // A null result set, a null or empty result list, or a null first entry all leave the
        // response without version keys.
        final AppResultSet results =
                locker.getContentMetadata(attributes, whereClause, whereArgs, 0, 1);
        if (results == null) {
            // do nothing
        } else {
            final List<AppInfo> resultList = results.getResults();
            if (resultList == null || resultList.isEmpty()) {
                // do nothing
            } else {
                // The query is limited to a single entry; only the first one is used.
                final AppInfo appInfo = resultList.get(0);
                if (appInfo == null) {
                    // Not actually expected. do nothing
                } else {

                    // Each value is cast to String, and blank values are left out of the response.
                    final String productVersion = (String) appInfo.get(Attribute.PRODUCT_VERSION);
                    if (!StringUtils.isBlank(productVersion)) {
                        response.put("productVersion", productVersion);
                    }
                    final String kiwiVersion = (String) appInfo.get(Attribute.KIWI_VERSION);
                    if (!StringUtils.isBlank(kiwiVersion)) {
                        response.put("kiwiVersion", kiwiVersion);
                    }
                }
            }
        }
    }
}

package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.locker.LockerContract.Apps;
import com.amazon.mas.client.locker.LockerContract.Entitlements;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Keeps the locker's Apps rows in step with system package add, replace and remove intents, and
 * tells metadata and entitlement listeners about each change.
 */
public class AppManagerAndroidPackageDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerAndroidPackageDelegate.class);

    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public AppManagerAndroidPackageDelegate(SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
        String action = intent.getAction();

        // A replace goes through the same path as an add, so an updated package is marked
        // installed again. The action string is passed along as the update cause so the two can
        // still be told apart.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            handleAppInsertion(context, intent);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // A removal that is part of an update is followed by an add or replace, so it is
            // not treated as an uninstall.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                handleAppRemoval(context, intent);
            }
        } else {
            // Unknown actions are only logged, so the handler never throws for them.
            LOG.e("unknown action '" + action + "' encountered");
        }
    }

    /**
     * Handles a notification/intent that an app has been inserted into the system.
     *
     * @param context must be non-null
     * @param originalIntent must be non-null and have a {@link Intent#getAction()} of
     *            {@link Intent#ACTION_PACKAGE_ADDED} or {@link Intent#ACTION_PACKAGE_REPLACED}
     * @throws FatalDelegateException if the install attributes could not be updated
     */
    void handleAppInsertion(Context context, Intent originalIntent) throws FatalDelegateException {

        // Returns null when the intent has no "package:" data, and the assertion below rejects
        // that.
        String packageName = getPackageNameFromIntent(originalIntent);
        Assert.notEmpty("packageName", packageName);

        LOG.v("Detected app installation for '" + packageName + "'");

        final String appUpdateCause = originalIntent.getAction();

        String installedContentID = ApplicationHelper.getAmazonContentId(context, packageName);
        // A package with no content ID is still marked installed, but it gets no metadata request.
        final boolean isAppstoreApp = !StringUtils.isBlank(installedContentID);

        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);

        /*
         * First obtain the ASIN(s) that may match this application by package
         * name. The returned list is null if nothing matches.
         */
        List<String> asinList = obtainAppAsinsByPackageName(context, cr, packageName, true);

        /* Update the app local states for each matching app */
        if (asinList == null) {
            // A null list means no compatible row has this package name, so nothing is updated and
            // no exception is raised.
            LOG.w("Unable to determine asin for package " + packageName + ".  Skipping metadata update.");
        }

        else {
            for (String asin: asinList) {
                // A failed update throws and ends the loop. ASINs handled before it stay updated.
                updateInstallAttributes(context, cr, appUpdateCause, asin, packageName, installedContentID);

                /*
                 * Send a request to obtain the app metadata and notify entitled customers if the app
                 * is an appstore-enabled app
                 */
                if (isAppstoreApp == true) {
                    sendAppMetadataRequestBroadcast(context, cr, appUpdateCause, asin, packageName,
                            installedContentID);
                }
            }
        }
    }


    /**
     * Marks one ASIN's row as installed and resets its local state to EMPTY. Exactly one row must
     * change, so zero rows or several rows with the same ASIN are fatal.
     */
    private void updateInstallAttributes(Context context, ContentResolver cr,
            final String appUpdateCause, final String asin, final String packageName,
            final String installedContentID) throws FatalDelegateException {

        String updateSelection = Apps.ASIN + " = ?";
        String[] updateArgs = {asin};

        ContentValues cv = new ContentValues();
        cv.put(Apps.IS_INSTALLED.toString(), 1);
        cv.put(Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString());

        // A blank content ID is stored as an empty string, never null, and paired with the
        // stuck-reason value below. A present ID clears the stuck reasons.
        if (StringUtils.isBlank(installedContentID)) {
            cv.put(Apps.INSTALLED_CONTENT_ID.toString(), "");
            cv.put(Apps.UPDATE_STUCK_REASONS.toString(), "{4}");
        }
        else {
            cv.put(Apps.INSTALLED_CONTENT_ID.toString(), installedContentID);
            cv.put(Apps.UPDATE_STUCK_REASONS.toString(), "");
        }

        // The cause goes in under a key that is not an Apps column constant, so it reaches the
        // provider together with the column values.
        cv.put("locker.appUpdateCause", appUpdateCause);

        int updateCount = cr.update(Apps.getContentUri(context), cv, updateSelection, updateArgs);
        if (updateCount != 1) {
            /*
             * The installed flag could not be updated; report it as fatal.
             */
            throw new FatalDelegateException("Could not update install attributes for asin='" + asin
                    + "'");
        }
        LOG.v("App install attributes updated for asin='" + asin + "'");

    }

    /**
     * The assertions mean a content-ID-bearing app whose ASIN has no entitlement rows fails here
     * instead of sending a request with no customers.
     */
    private void sendAppMetadataRequestBroadcast(Context context, ContentResolver cr,
            final String appUpdateCause, final String asin, final String packageName,
            final String installedContentID) {

        /*
         * An appstore-enabled app was inserted. Send a request to obtain the
         * app metadata.
         */
        /*
         * Get a list of the entitled customers associated with the asin so that
         * we can pass along the info to the request.
         */
        List<String> customers = obtainEntitledCustomersForAppEvent(context, cr, asin);

        Assert.notNull("customers", customers);
        Assert.notEmpty("customers", customers.toArray());

        ParcelableLockerNotification pln = new ParcelableLockerNotification(asin, packageName);
        sendAppMetadataRequest(context, installedContentID, pln, customers, appUpdateCause);
    }

    /**
     * @param context must be non-null
     * @param cr must be non-null
     * @param asin must be non-null
     *
     * @return the ECIDs of the entitled customers, or null if there are none
     */
    private List<String> obtainEntitledCustomersForAppEvent(Context context, ContentResolver cr,
            final String asin) {

        // Stays null when no entitlement matches, so callers must check for null rather than an
        // empty list.
        List<String> entitledCustomers = null;

        String[] queryProjection = {Entitlements.ECID.toString()};
        String querySelection = Entitlements.ASIN + " = ?";
        String[] queryArgs = {asin};

        Cursor cursor = cr.query(Entitlements.getContentUri(context),
                queryProjection, querySelection, queryArgs, null);
        Assert.notNull("cursor", cursor);

        if (cursor.getCount() < 1) {
            /*
             * No entitlements are associated with the ASIN; null is returned.
             */
            cursor.close();
        }
        else {
            int customerIdIndex = cursor.getColumnIndexOrThrow(Entitlements.ECID.toString());
            cursor.moveToFirst();
            // Always an ArrayList, which the ArrayList casts in both senders rely on.
            entitledCustomers = new ArrayList<String>();
            while (!cursor.isAfterLast()) {
                entitledCustomers.add(cursor.getString(customerIdIndex));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return entitledCustomers;
    }

    /**
     * Asks AppMetadataService for metadata on the single installed content ID, passing along the
     * entitlement context for the later event.
     */
    private void sendAppMetadataRequest(Context context, final String contentID,
            ParcelableLockerNotification pln, List<String> customers, 
            final String appUpdateCause) {

        ArrayList<String> contentIDs = new ArrayList<String>();
        contentIDs.add(contentID);
        Intent appMetadataRequest = new Intent(context, AppMetadataService.class);
        appMetadataRequest.setAction("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA");
        appMetadataRequest.putStringArrayListExtra("appmetadata.contendIds", contentIDs);
        appMetadataRequest.putExtra("locker.isEntitledAppEvent", true);
        appMetadataRequest.putExtra("locker.parcelableLockerNotifyData", pln);
        appMetadataRequest.putExtra("locker.appUpdateCause", appUpdateCause);
        appMetadataRequest.putExtra("locker.entitledCustomers", (ArrayList<String>) customers);
        appMetadataRequest.putExtra("locker.entitledAppContentID", contentID);
        context.startService(appMetadataRequest);
    }

    /**
     * Obtains the ASINs of the apps matching the package name.
     * 
     * @param filterByCompatablity true if only apps marked as compatible are matched
     * @return the matching ASINs, or null if there are none
     */
    private List<String> obtainAppAsinsByPackageName(Context context, ContentResolver cr,
            final String packageName, boolean filterByCompatablity) {
        // Stays null when nothing matches, never an empty list.
        List<String> result = null;

        String[] queryProjection = {Apps.ASIN.toString()};
        String querySelection;
        String queryArgs[];

        // Insertion filters on compatibility. Removal does not, so a removal still reaches rows
        // that are not marked compatible.
        if (filterByCompatablity) {
            querySelection = Apps.PACKAGE_NAME + " = ? AND " + Apps.IS_COMPATIBLE + " = ?";
            queryArgs = new String[]{packageName, "1"};
        }
        else {
            querySelection = Apps.PACKAGE_NAME + " = ?";
            queryArgs = new String[]{packageName};
        }

        Cursor cursor = cr.query(Apps.getContentUri(context),
                queryProjection, querySelection, queryArgs, null);
        Assert.notNull("cursor", cursor);
        
        if (cursor.getCount() < 1) {
            /*
             * No app matches the package name; null is returned.
             */
            cursor.close();
        }
        else {
            int asinIndex = cursor.getColumnIndexOrThrow(Apps.ASIN.toString());
            cursor.moveToFirst();
            
            result = new ArrayList<String>();

            while (!cursor.isAfterLast()) {
                result.add(cursor.getString(asinIndex));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return result;
    }

    /**
     * For data "package:com.example.app" this returns "com.example.app". With no data, getScheme()
     * is null, so uri is never dereferenced and null comes back.
     */
    private static String getPackageNameFromIntent(Intent originalIntent) {
        /*
         * The data URI scheme will specify the package name inserted
         */
        Uri uri = originalIntent.getData();

        boolean isValidScheme = "package".equals(originalIntent.getScheme());
        String packageName = isValidScheme ? uri.getSchemeSpecificPart() : null;
        return packageName;
    }

    /**
     * Handles a notification that an app has been removed from the system.
     *
     * @param context must be non-null
     * @param originalIntent must be non-null and have a {@link Intent#getAction()} of
     *            {@link Intent#ACTION_PACKAGE_REMOVED}
     * @throws FatalDelegateException if the uninstall attributes could not be updated
     */
    void handleAppRemoval(Context context, Intent originalIntent) throws FatalDelegateException {

        String packageName = getPackageNameFromIntent(originalIntent);
        Assert.notEmpty("packageName", packageName);

        LOG.v("Detected app removal for '" + packageName + "'");

        final String appUpdateCause = originalIntent.getAction();

        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);

        // Order matters: the removal is acted on only if some row for the package is marked
        // installed and no row is queued or in progress for install.
        if (!isAppInstalled(context, cr, packageName)) {
            LOG.v("Ignoring app removal for '" + packageName
                    + "' since it was never installed");
        }
        /*
         * If we determine that the app is being installed, then we ignore the
         * uninstall.
         */
        else if (isAppInstalling(context, cr, packageName)) {
            LOG.v("Ignoring app removal for '" + packageName
                    + "' since it is being installed.");
        }
        else {

            /*
             * There may be more than one matching ASIN.
             */
            List<String> asinList = obtainAppAsinsByPackageName(context, cr,
                    packageName, false);

            // A row was just found by package name in isAppInstalled, and this unfiltered query
            // matches the same rows, so the list is non-empty.
            Assert.notNull("asinList", asinList);
            Assert.notEmpty("asinList", asinList.toArray());

            /* Obtain the version and content ID of the app being removed */
            String[] entitledAppEventAttributes =
                    obtainInstalledVersionAndContentID(context, cr, packageName);
            Assert.notEmpty("entitledAppEventAttributes", entitledAppEventAttributes);

            // Index 0 is the content ID and index 1 is the version. Either can be null if the row
            // holds null.
            final String removedContentID = entitledAppEventAttributes[0];
            final String removedVersion = entitledAppEventAttributes[1];

            /*
             * Update each matching entitlement and send
             * locker.ENTITLED_APP_EVENT entitlement-based events.
             */
            for (String asin : asinList) {
                updateUninstallAttributes(context, cr, appUpdateCause, asin,
                        packageName);

                // Every ASIN's event carries the same content ID and version, read from the first
                // matching row.
                sendEntitledAppEventBroadcast(context, cr, appUpdateCause, asin,
                        packageName, removedContentID, removedVersion);
            }
        }
    }

    /**
     * @param context must be non-null
     * @param cr must be non-null
     * @param packageName must be non-null
     * @return returns true if the app is being installed based on the LOCAL_STATE of the app.
     */
    boolean isAppInstalling(Context context, ContentResolver cr, final String packageName) {

        // True if any row for the package is INSTALL_QUEUED or INSTALL_IN_PROGRESS. Any other
        // state, including null, counts as not installing.
        boolean result = false;

        String[] queryProjection = {Apps.LOCAL_STATE.toString()};
        String querySelection = Apps.PACKAGE_NAME + " = ?";
        String[] queryArgs = {packageName};

        Cursor cursor = cr.query(Apps.getContentUri(context),
                queryProjection, querySelection, queryArgs, null);
        Assert.notNull("cursor", cursor);

        if (cursor.getCount() < 1) {
            /*
             * If we did not find the package, then just return false so the
             * un-install proceeds.
             */

            cursor.close();
            return result;
        }
        else {
            /* Go through the rows to see if it's being installed */
            int localStateStatusIndex = cursor.getColumnIndexOrThrow(
                    Apps.LOCAL_STATE.toString());

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String localState = cursor.getString(localStateStatusIndex);
                /* Check the state of the app */
                if (AppLocalStateEnum.INSTALL_QUEUED.toString().equals(localState)
                        || AppLocalStateEnum.INSTALL_IN_PROGRESS.toString().equals(localState)) {
                    result = true;
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();

            return result;
        }
    }

    /**
     * @param context must be non-null
     * @param cr must be non-null
     * @param packageName must be non-null
     * @return true if the app's metadata in the content provider is marked as installed
     */
    boolean isAppInstalled(Context context, ContentResolver cr, final String packageName) {

        // True if any row for the package has a nonzero IS_INSTALLED. With no rows, the result is
        // false.
        boolean result = false;

        String[] queryProjection = {Apps.IS_INSTALLED.toString()};
        String querySelection = Apps.PACKAGE_NAME + " = ?";
        String[] queryArgs = {packageName};

        Cursor cursor = cr.query(Apps.getContentUri(context),
                queryProjection, querySelection, queryArgs, null);
        Assert.notNull("cursor", cursor);

        if (cursor.getCount() < 1) {
            /*
             * If we did not find the package, then it is treated as not
             * installed.
             */

            cursor.close();
            return result;
        }
        else {
            /* Go through the rows to see if there is an installed app */
            int installedStatusIndex = cursor.getColumnIndexOrThrow(
                    Apps.IS_INSTALLED.toString());

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                /* Check the state of the app */
                if (cursor.getInt(installedStatusIndex) != 0) {
                    /* The app was installed */
                    result = true;
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();
            return result;
        }
    }

    /**
     * @param context must be non-null
     * @param cr must be non-null
     * @param packageName must be non-null
     * @return a non-null String array with the content ID and version
     */
    private String[] obtainInstalledVersionAndContentID(Context context, ContentResolver cr,
            final String packageName) {

        // The result always has length 2. Entries stay null when no row matches.
        String[] result = new String[2];

        String[] queryProjection = {Apps.INSTALLED_CONTENT_ID.toString(),
                Apps.INSTALLED_VERSION.toString()};
        String querySelection = Apps.PACKAGE_NAME + " = ?";
        String[] queryArgs = {packageName};

        Cursor cursor = cr.query(Apps.getContentUri(context),
                queryProjection, querySelection, queryArgs, null);
        Assert.notNull("cr", cr);

        if (cursor.getCount() < 1) {
            /*
             * If the package name wasn't found, the array is returned with
             * null entries.
             */
            cursor.close();
            return result;
        }

        int contentIdIndex = cursor.getColumnIndexOrThrow(
                Apps.INSTALLED_CONTENT_ID.toString());
        int versionIndex = cursor.getColumnIndexOrThrow(
                Apps.INSTALLED_VERSION.toString());

        cursor.moveToFirst();
        // Only the first row is read when several rows share the package name.
        if (!cursor.isAfterLast()) {
            result[0] = cursor.getString(contentIdIndex);
            result[1] = cursor.getString(versionIndex);
        }
        cursor.close();
        return result;
    }

    /*
     * Send a broadcast indicating the removal of an app
     */
    private void sendEntitledAppEventBroadcast(Context context, ContentResolver cr,
            final String appUpdateCause, final String asin, final String packageName,
            final String removedContentID, final String removedVersion) {
        /*
         * Get a list of the entitled customers associated with the asin so that
         * we can pass along the info to the broadcast.
         */
        List<String> customers = obtainEntitledCustomersForAppEvent(context, cr, asin);
        Assert.notNull("customers", customers);
        Assert.notEmpty("customers", customers.toArray());

        Intent entitledAppEvent = new Intent("com.amazon.mas.client.locker.ENTITLED_APP_EVENT");
        entitledAppEvent.putExtra("locker.parcelableLockerNotifyData",
                new ParcelableLockerNotification(asin, packageName));
        entitledAppEvent.putExtra("locker.appUpdateCause", appUpdateCause);
        entitledAppEvent.putExtra("locker.entitledCustomers", (ArrayList<String>) customers);
        entitledAppEvent.putExtra("locker.entitledAppContentID", removedContentID);
        entitledAppEvent.putExtra("locker.entitledAppVersion", removedVersion);
        // Sent through the injected SecureBroadcastManager instead of Context.sendBroadcast.
        secureBroadcastManager.sendBroadcast(entitledAppEvent);

        LOG.v("com.amazon.mas.client.locker.ENTITLED_APP_EVENT"
                + " broadcast sent with the following data:");
        LOG.v("ParcelableLockerNotification:asin='" + asin + "'");
        LOG.v("ParcelableLockerNotification:packageName='" + packageName + "'");
        LOG.v("locker.appUpdateCause='" + appUpdateCause + "'");
        LOG.v("locker.entitledAppContentID='" + removedContentID + "'");
        LOG.v("locker.entitledAppVersion='" + removedVersion + "'");
        for (String ecid : customers) {
            LOG.v("locker.entitledCustomers='" + ecid + "'");
        }
    }

    /**
     * Reverses the install attributes for one ASIN: not installed, empty version and content ID,
     * state EMPTY, no stuck reasons. Anything other than exactly one updated row is fatal.
     */
    private void updateUninstallAttributes(Context context, ContentResolver cr,
            String action, String asin, String packageName) throws FatalDelegateException {
        String updateSelection = Apps.ASIN + " = ?";
        String[] updateArgs = {asin};

        ContentValues cv = new ContentValues();
        cv.put(Apps.IS_INSTALLED.toString(), 0);
        cv.put(Apps.INSTALLED_VERSION.toString(), "");
        cv.put(Apps.INSTALLED_CONTENT_ID.toString(), "");
        cv.put(Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString());
        cv.put(Apps.UPDATE_STUCK_REASONS.toString(), "");
        cv.put("locker.appUpdateCause", action);

        int updateCount = cr.update(Apps.getContentUri(context), cv, updateSelection, updateArgs);
        if (updateCount != 1) {
            throw new FatalDelegateException("Could not update uninstall attributes for asin='"
                    + asin + "'");
        }
        LOG.v("App uninstall attributes updated for asin='" + asin + "'");
    }
}

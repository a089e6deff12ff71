package com.amazon.mas.client.locker.service.lockersync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amazon.android.pm.PackageManagerUtils;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.LockerContract.AppRemoteDataJson;
import com.amazon.mas.client.locker.LockerContract.Apps;
import com.amazon.mas.client.locker.LockerContract.ContentMetadata;
import com.amazon.mas.client.locker.LockerContract.Entitlements;
import com.amazon.mas.client.locker.LockerContract.MetadataRemoteDataJson;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataRequest;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for performing various database ContentProvider inserts and
 * updates from given JSONObjects.  
 * 
 * Note that the convention used for most of this class is the rather large, 
 * multi-variate methods are used to pass along data from an MASDS DeviceService
 * call directly to the appropriate database inserts.
 *
 */
public final class LockerSyncDatabaseOps {

    private static final Logger LOG = Logger.getLogger(LockerSyncDatabaseOps.class);

    /**
     * Only static helpers; the class is not instantiated.
     */
    private LockerSyncDatabaseOps() {
    }

    /**
     * Bulk inserts the given values into the incremental locker sync resource.
     * 
     * @param context
     * @param contentResolver
     * @param values
     * @return the number of rows inserted
     */
    public static int bulkUpdateLockerFromSyncEntitlementsDSCall(final Context context,
            final ContentResolver contentResolver, final List<ContentValues> values) {
        return contentResolver.bulkInsert(LockerContract.IncrLockerSyncResources.getContentUri(context),
                values.toArray(new ContentValues[values.size()]));
    }

    /**
     * Given a JSONArray containing the entitlement JSON manifest returned from
     * the call to syncEntitlements, parse and create an ArrayList of ContentValues 
     * subsequently sent to the database to be stored.
     * 
     * @param context
     * @param customerID
     * @param entitlementsArray JSON manifest built from the syncEntitlements DeviceService call
     * @param startSyncTimestampMillis
     * @param syncType
     * @param lockerPolicyProvider
     * @param accountSummaryProvider
     * @return the created ContentValues
     * @throws JSONException
     */
    public static ArrayList<ContentValues> createContentValuesForSyncEntitlementsDSCall(final Context context,
            final String customerID, final JSONArray entitlementsArray, final long startSyncTimestampMillis,
            final LockerSyncService.LockerSyncType syncType, 
            final LockerPolicyProvider lockerPolicyProvider, AccountSummaryProvider accountSummaryProvider) throws JSONException {

        // Builds one ContentValues per array element, in array order. A missing required key
        // throws JSONException, and no list is returned.
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (int i = 0; i < entitlementsArray.length(); i++) {
            JSONObject entitlementJsonObject = entitlementsArray.getJSONObject(i);
            ContentValues cv = new ContentValues();
            // grab the change object
            JSONObject changeObject = entitlementJsonObject
                    .getJSONObject(LockerContract.LockerSyncResponseRemoteDataJson.CHANGE.toString());
            Assert.notNull("change object", changeObject);

            // putAll replaces keys that are already present. For items that are not deleted, the
            // item details added below therefore win over the change object wherever key names
            // match, for example STATE.
            cv.putAll(createChangeValues(changeObject, customerID));

            String newState = cv.getAsString(LockerContract.Entitlements.STATE.toString());

            // DELETED rows carry only the change fields: ASIN, ROLE, PACKAGE_NAME, STATE and ECID.
            // They have no app, origins or metadata keys. That includes the origins text that
            // extractOriginsContentValues reads.
            if ("DELETED".equals(newState)) {
                // for deletion, we'll only contain the 'change' object and
                // not the 'fullasindetails' object
                values.add(cv);
            } else {
                // grab the full asin details object
                JSONObject fullAsinDetailsJsonObject = entitlementJsonObject
                        .getJSONObject(LockerContract.LockerSyncResponseRemoteDataJson.FULL_LOCKER_DETAILS.toString());
                Assert.notNull("fullAsinDetailsJsonObject", fullAsinDetailsJsonObject);
    
                // grab the locker item details object
                JSONObject lockerItemDetailsJsonObject = fullAsinDetailsJsonObject
                        .getJSONObject(LockerContract.LockerSyncResponseRemoteDataJson.LOCKER_ITEM_DETAILS.toString());
                Assert.notNull("lockerItemDetailsJsonObject", lockerItemDetailsJsonObject);
    
                cv.putAll(createContentValuesFromLockerItemDetails(context, customerID, startSyncTimestampMillis,
                        syncType, lockerItemDetailsJsonObject, lockerPolicyProvider, accountSummaryProvider));

    
                String contentId = lockerItemDetailsJsonObject
                        .getString(LockerContract.AppRemoteDataJson.LATEST_CONTENT_ID.toString());

                // grab and process the metadata
                JSONObject mdobj = fullAsinDetailsJsonObject
                        .optJSONObject(LockerContract.LockerSyncResponseRemoteDataJson.METADATA.toString());
                // optJSONObject returns null when the key is missing or is not an object. The row
                // is still kept, just without ContentMetadata keys.
                if (mdobj == null || mdobj.length() == 0) {
                    // do not continue processing this record.
                    LOG.v("Null or empty metadata found.  We were processing content ID %s", contentId);
                    values.add(cv);
                } else {
                    // create metadata rows from the putative metadata returned by locker sync
                    ContentValues contentMetadataValues =
                            createAppMetadataRecord(contentId, mdobj, startSyncTimestampMillis, lockerPolicyProvider);
                    Assert.notNull("contentMetadataValues", contentMetadataValues);
    
                    // cv always holds an ASIN at this point, taken from the change object. The
                    // metadata ASIN may be a test ASIN or null, and removing it keeps it from
                    // replacing the app's ASIN. Other metadata keys still overwrite any same-named
                    // keys already in cv.
                    if (cv.containsKey(LockerContract.Apps.ASIN.toString())) {
                        contentMetadataValues.remove(LockerContract.Apps.ASIN.toString());
                    }
                    cv.putAll(contentMetadataValues);
                    values.add(cv);
                }
            }
        }
        return values;
    }


    /**
     * Builds rows from getLockerMetadata results in the same merged shape as the sync entitlements
     * rows, minus the change fields.
     */
    public static ArrayList<ContentValues> createContentValuesFromGetLockerMetadataDSCall(final Context context,
            final String customerID, final JSONArray metadataArray, final long startSyncTimestampMillis,
            final LockerSyncService.LockerSyncType syncType, final LockerPolicyProvider lockerPolicyProvider, 
            final AccountSummaryProvider accountSummaryProvider) throws JSONException {

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (int i = 0; i < metadataArray.length(); i++) {
            ContentValues cv = new ContentValues();
            // grab the metadata object
            JSONObject metadataJsonObject = metadataArray.getJSONObject(i);
            // This response has no change object. ASIN comes from the top-level entry, and STATE
            // comes only from the item details. There is no DELETED branch.
            cv.put(LockerContract.Apps.ASIN.toString(), metadataJsonObject
                    .getString(LockerContract.AppRemoteDataJson.ASIN.toString()));

            // grab the full asin details object
            JSONObject fullAsinDetailsJsonObject = metadataJsonObject
                    .getJSONObject(LockerContract.LockerSyncResponseRemoteDataJson.FULL_LOCKER_DETAILS.toString());
            Assert.notNull("fullAsinDetailsJsonObject", fullAsinDetailsJsonObject);

            // grab the locker item details object
            JSONObject lockerItemDetailsJsonObject = fullAsinDetailsJsonObject
                    .getJSONObject(LockerContract.LockerSyncResponseRemoteDataJson.LOCKER_ITEM_DETAILS.toString());
            Assert.notNull("lockerItemDetailsJsonObject", lockerItemDetailsJsonObject);

            cv.putAll(createContentValuesFromLockerItemDetails(context, customerID, startSyncTimestampMillis,
                    syncType, lockerItemDetailsJsonObject, lockerPolicyProvider, accountSummaryProvider));

            String contentId = lockerItemDetailsJsonObject
                    .getString(LockerContract.AppRemoteDataJson.LATEST_CONTENT_ID.toString());

            // grab and process the metadata
            JSONObject mdobj = fullAsinDetailsJsonObject
                    .optJSONObject(LockerContract.LockerSyncResponseRemoteDataJson.METADATA.toString());
            // As above, a row without metadata is still added, with only its app, origins and
            // entitlement keys.
            if (mdobj == null || mdobj.length() == 0) {
                // do not continue processing this record.
                LOG.v("Null or empty metadata found.  We were processing content ID %s", contentId);
                values.add(cv);
            } else {
                // create metadata rows from the putative metadata returned by locker sync
                ContentValues contentMetadataValues =
                        createAppMetadataRecord(contentId, mdobj, startSyncTimestampMillis, lockerPolicyProvider);
                Assert.notNull("contentMetadataValues", contentMetadataValues);

                if (cv.containsKey(LockerContract.Apps.ASIN.toString())) {
                    contentMetadataValues.remove(LockerContract.Apps.ASIN.toString());
                }
                cv.putAll(contentMetadataValues);
                values.add(cv);
            }
        }
        return values;
    }

    /**
     * Merges app, origins and entitlement values for one locker item into one ContentValues.
     */
    private static ContentValues createContentValuesFromLockerItemDetails(final Context context, final String customerID,
            final long startSyncTimestampMillis, final LockerSyncService.LockerSyncType syncType,
            final JSONObject lockerItemDetailsJson, final LockerPolicyProvider lockerPolicyProvider, 
            final AccountSummaryProvider accountSummaryProvider) throws JSONException {

        // Order matters. Entitlement values go in last, so where their key names match keys from
        // createAppRecord, the entitlement values are kept. The result also carries the origins
        // JSON text and the non-column "lockersync.syncType" key.
        ContentValues cv = new ContentValues();
        ContentValues appValues =
                createAppRecord(context, lockerItemDetailsJson, startSyncTimestampMillis, syncType, lockerPolicyProvider);
        Assert.notNull("appValues", appValues);
        cv.putAll(appValues);

        ContentValues originsValues = constructOriginsContentValues(lockerItemDetailsJson);
        cv.putAll(originsValues);

        ContentValues entitlementsValues =
                createEntitlementRecord(lockerItemDetailsJson, customerID, startSyncTimestampMillis,
                        syncType, accountSummaryProvider);
        Assert.notNull("entitlementsValues", entitlementsValues);
        cv.putAll(entitlementsValues);

        return cv;
    }

    /**
     * Helper method for inserting Apps data.
     * 
     * @param context
     * @param contentResolver
     * @param appValues
     * @param resultsArray
     * @param startSyncTimestampMillis
     * @param syncType
     * @param lockerPolicyProvider
     * @return the number of rows inserted
     * @throws JSONException
     */
    public static int insertApps(final Context context, final ContentResolver contentResolver,
            final ContentValues[] appValues, final JSONArray resultsArray, final long startSyncTimestampMillis,
            final LockerSyncService.LockerSyncType syncType, final LockerPolicyProvider lockerPolicyProvider) throws JSONException {

        // appValues must have at least resultsArray.length() slots, or this throws
        // ArrayIndexOutOfBoundsException. It is filled in place. Any slot beyond that count goes
        // to bulkInsert unchanged.
        for (int i = 0; i < resultsArray.length(); i++) {
            appValues[i] =
                    createAppRecord(context, resultsArray.getJSONObject(i), startSyncTimestampMillis, syncType,
                            lockerPolicyProvider);
        }
        return contentResolver.bulkInsert(LockerContract.Apps.getContentUri(context), appValues);
    }

    /**
     * Helper method for inserting/replacing a sync token into the database.
     * 
     * @param context
     * @param contentResolver
     * @param customerId
     * @param syncToken
     * @param startSyncTimestampMillis
     * @return the Uri of the inserted row
     */
    public static Uri insertSyncToken(final Context context, final ContentResolver contentResolver, final String customerId,
            final String syncToken, final long startSyncTimestampMillis) {
        // The token row is stamped with the sync start time.
        ContentValues cv = createSyncTokenRecord(customerId, syncToken, startSyncTimestampMillis);
        return contentResolver.insert(LockerContract.SyncToken.getContentUri(context), cv);
    }

    /**
     * Updates only existing rows. It never inserts, so an ASIN with no row is not written.
     */
    public static int updateApps(final Context context, final ContentResolver contentResolver, final ContentValues[] appValues,
            final long startSyncTimestampMillis) throws RemoteException, OperationApplicationException {
        final ArrayList<ContentProviderOperation> updateBatchOps = new ArrayList<ContentProviderOperation>();
        String startSyncTimestamp = Long.valueOf(startSyncTimestampMillis).toString();
        for (ContentValues cv : appValues) {
            // Do not update these fields as they modify client local state.
            cv.remove(LockerContract.Apps.IS_INSTALLED.toString());
            cv.remove(LockerContract.Apps.LOCAL_STATE.toString());
            cv.remove(LockerContract.Apps.INSTALLED_CONTENT_ID.toString());

            // Only rows last written before this sync began are overwritten. A row already stamped
            // with this sync's start time, or a later one, keeps its newer values.
            String updateSelection = LockerContract.Apps.ASIN + " = ? AND " + LockerContract.Apps.MODIFIED_DATE + " < ?";
            String[] updateArgs = new String[] {cv.getAsString(LockerContract.Apps.ASIN.toString()), startSyncTimestamp};

            final ContentProviderOperation cpo =
                    ContentProviderOperation.newUpdate(LockerContract.Apps.getContentUri(context)).withValues(cv)
                    .withSelection(updateSelection, updateArgs).build();
            updateBatchOps.add(cpo);
        }
        // applyBatch gives one result per operation, so this is the number of ContentValues passed
        // in, not the number of rows the selections matched.
        return contentResolver.applyBatch(LockerContract.getAuthority(context), updateBatchOps).length;
    }

    public static int updateEntitlements(final Context context, final ContentResolver contentResolver,
            final ContentValues[] entitlementValues, final long startSyncTimestampMillis) throws RemoteException,
    OperationApplicationException {
        final ArrayList<ContentProviderOperation> updateBatchOps = new ArrayList<ContentProviderOperation>();
        String startSyncTimestamp = Long.valueOf(startSyncTimestampMillis).toString();
        for (ContentValues cv : entitlementValues) {
            // Entitlement rows are matched by ASIN and customer. The MODIFIED_DATE guard works as
            // in updateApps: only rows written before this sync started are replaced.
            String updateSelection =
                    LockerContract.Entitlements.ASIN + " = ? AND " + LockerContract.Entitlements.ECID + " = ? AND " +
                            LockerContract.Entitlements.MODIFIED_DATE + " < ?";

            // The selection arguments are read before any key is removed. The LAST_ACCESS_DATE
            // removal below changes the caller's ContentValues.
            String[] updateArgs =
                    new String[] {cv.getAsString(LockerContract.Entitlements.ASIN.toString()),
                            cv.getAsString(LockerContract.Entitlements.ECID.toString()),
                            startSyncTimestamp};

            // the last access date is not updated
            cv.remove(LockerContract.Entitlements.LAST_ACCESS_DATE.toString());

            final ContentProviderOperation cpo =
                    ContentProviderOperation.newUpdate(LockerContract.Entitlements.getContentUri(context)).withValues(cv)
                    .withSelection(updateSelection, updateArgs).build();
            updateBatchOps.add(cpo);
        }
        // This counts operations, one per ContentValues, not matched rows.
        return contentResolver.applyBatch(LockerContract.getAuthority(context), updateBatchOps).length;
    }

    /**
     * Helper method for inserting Entitlements data.
     * 
     * @param contentResolver
     * @param customerID
     * @param entitlementsValues
     * @param startSyncTimestampMillis
     * @param resultsArray
     * @param syncType
     * @return the number of rows inserted
     * @throws JSONException
     */
    public static int insertEntitlements(final Context context, final ContentResolver contentResolver, final String customerID,
            final ContentValues[] entitlementsValues, final long startSyncTimestampMillis,
            final JSONArray resultsArray, final LockerSyncService.LockerSyncType syncType, AccountSummaryProvider accountSummaryProvider) throws JSONException {
        for (int i = 0; i < resultsArray.length(); i++) {
            // entitlementsValues must have at least resultsArray.length() slots. It is filled in
            // place, and any later slot is inserted unchanged.
            entitlementsValues[i] =
                    createEntitlementRecord(resultsArray.getJSONObject(i), customerID, startSyncTimestampMillis,
                            syncType, accountSummaryProvider);
        }
        return insertEntitlements(context, contentResolver, entitlementsValues);
    }

    /**
     * Helper method for inserting Entitlements data provided via ContentValues.
     * 
     * @param contentResolver
     * @param contentValues
     * @return the number of rows inserted
     */
    public static int insertEntitlements(final Context context, final ContentResolver contentResolver,
            final ContentValues[] contentValues) {
        return contentResolver.bulkInsert(LockerContract.Entitlements.getContentUri(context), contentValues);
    }

    /**
     * <p>
     * Inserts multiple Origins objects' underlying data in the database.
     * 
     * @param contentResolver
     * @param ecid
     * @param resultsArray
     * @return the number of rows inserted
     * @throws JSONException
     */
    public static int insertOrigins(final Context context, final ContentResolver contentResolver, final String ecid, final JSONArray resultsArray)
            throws JSONException {
        int cvCount = 0;
        // get number of origin ContentValues objects that will be created.
        for (int i = 0; i < resultsArray.length(); i++) {
            cvCount += resultsArray.getJSONObject(i).getJSONArray(LockerContract.AppRemoteDataJson.ORIGINS.toString())
                    .length();
        }

        // create ContentValues objects.
        ContentValues[] originValues = new ContentValues[cvCount];
        int cvIndex = 0;
        for (int i = 0; i < resultsArray.length(); i++) {
            String asin = resultsArray.getJSONObject(i).getString(LockerContract.AppRemoteDataJson.ASIN.toString());
            JSONArray origins = resultsArray.getJSONObject(i).getJSONArray(
                    LockerContract.AppRemoteDataJson.ORIGINS.toString());

            // cvIndex runs across all items, so rows keep item order and then origin order.
            for (int j = 0; j < origins.length(); j++) {
                originValues[cvIndex] = createOriginRecord(origins.getJSONObject(j), asin, ecid);
                cvIndex++;
            }
        }

        return insertOrigins(context, contentResolver, originValues);
    }

    /**
     * Helper method for inserting Origins data.
     * 
     * @param contentResolver
     * @param originValues
     * @return the number of rows inserted
     */
    public static int insertOrigins(final Context context, final ContentResolver contentResolver,
            final ContentValues[] originValues) {
        return contentResolver.bulkInsert(LockerContract.Origins.getContentUri(context), originValues);
    }

    /**
     * Inserts multiple ContentMetadata objects' underlying data in the
     * database.
     * 
     * @param context
     * @param cv
     * @return number of rows inserted
     */
    public static int insertContentMetadata(Context context, ContentResolver contentResolver, ContentValues[] cv) {
        return contentResolver.bulkInsert(LockerContract.ContentMetadata.getContentUri(context), cv);
    }

    /**
     * @param json
     * @return
     * @throws JSONException
     */
    private static ContentValues createChangeValues(final JSONObject json, final String customerID) throws JSONException {
        String asin = json.getString(LockerContract.AppRemoteDataJson.ASIN.toString());
        Assert.notNull("asin", asin);
        String newState = json.getString(LockerContract.LockerSyncResponseRemoteDataJson.NEW_STATE.toString());
        Assert.notNull("newState", newState);
        String role = json.getString(LockerContract.AppRemoteDataJson.ROLE.toString());
        Assert.notNull("role", role);
        String packageName = json.getString(LockerContract.AppRemoteDataJson.PACKAGE_NAME.toString());
        Assert.notNull("packageName", packageName);

        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Apps.ASIN.toString(), asin);
        cv.put(LockerContract.Apps.ROLE.toString(), role);
        // Package name is keyed with the Entitlements column name, while ASIN and ROLE use the
        // Apps names.
        cv.put(LockerContract.Entitlements.PACKAGE_NAME.toString(), packageName);
        cv.put(LockerContract.Entitlements.STATE.toString(), newState);
        cv.put(LockerContract.Entitlements.ECID.toString(), customerID);
        return cv;
    }

    /**
     * 
     * @param json The locker item details object returned from locker
     * @param startSyncTimestampMillis
     * @return
     * @throws JSONException
     */
    private static ContentValues createAppRecord(final Context context, final JSONObject json,
            final long startSyncTimestampMillis, final LockerSyncService.LockerSyncType syncType,
            final LockerPolicyProvider lockerPolicyProvider) throws JSONException {
        LOG.v("creating app record from json = %s", json);
        ContentValues cv = new ContentValues();

        // if the app was previously uninstalled by the user, then
        // the record will be set to uninstalled
        final String packageName = json.getString(AppRemoteDataJson.PACKAGE_NAME.toString());
        int isInstalled = 0;
        // Installed state comes from this device's package manager, not from the server record.
        if (PackageManagerUtils.isPackageInstalled(context.getPackageManager(), packageName)) {
            isInstalled = 1;
        }

        // using our app detection and retrieval code, get the content id from the
        // APK
        // store this in the DB.  We're doing this because the record we got from
        // the server is the _latest_, and not necessarily the version installed.

        if (isInstalled == 1) {
            // The server record describes the latest content ID. The installed APK may hold an
            // older one, which is why it is read here.
            final String installedContentID = ApplicationHelper.getAmazonContentId(context, packageName);

            if (StringUtils.isBlank(installedContentID)) {
                cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), "");
            } else {
                cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), installedContentID);
            }
        } else {
            cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), "");
        }

        // Parse permissions and set them in the result
        JSONArray permissionList = json.optJSONArray(AppRemoteDataJson.APP_PERMISSIONS_LIST.toString());
        cv.put(LockerContract.Apps.PERMISSIONS.toString(), StringUtils.safeToString(permissionList));

        final String appVersion = json.optString(AppRemoteDataJson.DEVELOPER_VERSION.toString(), "");
        cv.put(LockerContract.Apps.VERSION.toString(), appVersion);

        // Load release changes
        JSONArray releaseChangesList = json.optJSONArray(AppRemoteDataJson.RELEASE_CHANGES.toString());
        cv.put(LockerContract.Apps.RELEASE_CHANGES.toString(), StringUtils.safeToString(releaseChangesList));

        cv.put(LockerContract.Apps.ASIN.toString(), json.getString(AppRemoteDataJson.ASIN.toString()));
        cv.put(LockerContract.Apps.PACKAGE_NAME.toString(), packageName);

        final String applicationName = json.getString(AppRemoteDataJson.APPLICATION_NAME.toString());
        cv.put(LockerContract.Apps.APP_NAME.toString(), applicationName);

        /* BEGIN Apps.APP_NAME_PRONUNCIATION section */

        final String applicationNamePronunciation = json.getString(AppRemoteDataJson.APPLICATION_NAME_PRONUNCIATION.toString());
        // Falls back to the application name when the pronunciation is empty or the text "null".
        // The key itself must be present, or getString throws.
        if (isJsonEmptyOrNull(applicationNamePronunciation)) {
            cv.put(LockerContract.Apps.APP_NAME_PRONUNCIATION.toString(), applicationName);
        } else {
            cv.put(LockerContract.Apps.APP_NAME_PRONUNCIATION.toString(), applicationNamePronunciation);
        }

        /* BEGIN Apps.IS_COMPATIBLE */

        final String isCompatibleStr = json.getString(AppRemoteDataJson.IS_COMPATIBLE.toString());
        // Boolean.valueOf is true only for "true" in any letter case. Any other text, including
        // "1", stores 0.
        int isCompatible = 0;
        if(Boolean.valueOf(isCompatibleStr)){
            isCompatible = 1;
        }

        cv.put(LockerContract.Apps.IS_COMPATIBLE.toString(), isCompatible);

        /* BEGIN Apps.INCOMPATIBLE_SINCE_FIRE_OS_VERSION */

        cv.put(LockerContract.Apps.INCOMPATIBLE_SINCE_FIRE_OS_VERSION.toString(),
                json.optString(AppRemoteDataJson.INCOMPATIBLE_SINCE_FIRE_OS_VERSION.toString()));

        cv.put(LockerContract.Apps.IS_INSTALLED.toString(), isInstalled);
        // New records always start with local state EMPTY. updateApps drops this key so existing
        // rows keep their own state.
        cv.put(LockerContract.Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString());
        cv.put(LockerContract.Apps.LATEST_CONTENT_ID.toString(),
                json.getString(AppRemoteDataJson.LATEST_CONTENT_ID.toString()));
        cv.put(LockerContract.Apps.LATEST_VERSION.toString(), json.getString(AppRemoteDataJson.LATEST_VERSION.toString()));
        cv.put(LockerContract.Apps.APP_CONTENT_TYPE.toString(), json.getString(AppRemoteDataJson.CONTENT_TYPE.toString()));
        cv.put(LockerContract.Apps.DELIVERY_TYPE.toString(),
                json.getString(AppRemoteDataJson.DELIVERY_TYPE.toString()));
        cv.put(LockerContract.Apps.ICON_IMG_URL.toString(), json.getString(AppRemoteDataJson.ICON_URL.toString()));

        cv.put(LockerContract.Apps.MAIN_IMG_URL.toString(),
                json.getString(AppRemoteDataJson.MAIN_PRODUCT_IMAGE_URL.toString()));

        // optString gives "" for a missing key, so these columns hold empty text rather than null.
        cv.put(LockerContract.Apps.CONTROLLER_TYPE.toString(), json.optString(AppRemoteDataJson.CONTROLLER_TYPE.toString()));
        cv.put(LockerContract.Apps.CONTROLLER_TYPE_LIST.toString(),
                json.optString(AppRemoteDataJson.CONTROLLER_TYPE_LIST.toString()));

        cv.put(LockerContract.Apps.HASH.toString(), json.optString(AppRemoteDataJson.HASH_CODE.toString()));

        if (lockerPolicyProvider.shouldSaveRemoteData()) {
            cv.put(LockerContract.Apps.REMOTE_DATA.toString(), json.toString());
        }
        // updateApps compares against this sync start time to decide which rows it may overwrite.
        cv.put(LockerContract.Apps.MODIFIED_DATE.toString(), startSyncTimestampMillis);

        // BANJO_MODE is only ever set, never cleared. When the item is not in the program the key
        // is absent, and an update leaves the stored value as it was.
        if(inProgram(json, LockerContract.AsinPrograms.BANJO.toString())){
            cv.put(LockerContract.Apps.BANJO_MODE.toString(), LockerContract.AsinPrograms.BANJO.toString());
        }
        
        cv.put(LockerContract.Apps.MOBILE_ADS_APPLICATION_ID.toString(), json.optString(AppRemoteDataJson.MOBILE_ADS_APPLICATION_ID.toString()));

        cv.put("lockersync.syncType", syncType.toString());	// not a column; carries the sync type along with the values
        return cv;
    }

    /**
     * Helper method for creating an Entitlements content value.
     * 
     * @param json
     * @param customerID
     * @param startSyncTimestampMillis
     * @return
     * @throws JSONException
     */
    public static ContentValues createEntitlementRecord(final JSONObject json, final String customerID,
            final long startSyncTimestampMillis, final LockerSyncService.LockerSyncType syncType, 
            final AccountSummaryProvider accountSummaryProvider) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Entitlements.ECID.toString(), customerID);
        cv.put(LockerContract.Entitlements.ASIN.toString(), json.getString(AppRemoteDataJson.ASIN.toString()));
        cv.put(LockerContract.Entitlements.PACKAGE_NAME.toString(),
                json.getString(AppRemoteDataJson.PACKAGE_NAME.toString()));
        // The purchase date seeds LAST_ACCESS_DATE. updateEntitlements removes it so existing rows
        // keep their stored access date.
        cv.put(LockerContract.Entitlements.LAST_ACCESS_DATE.toString(),
                json.getString(AppRemoteDataJson.PURCHASE_DATE.toString()));
        cv.put(LockerContract.Entitlements.MODIFIED_DATE.toString(), startSyncTimestampMillis);
        cv.put(LockerContract.Entitlements.STATE.toString(), json.getString(AppRemoteDataJson.STATE.toString()));
        // Only 1 is ever written. When the item is not in the program the key is left out.
        if(inProgram(json, LockerContract.AsinPrograms.BANJO.toString())){
            cv.put(LockerContract.Entitlements.ACQUIRED_IN_BANJO.toString(), 1);
        }
        
        // DIRECTED_ID is added only when an account summary exists for this customer.
        AccountSummary accountSummary = accountSummaryProvider.getAccountSummaryByCustomerId(customerID);
        if(accountSummary != null){
            cv.put(LockerContract.Entitlements.DIRECTED_ID.toString(), accountSummary.getDirectedId());
        }

        cv.put("lockersync.syncType", syncType.toString());	// not a column; carries the sync type along with the values
        return cv;
    }

    /**
     * Builds one Origins row. ORIGIN_ID and ORIGIN_TYPE are required, or getString throws.
     */
    private static ContentValues createOriginRecord(final JSONObject json, final String asin, final String ecid) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Origins.ASIN.toString(), asin);
        cv.put(LockerContract.Origins.ECID.toString(), ecid);
        cv.put(LockerContract.Origins.ORIGIN_ID.toString(),
                json.getString(AppRemoteDataJson.ORIGIN_ID.toString()));
        cv.put(LockerContract.Origins.ORIGIN_TYPE.toString(),
                json.getString(AppRemoteDataJson.ORIGIN_TYPE.toString()));
        return cv;
    }

    private static ContentValues createSyncTokenRecord(final String customerId, final String syncToken,
            final long startSyncTimestampMillis) {
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.SyncToken.ECID.toString(), customerId);
        cv.put(LockerContract.SyncToken.SYNC_TOKEN.toString(), syncToken);
        cv.put(LockerContract.SyncToken.MODIFIED_DATE.toString(), startSyncTimestampMillis);
        return cv;
    }

    public static boolean isJsonEmptyOrNull(final String jsonString) {
        // The text "null" counts as empty as well as null and "".
        return (TextUtils.isEmpty(jsonString) || jsonString.equals("null"));
    }

    /**
     * Broadcast a bulk download Intent to notify anyone watching that we
     * have completed insertion of multiple records.
     * 
     * @param secureBroadcastManager
     * @param originalIntent
     * @param appValues
     */
    public static void bulkUpdateNotification(final SecureBroadcastManager secureBroadcastManager, final Intent originalIntent,
            final ContentValues[] appValues) {

        // A copy, so the extra is not added to the caller's Intent.
        final Intent newIntent = new Intent(originalIntent);
        ArrayList<ParcelableLockerNotification> bulkUpdateList = new ArrayList<ParcelableLockerNotification>();
        for (ContentValues cv : appValues) {
            String newState = cv.getAsString(LockerContract.Entitlements.STATE.toString());
            // Deleted entitlements get no notification. This checks the same STATE key that
            // createChangeValues fills.
            if (!"DELETED".equals(newState)) {
                String asin = cv.getAsString(LockerContract.Apps.ASIN.toString());
                String packageName = cv.getAsString(LockerContract.Apps.PACKAGE_NAME.toString());
                bulkUpdateList.add(new ParcelableLockerNotification(asin, packageName));
            }
        }

        newIntent.putParcelableArrayListExtra("locker.appBulkUpdatList", bulkUpdateList);

        LockerBroadcaster.notifyActionWithOriginalIntent(secureBroadcastManager,
                "com.amazon.mas.client.locker.APP_BULK_UPDATE", newIntent);
    }

    /**
     * Figures out if the 'installed' state in Locker is correct for ASINs that share the same
     * package name on this device.
     * 
     * We do this as follows.  For each installed package, read the content id from the APK.
     * The content id found on the device is authoritative for the binary that is installed.
     * Resolve it to an ASIN, from the local database or else from the web service.  That
     * corresponds with an ASIN for which the "is installed" flag should be set.  Reset the
     * "is installed" flag for all of the other ASINs with the same package name.
     * 
     * @param contentResolver
     * @param context
     * @param masdsClient
     * @return the total bytes received in web calls to resolve content IDs to ASINs
     * @throws MasDsException
     * @throws JSONException
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static long updateInstallStateOfDuplicatePackageNames(final ContentResolver contentResolver, final Context context,
            final MasDsClient masdsClient) throws MasDsException, JSONException, RemoteException,
            OperationApplicationException {

        // Holds the bytes received from the web call. It stays 0 when no web call is needed.
        long totalBytesDownloaded = 0;

        final HashMap<String, ArrayList<String>> installedPackages = getDuplicatePackageAsins(context, contentResolver);
        if (installedPackages != null && !installedPackages.isEmpty()) {
            LOG.v("installedPackages:" + installedPackages);
            LOG.d("Found duplicate asins for an installed package name. Attempting to dedupe install state.");
            // Keyed by content ID so that a resolved content ID can be mapped back to its package
            // name.
            final Map<String, String> installedContentIdToPackageNameMap = new HashMap<String, String>(installedPackages.size());

            LOG.v("installedContentIdToPackageNameMap:" + installedContentIdToPackageNameMap);
            for (Map.Entry<String, ArrayList<String>> entry : installedPackages.entrySet()) {
                final String packageName = entry.getKey();

                final String contentId = ApplicationHelper.getAmazonContentId(context, packageName);
                // A package whose APK yields no content ID is skipped, so its ASINs keep their
                // installed flags.
                if (contentId == null) {
                    LOG.d("Could not fetch content ID from apk for package: " + packageName);
                    continue;
                }

                installedContentIdToPackageNameMap.put(contentId, packageName);
            }

            // No content ID could be read, so no install flags are changed.
            if (installedContentIdToPackageNameMap.isEmpty()) {
                LOG.w("No content IDs found for installed packages with multiple ASINs.");
                LOG.d("installedPackages: " + installedPackages);
            } else {
                final long[] totalBytes = { 0 };
                final HashMap<String, String> packageToInstalledAsinMap =
                        getPackageNameToInstalledAsinMap(context, contentResolver, masdsClient,
                                installedContentIdToPackageNameMap, totalBytes);

                totalBytesDownloaded = totalBytes[0];
                // Nothing resolved to an ASIN, so no install flags are changed.
                if (packageToInstalledAsinMap.isEmpty()) {
                    LOG.w("No installed ASINs found for installed content IDs.");
                    LOG.d("contentIds: " + installedContentIdToPackageNameMap);
                } else {
                    markDuplicateAsinsAsUninstalled(context, contentResolver, installedPackages, packageToInstalledAsinMap);
                    LOG.i("Resolved duplicate ASINs for the same package name and persisted to locker.");
                }
            }
        } else {
            LOG.i("No duplication found in installed packages, skipping deduping step of locker sync");
        }

        return totalBytesDownloaded;
    }

    /**
     * Queries the local database to find installed packages with multiple ASINs.
     * 
     * @param contentResolver
     * @return A map of distinct, installed package-names to a list associated ASINs in the local
     *         database.  Map values are guaranteed to be of length > 1.
     */
    private static HashMap<String, ArrayList<String>> getDuplicatePackageAsins(final Context context,
            final ContentResolver contentResolver) {

        HashMap<String, ArrayList<String>> installedPackages;

        Cursor allInstalledApps = null;
        try {
            allInstalledApps = contentResolver.query(LockerContract.Apps.getContentUri(context), new String[] {
                    LockerContract.Apps.ASIN.toString(), LockerContract.Apps.PACKAGE_NAME.toString()},
                    LockerContract.Apps.IS_INSTALLED.toString() + "= ?", new String[] {"1"}, LockerContract.Apps.PACKAGE_NAME
                    .toString());
            // Null means the query failed or no row has IS_INSTALLED = 1, since moveToFirst is
            // false on an empty cursor. The caller treats null the same as an empty map.
            if (allInstalledApps == null || !allInstalledApps.moveToFirst()) {
                LOG.e("Unable to query for installed packages.");
                return null;
            }

            installedPackages = new HashMap<String, ArrayList<String>>(allInstalledApps.getCount());

            while (!allInstalledApps.isAfterLast()) {
                final String asin =
                        allInstalledApps.getString(allInstalledApps.getColumnIndex(LockerContract.Apps.ASIN.toString()));
                final String packageName =
                        allInstalledApps.getString(allInstalledApps.getColumnIndex(LockerContract.Apps.PACKAGE_NAME
                                .toString()));

                if (!installedPackages.containsKey(packageName)) {
                    installedPackages.put(packageName, new ArrayList<String>());
                }
                installedPackages.get(packageName).add(asin);

                allInstalledApps.moveToNext();
            }

        } finally {
            if (allInstalledApps != null) {
                allInstalledApps.close();
            }
        }

        // Now remove the packages that only have one ASIN
        final LinkedList<String> packagesWithOnlyOneAsin = new LinkedList<String>();
        for (Map.Entry<String, ArrayList<String>> entry : installedPackages.entrySet()) {
            if (entry.getValue().size() == 1) {
                packagesWithOnlyOneAsin.add(entry.getKey());
            }
        }
        for (String singlePackageName : packagesWithOnlyOneAsin) {
            installedPackages.remove(singlePackageName);
        }

        return installedPackages;
    }

    /**
     * Takes a map of installed content IDs to package names.  Content IDs whose ASIN is
     * resolved are removed from this map.
     * 
     * Determines which ASIN (per package name) corresponds to the installed content ID.
     * The remaining ASINs for each package are implicitly considered "uninstalled".
     * 
     * Queries the web service if necessary (ie if we can't resolve the local ASIN from the local
     * DB.)
     * 
     * @return a map of installed package names to installed ASINs.
     */
    private static HashMap<String, String> getPackageNameToInstalledAsinMap(final Context context,
            final ContentResolver contentResolver, final MasDsClient masdsClient,
            final Map<String, String> installedContentIdToPackageNameMap, final long[] totalBytes) throws JSONException,
            MasDsException {

        // totalBytes is an out-parameter because the return value is the map. It stays 0 when
        // every content ID resolves from the local database.
        if (totalBytes.length != 1) {
            throw new IllegalArgumentException("totalBytes - expecting a one-element array.");
        }
        totalBytes[0] = 0;

        final HashMap<String, String> packageToInstalledAsinMap =
                new HashMap<String, String>(installedContentIdToPackageNameMap.size());

        // query the local DB
        StringBuilder whereClause = new StringBuilder(LockerContract.ContentMetadata.CONTENT_ID + " in (");
        // Example: three content IDs give "CONTENT_ID in (?,?,?)". The map must not be empty. With
        // no "?," appended, deleteCharAt would strip the opening parenthesis instead. The only
        // caller reaches this with at least one content ID.
        final int max = installedContentIdToPackageNameMap.size();
        for (int i = 0; i < max; i++) {
            whereClause.append("?,");
        }
        whereClause.deleteCharAt(whereClause.length() - 1);
        whereClause.append(")");

        Cursor asinsCursor = null;
        try {
            asinsCursor =
                    contentResolver.query(LockerContract.ContentMetadata.getContentUri(context), new String[] {
                            LockerContract.ContentMetadata.CONTENT_ID.toString(),
                            LockerContract.ContentMetadata.ASIN.toString()}, whereClause.toString(),
                            installedContentIdToPackageNameMap.keySet().toArray(
                                    new String[installedContentIdToPackageNameMap.size()]),
                    LockerContract.ContentMetadata.CONTENT_ID.toString());

            if (asinsCursor != null && asinsCursor.moveToFirst()) {
                while (!asinsCursor.isAfterLast()) {
                    final String contentId =
                            asinsCursor.getString(asinsCursor.getColumnIndex(LockerContract.ContentMetadata.CONTENT_ID
                                    .toString()));
                    final String asin =
                            asinsCursor.getString(asinsCursor.getColumnIndex(LockerContract.ContentMetadata.ASIN
                                    .toString()));

                    // Resolved content IDs are removed from the caller's map, so only unresolved
                    // ones are sent to the web service below. If one content ID has several local
                    // metadata rows, the last row read sets the package's ASIN.
                    packageToInstalledAsinMap.put(installedContentIdToPackageNameMap.get(contentId), asin);
                    installedContentIdToPackageNameMap.remove(contentId);
                    asinsCursor.moveToNext();
                }
            }

        } finally {
            if (asinsCursor != null) {
                asinsCursor.close();
            }
        }

        // For the remaining package names, query the web service for an ASIN
        LOG.d("packageToInstalledAsinMap after querying local db: " + packageToInstalledAsinMap);
        if (!installedContentIdToPackageNameMap.isEmpty()) {
            LOG.d("Still missing some ASINs for local content IDs. Querying DS for them.");
            final JSONObject jsonRequest =
                    new AppMetadataRequest(installedContentIdToPackageNameMap.keySet(), null).toJson();
            LOG.v("getContentMetadata json request='%s'", jsonRequest);
            WebResponse webResponse = masdsClient.invoke("getContentMetadata", jsonRequest);

            LOG.d("getPackageNameToInstallAsinMap totalBytes = " + webResponse.getTotalBytes());
            totalBytes[0] = webResponse.getTotalBytes();

            final JSONObject metadataMap = AppMetadataResponse.fromWebResponse(webResponse).getMetadata();
            for (final Iterator<?> contentIDs = metadataMap.keys(); contentIDs.hasNext();) {

                final String contentId = (String) contentIDs.next();

                final JSONObject appMetadata = metadataMap.getJSONObject(contentId);
                // Only the first ASIN listed for a content ID is used. getJSONArray and getString
                // throw JSONException if the array is missing or empty.
                final String asin =
                        appMetadata.getJSONArray(LockerContract.MetadataRemoteDataJson.ASIN.toString()).getString(0);
                packageToInstalledAsinMap.put(installedContentIdToPackageNameMap.get(contentId), asin);
                installedContentIdToPackageNameMap.remove(contentId);
            }
        }

        return packageToInstalledAsinMap;
    }

    /**
     * Given a map of package names to installed ASINs (see getPackageNameToInstalledAsinMap) and a
     * related map of package names to (all) ASINs (as returned by getDuplicatePackageAsins()), updates the
     * locker database to set the "isInstalled" state for ASINs associated with each respective
     * package name.
     * 
     * @param packageToInstalledAsinMap A map of distinct, installed package names to ASINs which
     *        currently have ISINSTALLED = 1
     * @param installedPackages A map of distinct, installed package names to all associated ASINs
     *        in Locker (currently has ISINSTALLED = 1)
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    private static void markDuplicateAsinsAsUninstalled(final Context context, final ContentResolver contentResolver,
            HashMap<String, ArrayList<String>> installedPackages, HashMap<String, String> packageToInstalledAsinMap)
                    throws RemoteException, OperationApplicationException {

        // Build up list of ASINs with IS_INSTALLED = 0 otherwise known as 'uninstalled ASINs'
        final List<String> asinsToMarkUninstalled = new ArrayList<String>(packageToInstalledAsinMap.size());
        for (Map.Entry<String, String> entry : packageToInstalledAsinMap.entrySet()) {
            final ArrayList<String> asinsForCurrentPackage = installedPackages.get(entry.getKey());
            final String installedAsinForCurrentPackage = entry.getValue();

            boolean foundMatchingAsin = false;

            // Iterate over all ASINs for the current package name.
            // The ASIN matching the installed one is not marked as uninstalled, the others are.
            // If no ASIN matches, none of the ASINs of this package are marked.
            for (final String asin : asinsForCurrentPackage) {
                if (asin.equals(installedAsinForCurrentPackage)) {
                    foundMatchingAsin = true;
                } else {
                    asinsToMarkUninstalled.add(asin);
                }
            }

            // If the installed ASIN is not among this package's ASINs, the ASINs just added are
            // taken back out. A package whose installed copy cannot be matched therefore keeps its
            // flags. ArrayList.remove(Object) drops one equal entry per call.
            if (foundMatchingAsin == false) {
                for (final String asin : asinsForCurrentPackage) {
                    asinsToMarkUninstalled.remove(asin);
                }
            }
        }

        // Each listed ASIN row is reset the same way: not installed, installed content ID "", and
        // local state EMPTY. All updates go in one batch. An empty list gives an empty batch.
        final ContentValues markNotInstalled = new ContentValues();
        markNotInstalled.put(LockerContract.Apps.IS_INSTALLED.toString(), 0);
        markNotInstalled.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), "");
        markNotInstalled.put(LockerContract.Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString());

        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (final String asin : asinsToMarkUninstalled) {
            final ContentProviderOperation cpo =
                    ContentProviderOperation.newUpdate(LockerContract.Apps.getContentUri(context))
                    .withValues(markNotInstalled)
                    .withSelection(LockerContract.Apps.ASIN.toString() + "=?", new String[] {asin}).build();
            operations.add(cpo);
        }

        contentResolver.applyBatch(LockerContract.getAuthority(context), operations);
    }

    /**
     * Takes the entire locker item details JSON object and extracts the
     * Origins JSON Array and returns a single ContentValues object, with
     * the Origins JSON Array stored as a string with the key "Origins".
     * 
     * @param json the locker item details JSON object
     * @throws JSONException
     */
    private static ContentValues constructOriginsContentValues(final JSONObject json) throws JSONException {
        // The origins array is kept whole, as JSON text under the remote field name ORIGINS, not
        // as Origins columns. extractOriginsContentValues parses it back into one row per origin.
        // getJSONArray throws if the key is missing or is not an array.
        final JSONArray origins = json.getJSONArray(LockerContract.AppRemoteDataJson.ORIGINS.toString());
        Assert.notNull("origins", origins);

        final String originsStr = origins.toString();
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.AppRemoteDataJson.ORIGINS.toString(), originsStr);
        return cv;
    }

    /**
     * Returns an array of Origin objects given a Origins ContentValues object
     * where the Origins JSON Array string is stored in the key "Origins".
     * 
     * @param values
     * @throws JSONException
     */
    public static ContentValues[] extractOriginsContentValues(final ContentValues[] values) throws JSONException {
        final ArrayList<ContentValues> originsValues = new ArrayList<ContentValues>();

        // Every element must carry ASIN, ECID and the origins text written by
        // constructOriginsContentValues. Each origin in it becomes one row. An empty origins array
        // adds no rows.
        for (final ContentValues value : values) {
            final String asin = value.getAsString(Apps.ASIN.toString());
            final String ecid = value.getAsString(Entitlements.ECID.toString());
            final String originsStr = value.getAsString(LockerContract.AppRemoteDataJson.ORIGINS.toString());
            final JSONArray origins = new JSONArray(originsStr);

            for (int i = 0; i < origins.length(); i++) {
                final JSONObject originJSONObject = origins.getJSONObject(i);
                final ContentValues cv = new ContentValues();
                cv.put(LockerContract.Origins.ASIN.toString(), asin);
                cv.put(LockerContract.Origins.ECID.toString(), ecid);
                cv.put(LockerContract.Origins.ORIGIN_ID.toString(),
                        originJSONObject.getString(LockerContract.AppRemoteDataJson.ORIGIN_ID.toString()));
                cv.put(LockerContract.Origins.ORIGIN_TYPE.toString(),
                        originJSONObject.getString(LockerContract.AppRemoteDataJson.ORIGIN_TYPE.toString()));
                originsValues.add(cv);
            }
        }

        return originsValues.toArray(new ContentValues[originsValues.size()]);
    }

    public static ContentValues createAppMetadataRecord(final String contentID,
            final JSONObject appMetadata, final long timestampMillis,final LockerPolicyProvider lockerPolicyProvider)
            throws JSONException {
        ContentValues cv = new ContentValues();
        // When appMetadata is null, only CONTENT_ID is set. MODIFIED_DATE is then absent too.
        cv.put(ContentMetadata.CONTENT_ID.toString(), contentID);

        // Process metadata object if it exists.
        if (appMetadata != null) {
            // Falls back to the first TEST_ASIN when the ASIN array is missing, empty, or starts
            // with null.
            String asin = getFirstStringFromJSONArray(appMetadata, MetadataRemoteDataJson.ASIN.toString());
            if (TextUtils.isEmpty(asin)) {
                asin = getFirstStringFromJSONArray(appMetadata, MetadataRemoteDataJson.TEST_ASIN.toString());
            }
            cv.put(ContentMetadata.ASIN.toString(), asin);

            cv.put(ContentMetadata.PRODUCT_VERSION.toString(),
                    getFirstStringFromJSONArray(appMetadata, MetadataRemoteDataJson.PRODUCT_VERSION.toString()));
            cv.put(ContentMetadata.PACKAGE_NAME.toString(),
                    getFirstStringFromJSONArray(appMetadata, MetadataRemoteDataJson.PACKAGE_NAME.toString()));
            cv.put(ContentMetadata.KIWI_VERSION.toString(),
                    getFirstStringFromJSONArray(appMetadata, MetadataRemoteDataJson.KIWI_VERSION.toString()));
            cv.put(ContentMetadata.SIGNATURE.toString(),
                    getFirstStringFromJSONArray(appMetadata, MetadataRemoteDataJson.SIGNATURE.toString()));
            cv.put(ContentMetadata.DRM_MODE.toString(),
                    getFirstStringFromJSONArray(appMetadata, MetadataRemoteDataJson.DRM_MODE.toString()));

            // The raw metadata JSON is stored only when the policy asks for it.
            if (lockerPolicyProvider.shouldSaveRemoteData()) {
                cv.put(ContentMetadata.REMOTE_DATA.toString(), appMetadata.toString());
            }
            cv.put(ContentMetadata.MODIFIED_DATE.toString(), timestampMillis);
        }

        return cv;
    }

    public static String getFirstStringFromJSONArray(final JSONObject json, final String arrayKey)
            throws JSONException {
        final JSONArray array = json.optJSONArray(arrayKey);
        // Returns null when the key is missing, is not an array, or the array is empty. isNull(0)
        // is true for an index out of range. It also returns null when the first element is JSON
        // null.
        return (array != null && !array.isNull(0) && !JSONObject.NULL.equals(array.get(0))) ? array.getString(0) : null;
    }

    public static boolean inProgram(JSONObject asinDetails, String program){
        boolean result = false;
        // A null details object or a null program name gives false.
        if(asinDetails != null && program != null) {
            JSONArray programs = asinDetails.optJSONArray(AppRemoteDataJson.PROGRAM_PARTICIPATION.toString());
            if(programs != null){
                for(int i = 0; i < programs.length(); i++){
                    // An exact, case-sensitive match. optString turns elements that are not
                    // strings into text and missing elements into "".
                    if(program.equals(programs.optString(i))){
                        return true;
                    }
                }
            }
        }
        return result;
    }
}

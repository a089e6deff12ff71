package com.amazon.mas.client.locker.service.appmetadata;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.LockerContract.Apps;
import com.amazon.mas.client.locker.LockerContract.ContentMetadata;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncDatabaseOps;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared steps for fetching app content metadata from the device service and storing it in the
 * locker provider. totalBytes collects response sizes over this instance's lifetime.
 */
public abstract class AbstractAppMetadataDelegate {

    private static final Logger LOG = Logger.getLogger(AbstractAppMetadataDelegate.class);
    private final MasDsClient masDsClient;
    private final SecureBroadcastManager secureBroadcastManager;
    private final long startSyncTimestampMillis;
    private final LockerPolicyProvider lockerPolicyProvider;
    protected long totalBytes = 0;

    protected AbstractAppMetadataDelegate(final MasDsClient masDsClient,
            final SecureBroadcastManager secureBroadcastManager,
            final LockerPolicyProvider lockerPolicyProvider) {
        this.masDsClient = masDsClient;
        this.secureBroadcastManager = secureBroadcastManager;
        // This calls an overridable method from the constructor. An override runs before the
        // subclass's own fields are set, so it must not read them.
        this.startSyncTimestampMillis = this.getCurrentTimeMillis();
        this.lockerPolicyProvider = lockerPolicyProvider;
    }

    protected SecureBroadcastManager getSecureBroadcastManager() {
        return this.secureBroadcastManager;
    }

    protected long getStartSyncTimestampMillis() {
        return this.startSyncTimestampMillis;
    }

    /**
     * Determine if the contentID is in the locker ContentMetadata table
     */
    protected boolean isContentMetadataAvailable(Context context, ContentResolver cr,
            String contentID) {
        // This returns false both when no row matches and when the provider returns a null cursor.
        boolean result = false;
        String[] queryProjection = {"_id"};
        String querySelection = ContentMetadata.CONTENT_ID + " = ?";
        String[] queryArgs = new String[] {contentID};
        Cursor cursor = cr.query(ContentMetadata.getContentUri(context),
                queryProjection,
                querySelection,
                queryArgs,
                null);

        if (cursor == null) {
            LOG.e("null cursor encountered!");
        } else {
            // Only the row count matters. The cursor is closed on both branches before returning.
            if (cursor.getCount() < 1) {
                cursor.close();
                result = false;
            } else {
                cursor.close();
                result = true;
            }
        }
        return result;
    }

    /**
     * Filter out the contentIDs which already exists in the contentMetadata table.
     *
     * @return a list of contentIDs which are not already stored locally.
     */
    protected List<String> filterExistingContentMetadata(Context context, ContentResolver cr,
            Collection<String> unfilteredContentIDs) {
        List<String> filteredContentIDs = new ArrayList<String>();

        for (String contentID : unfilteredContentIDs) {
            // Empty IDs and the literal "null" in any letter case are dropped without a lookup.
            if (TextUtils.isEmpty(contentID) || contentID.toLowerCase().equals("null")) {
                continue;
            } else {
                // This runs one provider query per ID. Duplicates in the input are checked against
                // the table, not the output list, so an ID missing locally is added once per
                // occurrence.
                if (isContentMetadataAvailable(context, cr, contentID)) {
                    // already stored locally, skip it
                    LOG.i("Requested contentID='" + contentID +
                            "' exists in locker.  Not retrieving from DS.");
                } else {
                    LOG.i("Adding contentID='" + contentID +
                            "' to the filtered content metadata list");
                    filteredContentIDs.add(contentID);
                }
            }
        }
        return filteredContentIDs;
    }

    /**
     * Retrieve content metadata from mas-cloud for the list of contentIDs
     *
     * @param request {@link AppMetadataRequest}
     * @return an {@link AppMetadataResponse} instance
     * @throws JSONException
     * @throws MasDsException
     */
    protected AppMetadataResponse retrieveContentMetadata(AppMetadataRequest request)
            throws JSONException, MasDsException {

        JSONObject jsonRequest = request.toJson();
        LOG.v("getContentMetadata json request='%s'", jsonRequest);
        // totalBytes only grows when a response object comes back. A null response is still passed
        // to fromWebResponse.
        WebResponse webResponse = masDsClient.invoke("getContentMetadata", jsonRequest);
        if(webResponse != null) {
            LOG.d("retrieveContentMetadata totalBytes = " + webResponse.getTotalBytes());
            // This adds to the running total rather than replacing it. For example, responses of
            // 1200 and 800 bytes leave totalBytes at 2000.
            totalBytes += webResponse.getTotalBytes();
        }
        return AppMetadataResponse.fromWebResponse(webResponse);
    }

    /**
     * Builds a list of ContentValues from the {@link AppMetadataResponse} object.
     *
     * @throws JSONException
     */
    protected List<ContentValues> constructContentMetadataContentValuesList(ContentResolver cr,
            AppMetadataResponse response, long timestampMillis)
            throws JSONException {
        JSONObject metadataMap = response.getMetadata();
        @SuppressWarnings("unchecked")
        Iterator<String> contentIDs = metadataMap.keys();

        /* Build a list of ContentValues from the cloud response containing the App
         * Metadata which is returned from MAS cloud.
         */
        List<ContentValues> contentValsList = new ArrayList<ContentValues>();
        // This builds one ContentValues per key in the metadata object, in the key order the
        // iterator yields.
        while(contentIDs.hasNext()) {
            String contentID = contentIDs.next();
            // A JSONException is thrown if a key's value is not a JSON object, which abandons the
            // whole list.
            JSONObject appMetadata = metadataMap.getJSONObject(contentID);
            ContentValues cv = LockerSyncDatabaseOps.createAppMetadataRecord(contentID,
                    appMetadata, timestampMillis, lockerPolicyProvider);
            contentValsList.add(cv);
        }

        return contentValsList;
    }

    /**
     * Store the list of {@link ContentValues} into the ContentMetadata table
     *
     * @return number of values inserted
     */
    protected int insertContentMetadata(Context context, ContentResolver cr,
            List<ContentValues> cvList) {
        ContentValues[] contentValues = new ContentValues[cvList.size()];
        cvList.toArray(contentValues);
        // This returns the provider's count of inserted rows. An empty list sends an empty array.
        return cr.bulkInsert(ContentMetadata.getContentUri(context), contentValues);
    }

    /**
     * Update the locker Apps installed_version field with the value of the productVersion found
     * in the content metadata returned from MAS cloud.  It is only updated if this contentID
     * is associated with an asin installed on this client.
     *
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    protected void updateVersionForInstalledApps(Context context, ContentResolver cr,
            List<ContentValues> cvList, boolean isAppMetadataSync)
            throws RemoteException, OperationApplicationException {

        ArrayList<ContentProviderOperation> updateBatchOps = new ArrayList<ContentProviderOperation>();

        /* Update the version info for any installed apps found in the metadata
         * cache.
         */
        for (ContentValues cv : cvList) {
            ContentValues appCV = new ContentValues();

            String metadataAsin = cv.getAsString(ContentMetadata.ASIN.toString());
            String metadataContentID = cv.getAsString(ContentMetadata.CONTENT_ID.toString());

            // Entries without an ASIN or content ID cannot form the two-column selection below, so
            // they are skipped.
            if (TextUtils.isEmpty(metadataAsin) || TextUtils.isEmpty(metadataContentID)) {
                LOG.v("Not updating installed version for app with asin='" + metadataAsin +
                        "' and installed contentID='" + metadataContentID + "'");
                continue;
            } else {
                // get is-installed field from Apps.
                if (!isAppInstalledBasedOnContentId(context, cr, metadataContentID))
                {
                    LOG.v("App associated with requested contentID='" + metadataContentID +
                            "' is not installed.");
                    continue;
                } else {
                    // app is installed, update
                    String metadataProductVersion = cv.getAsString(
                            ContentMetadata.PRODUCT_VERSION.toString());
                    appCV.put(Apps.INSTALLED_VERSION.toString(), metadataProductVersion);
                    // Matching on both ASIN and installed content ID restricts the update to the
                    // install made from this content ID.
                    String updateSelection = Apps.ASIN + " = ? AND " +
                            Apps.INSTALLED_CONTENT_ID + " = ?";
                    LOG.v("Updating installed version to '" + metadataProductVersion +
                            "' for app with asin='" + metadataAsin +
                            "' and installed contentID='" + metadataContentID + "'");
                    String[] updateArgs = new String[] {metadataAsin, metadataContentID};

                    if (isAppMetadataSync) {
                        // This extra key marks the update as coming from an app metadata sync, for
                        // whatever handles Apps updates.
                        appCV.put("lockersync.syncType",
                                "com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA_SYNC");
                    }

                    ContentProviderOperation cpo =
                            ContentProviderOperation.newUpdate(
                                    Apps.getContentUri(context))
                            .withValues(appCV)
                            .withSelection(updateSelection, updateArgs)
                            .build();

                    /* Drop the operation in a holding area until they are all added.
                     */
                    updateBatchOps.add(cpo);
                }
            }
        }

        /* Process the batch operations - this call will either process all the operations
         * or throw an exception.
         */
        cr.applyBatch(LockerContract.getAuthority(context), updateBatchOps);
    }

    /**
     * A helper function to determine if an app associated with the specified contentID
     * is installed on this device.
     *
     * @return true if the app is installed, false otherwise
     */
    protected boolean isAppInstalledBasedOnContentId(Context context, ContentResolver cr,
            String contentID) {
        boolean result = false;

        String[] queryProjection = {Apps.IS_INSTALLED.toString()};
        String querySelection = Apps.INSTALLED_CONTENT_ID + " = ?";
        String[] queryArgs = new String[] {contentID};
        Cursor cursor = cr.query(Apps.getContentUri(context),
                queryProjection,
                querySelection,
                queryArgs,
                null);
        Assert.notNull("cursor", cursor);

        // With no matching row, the app counts as not installed.
        if (cursor.getCount() < 1) {
            cursor.close();
            result = false;
        } else {
            final int installedStatusIndex =
                    cursor.getColumnIndexOrThrow(Apps.IS_INSTALLED.toString());
            // Only the first matching row is examined. Any value other than 1 means not installed.
            cursor.moveToFirst();
            if (cursor.getInt(installedStatusIndex) == 1) {
                result = true;
            } else {
                // the app is not installed
                result = false;
            }
            cursor.close();
        }

        return result;
    }

    /**
     * This is kept as a method so subclasses can supply the clock used for the sync start time.
     */
    protected long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}

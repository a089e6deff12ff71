/*
 * Handles an app metadata intent by working out which requested content IDs still need metadata,
 * refreshing the installed version of installed apps whose IDs are not in that list, and fetching
 * the rest from the device service in batches before storing them. handleIntent drives the flow,
 * using superclass methods to fetch, insert and check installs, and the private helpers here to
 * query and update the locker. It ends by sending one result broadcast through the secure
 * broadcast manager, and requests flagged as entitled app events also get an ENTITLED_APP_EVENT
 * broadcast.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class AppMetadataDelegate extends AbstractAppMetadataDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppMetadataDelegate.class);

    /**
     * Dagger supplies all three collaborators, and they go straight to the superclass; this class
     * keeps no instance fields of its own.
     */
    @Inject
    public AppMetadataDelegate(MasDsClient masDsClient, SecureBroadcastManager secureBroadcastManager, LockerPolicyProvider lockerPolicyProvider) {
        super(masDsClient, secureBroadcastManager, lockerPolicyProvider);
    }

    @Override
    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
        // The catch below takes any Exception from these steps and turns it into a failure
        // response. A missing ID extra or a failed batch therefore still yields a result broadcast
        // instead of escaping.
        AppMetadataResponse response = null;
        try {
            AppMetadataRequest request = AppMetadataRequest.fromIntent(intent);

            Collection<String> intentRequestedContentIDs = request.getContentIDs();

            ContentResolver cr = context.getApplicationContext().getContentResolver();
            Assert.notNull("cr", cr);

            // The returned list holds the IDs to fetch. The version update on the next line runs
            // first and covers the requested IDs that are not in this list, using metadata already
            // in the locker.
            List<String> contentIDs = filterExistingContentMetadata(context, cr, intentRequestedContentIDs);
            updateInstalledAppVersionForExistingMetadata(context, cr, contentIDs, intentRequestedContentIDs, intent);

            if (contentIDs.size() > 0) {
                String[] allContentIDs = new String[contentIDs.size()];
                // Request metadata in batches of 25 content IDs
                for (int i = 0; i < allContentIDs.length; i += 25) {
                    // Example with 60 IDs: i takes the values 0, 25 and 50, giving batches of 25,
                    // 25 and 10 IDs. Using a HashSet also drops duplicates within a batch.
                    Collection<String> requestContentIDs = new HashSet<String>();

                    for (int j = i; j < allContentIDs.length && j < i + 25; j++) {
                        requestContentIDs.add(contentIDs.get(j));
                    }
                    // The same request object is reused, so the state token from the intent goes
                    // with every batch while its ID list is replaced each time.
                    request.setContentIDs(requestContentIDs);
                    // Each batch overwrites response, so the final broadcast reflects the last
                    // batch. An exception here stops the later batches but keeps the rows inserted
                    // by earlier ones.
                    response = retrieveContentMetadata(request);
                    List<ContentValues> cvList = constructContentMetadataContentValuesList(cr, response, getStartSyncTimestampMillis());
                    int appMetadataInsertNum = insertContentMetadata(context, cr, cvList);
                    LOG.d("Num of app metadata items inserted = " + appMetadataInsertNum);
                    updateVersionForInstalledApps(context, cr, cvList, false);
                }

                // This runs after all batches, so its version lookup can read metadata inserted
                // during this call.
                sendEntitledAppEventBroadcast(context, intent, cr);
            } else {
                sendEntitledAppEventBroadcast(context, intent, cr);
                LOG.i("All requested content IDs exist in locker. Aborting content metadata DS request.");
                // No device service call is made here. An unsuccessful response with no throwable
                // is built, so toIntent picks the failed action and adds no exception extras.
                response = AppMetadataResponse.fromThowable(null);
            }
        } catch (Exception e) {
            LOG.e("Failed to handle app metadata request", e);
            response = AppMetadataResponse.fromThowable(e);
        }

        // The original intent's extras are copied into the result, and false selects the non-sync
        // actions.
        Intent broadcast = response.toIntent(intent.getExtras(), false);
        getSecureBroadcastManager().sendBroadcast(broadcast);
    }

    /**
     * Acts only when the original intent sets locker.isEntitledAppEvent. It re-broadcasts all the
     * original extras under ENTITLED_APP_EVENT, adding the locker's product version for
     * locker.entitledAppContentID, which is null when no metadata row matches.
     */
    private void sendEntitledAppEventBroadcast(Context context, Intent originalIntent, ContentResolver cr) {
        boolean isEntitledAppEventRequest = originalIntent
                .getBooleanExtra("locker.isEntitledAppEvent", false);
        if (isEntitledAppEventRequest) {
            Intent entitledAppEvent = new Intent("com.amazon.mas.client.locker.ENTITLED_APP_EVENT");
            entitledAppEvent.putExtras(originalIntent.getExtras());

            String contentID = originalIntent
                    .getStringExtra("locker.entitledAppContentID");
            String version = getProductVersionFromContentID(context, cr, contentID);
            entitledAppEvent.putExtra("locker.entitledAppVersion", version);
            getSecureBroadcastManager().sendBroadcast(entitledAppEvent);
            // Everything from here on only reads back the copied extras for verbose logging.
            ParcelableLockerNotification pln = (ParcelableLockerNotification) entitledAppEvent
                    .getParcelableExtra("locker.parcelableLockerNotifyData");
            // Below are just for debug info
            LOG.v("com.amazon.mas.client.locker.ENTITLED_APP_EVENT broadcast sent with the following data:");
            LOG.v("ParcelableLockerNotification:asin='" + pln.getAsin() + "'");
            LOG.v("ParcelableLockerNotification:packageName='" + pln.getPackageName() + "'");
            LOG.v("locker.appUpdateCause='"
                    + entitledAppEvent.getStringExtra("locker.appUpdateCause") + "'");
            LOG.v("locker.entitledAppContentID='"
                    + entitledAppEvent
                            .getStringExtra("locker.entitledAppContentID") + "'");
            LOG.v("locker.entitledAppVersion='"
                    + entitledAppEvent.getStringExtra("locker.entitledAppVersion") + "'");
            ArrayList<String> customers = entitledAppEvent
                    .getStringArrayListExtra("locker.entitledCustomers");
            for (String ecid : customers) {
                LOG.v("locker.entitledCustomers='" + ecid + "'");
            }
        }
    }

    /**
     * Computes requested IDs minus the given list as sets, so duplicate IDs are handled once. For
     * each remaining ID whose app is installed, the stored product version is written to the
     * matching Apps row. Example: requested {A, B, C} with list {B} leaves {A, C}.
     */
    private void updateInstalledAppVersionForExistingMetadata(Context context, ContentResolver cr, List<String> nonExistingcontentIDs,
            Collection<String> intentRequestedContentIDs, Intent originalIntent) throws FatalDelegateException {
        Set<String> requestedSet = new HashSet<String>();
        requestedSet.addAll(intentRequestedContentIDs);
        Set<String> nonExistingSet = new HashSet<String>();
        nonExistingSet.addAll(nonExistingcontentIDs);

        Set<String> existingSet = new HashSet<String>(requestedSet);
        existingSet.removeAll(nonExistingSet);

        for (String existingContentID : existingSet) {
            if (!isAppInstalledBasedOnContentId(context, cr, existingContentID)) {
                LOG.v("App associated with requested contentID='" + existingContentID + "' is not installed.");
                continue;
            } else {
                LOG.v("Updating installed version for app with installed contentID='" + existingContentID
                        + "'");
                String productVersion = getProductVersionFromContentID(context, cr, existingContentID);
                // A failed update throws, which ends this loop and the rest of handleIntent's work
                // for the intent.
                updateInstalledAppVersion(context, cr, existingContentID, productVersion, originalIntent);
            }
        }
    }

    /**
     * Returns null when the cursor is null or has no rows. When several rows match, the loop
     * leaves the last row's version.
     */
    private String getProductVersionFromContentID(Context context, ContentResolver cr, String existingContentID) {
        String productVersion = null;

        String[] queryProjection = { LockerContract.ContentMetadata.PRODUCT_VERSION.toString() };
        String querySelection = LockerContract.ContentMetadata.CONTENT_ID + " = ?";
        String[] queryArgs = { existingContentID };

        Cursor cursor = cr.query(LockerContract.ContentMetadata.getContentUri(context), queryProjection,
                querySelection, queryArgs, null);

        if (cursor == null) {
            LOG.e("null cursor encountered!");
        } else if (cursor.getCount() < 1) {
            cursor.close();
        } else {
            int productVersionIndex = cursor.getColumnIndexOrThrow(LockerContract.ContentMetadata.PRODUCT_VERSION
                    .toString());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                productVersion = cursor.getString(productVersionIndex);
                LOG.v("Obtained product version='" + productVersion + "' for contentID='" + existingContentID + "'");
                cursor.moveToNext();
            }
            cursor.close();
        }

        return productVersion;
    }

    private void updateInstalledAppVersion(Context context, ContentResolver cr, String existingContentID, String productVersion,
            Intent originalIntent) throws FatalDelegateException {
        String updateSelection = LockerContract.Apps.INSTALLED_CONTENT_ID + " = ?";
        String[] updateArgs = { existingContentID };

        ContentValues cv = new ContentValues();

        cv.put(LockerContract.Apps.INSTALLED_VERSION.toString(), productVersion);

        String appUpdateCause = originalIntent.getStringExtra("locker.appUpdateCause");
        if (appUpdateCause != null) {
            // The column key is the extra's own name, and it is written only when the intent
            // carries a cause.
            cv.put("locker.appUpdateCause", appUpdateCause);
        }

        int updateCount = cr.update(LockerContract.Apps.getContentUri(context), cv, updateSelection, updateArgs);

        // Exactly one Apps row must match the installed content ID. Zero matches throw without
        // writing anything, and several matches are written before the throw.
        if (updateCount != 1) {
            throw new FatalDelegateException("Could not update installed version for app having installed contentID='"
                    + existingContentID + "'");
        }

        LOG.v("Updated installed version='" + productVersion + "' for app having installed contentID='"
                + existingContentID + "'");
    }
}

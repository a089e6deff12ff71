/*
 * Refreshes cached app metadata. It reads the latest and installed content IDs of every app in the
 * locker apps table and drops the IDs that the inherited filter rejects. It then asks the device
 * service for metadata in batches of at most 25 IDs. Each batch is stored and used to update the
 * versions of installed apps. Start and complete broadcasts and success or failure metric counters
 * go out around this work. The last batch response, or an error response built from the exception,
 * is broadcast at the end.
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
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.sdk.availability.AvailabilityService;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

public class AppMetadataSyncDelegate extends AbstractAppMetadataDelegate implements IntentHandlerDelegate {
    private static final Logger LOG = Logger.getLogger(AppMetadataSyncDelegate.class);
    
    /**
     * These are the only two columns read from each app row.
     */
    private static final String[] CONTENT_ID_PROJECTION = {
        LockerContract.Apps.LATEST_CONTENT_ID.toString(),
        LockerContract.Apps.INSTALLED_CONTENT_ID.toString()
    };

    private final RecordLogger recordLogger = new RecordLogger(new DeviceContext());
    
    @Inject public AppMetadataSyncDelegate(MasDsClient masDsClient, 
        SecureBroadcastManager secureBroadcastManager, 
        LockerPolicyProvider lockerPolicyProvider) {
        super(masDsClient, secureBroadcastManager, lockerPolicyProvider);
    }

    @Override
    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
        // This is overwritten by every batch, so only the last batch response, or the error
        // response, is broadcast at the end.
        AppMetadataResponse response = null;
        try {
            LockerBroadcaster.notifyActionWithOriginalIntent(getSecureBroadcastManager(), "com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_STARTED", intent);
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            Assert.notNull("cr", cr);
            
            Collection<String> appsContentIDs = retrieveContentIDsFromApps(context, cr);
            List<String> contentIDs = filterExistingContentMetadata(context, cr, appsContentIDs);
            
            // With nothing to fetch, it sends COMPLETE and returns early, so no Initiated metric
            // is counted and no response broadcast is sent.
            if (contentIDs.size() < 1) {
                LockerBroadcaster.notifyActionWithOriginalIntent(getSecureBroadcastManager(), 
                        "com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE", intent);
                LOG.v("No contentIDs to retrieve.");
                return;
            }
            AvailabilityService.incrementPmetCount(context, "Appstore.LockerMetrics.AppMetadataSync.Initiated.Count", 1L);
            // request metadata in batches of at most 25 content IDs
            for (int i=0; i < contentIDs.size(); i += 25) {
                // With 60 IDs, i takes the values 0, 25 and 50, which gives batches of 25, 25 and
                // 10. A HashSet is used, so a repeated ID within one batch is sent only once.
                Collection<String> requestContentIDs = new HashSet<String>();
                for(int j=i; j < contentIDs.size() && j < i+25; j++){
                    requestContentIDs.add(contentIDs.get(j));
                }
                AppMetadataRequest request = new AppMetadataRequest(requestContentIDs, null);
                // An exception in any batch skips the remaining batches, but rows already inserted
                // by earlier batches stay in place.
                response = retrieveContentMetadata(request);
                
                // Every batch is stamped with the same start-of-sync timestamp taken from the
                // superclass.
                List<ContentValues> cvList = constructContentMetadataContentValuesList(cr, response, getStartSyncTimestampMillis());
                int appMetadataInsertNum = insertContentMetadata(context, cr, cvList);
                LOG.d("Num of app metadata items inserted = " + appMetadataInsertNum);
                updateVersionForInstalledApps(context, cr, cvList, true);
            }
            
            AvailabilityService.incrementPmetCount(context, "Appstore.LockerMetrics.AppMetadataSync.Success.Count", 1L);
            // totalBytes is inherited and is only logged here.
            LOG.i("Metadata sync totalBytes sent/received = " + totalBytes);
        } catch (Exception e) {
            AvailabilityService.incrementPmetCount(context, "Appstore.LockerMetrics.AppMetadataSync.Failed.Count", 1L);
            LOG.e("Failed to handle app metadata sync request", e);
            // The exception becomes a response, so callers still receive a result broadcast when
            // the sync fails.
            response = AppMetadataResponse.fromThowable(e);
        }    
        
        if(response != null){
            // The outgoing broadcast carries the extras of the triggering intent.
            Intent broadcast = response.toIntent(intent.getExtras(), true);
            getSecureBroadcastManager().sendBroadcast(broadcast);
        }
    }
    
    /**
     * Returns a set, so an ID that appears as both latest and installed, or in several rows, is
     * kept once. A null cursor or an empty table yields an empty set.
     */
    private Collection<String> retrieveContentIDsFromApps(Context context, ContentResolver cr) {
        Collection<String> contentIDs = new HashSet<String>();
        Cursor cursor = cr.query(LockerContract.Apps.getContentUri(context), CONTENT_ID_PROJECTION, null, null, null);
        if (cursor == null) {
            LOG.e("null cursor encountered!");
        } else if (cursor.getCount() < 1) {
            LOG.v("cursor is empty!");
            cursor.close();
        } else {
            // getColumnIndexOrThrow throws if a column is missing, and handleIntent turns that
            // into a failure response.
            int latestContentIDIndex = cursor.getColumnIndexOrThrow(LockerContract.Apps.LATEST_CONTENT_ID.toString());
            int installedContentIDIndex = cursor.getColumnIndexOrThrow(LockerContract.Apps.INSTALLED_CONTENT_ID.toString());
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // collect both the latest and the installed content ID of each app
                contentIDs.add(cursor.getString(latestContentIDIndex));
                contentIDs.add(cursor.getString(installedContentIDIndex));
            }                
            cursor.close();
        }
        return contentIDs;
    }

}

/*
 * Applies two kinds of change to an existing row in the Locker Apps table, chosen by the intent
 * action in handleIntent. The stuck-reasons path reads the row's stored reason set, ORs in the
 * incoming reasons, and writes the merged set back together with any new permissions and the
 * triggering action. The app-details path fetches the ASIN's details and product metadata from
 * DeviceService through inherited helpers and rewrites the row from them. It then requests content
 * metadata for the latest content id and reports the outcome by broadcasting APP_DETAILS_UPDATED.
 * Reason sets are stored as BitSet text such as {1, 4}.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import java.util.BitSet;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * This delegate handles the update app details and update stuck reasons intents
 * and updates an existing application's details in the Locker with data from DeviceService.
 */
public class AppManagerUpdateDelegate extends
        AbstractAppManagerAppInfoDelegate implements IntentHandlerDelegate {
    
    private static final Logger LOG = Logger.getLogger(AppManagerUpdateDelegate.class);

    /**
     * Used only for the APP_DETAILS_UPDATED broadcast; the other three dependencies go to the
     * superclass.
     */
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public AppManagerUpdateDelegate(final AccountSummaryProvider accountProvider, final MasDsClient masDsClient,
            final SecureBroadcastManager secureBroadcastManager, final LockerPolicyProvider lockerPolicyProvider) {
        super(accountProvider, masDsClient, lockerPolicyProvider);
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {
        final String action = intent.getAction();
        if ("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS".equals(action)) {
            // A blank ASIN or reasons extra throws IllegalArgumentException straight out of
            // handleIntent, not wrapped in FatalDelegateException and with no broadcast.
            final String asin = getStringExtraValidateNotBlank(intent, "appmgr.updateStuckReasonsAsin");
            final String stuckReasons = getStringExtraValidateNotBlank(intent, "appmgr.updateStuckReasons");
            updateAppStuckReasons(context, asin, stuckReasons, intent);
        } else if ("com.amazon.mas.client.locker.service.appmgr.UPDATE_APP_DETAILS".equals(action)) {
            // For this action the ASIN check runs inside updateAppRecords' try block, so a blank
            // ASIN there is reported by broadcast and FatalDelegateException instead.
            updateAppRecords(context, intent);
        } else {
            // Unknown actions are only logged; nothing is written or broadcast.
            LOG.w("Unexpected intent action: '" + action + "'; ignored.");
        }
    }

    private String getStringExtraValidateNotBlank(final Intent intent, final String extra) {
        final String value = intent.getStringExtra(extra);
        // Rejects any value that StringUtils.isBlank reports as blank, naming the extra's key in
        // the message.
        if (StringUtils.isBlank(value)) throw new IllegalArgumentException("missing or empty " + extra + " extra");
        return value;
    }

    /**
     * Merges the given stuck reasons with the ones already stored for the asin
     * and writes the result, along with any new permissions, to the App table.
     * 
     * @param context
     * @param appAsin
     * @param appStuckReasons
     * @param originalIntent
     */
    void updateAppStuckReasons(Context context, String appAsin, String appStuckReasons, Intent originalIntent) throws FatalDelegateException {
        final ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);
        final String updateSelection = LockerContract.Apps.ASIN + " = ?";
        // Reading before writing makes this a merge. If the query yields no cursor or no row, the
        // set starts empty; an unmatched ASIN then fails at the update below.
        BitSet shouldAutoUpdateToLatestVersion = getExistingStuckReasonsForApp(context,cr, appAsin);
        
        LOG.v("Existing stuck reasons retrieved from apps table for asin=" + appAsin);
        BitSet incomingReason = getAutoUpdateStuckReasonsFromString(appStuckReasons);
        
        // union of incoming and existing bit map
        shouldAutoUpdateToLatestVersion.or(incomingReason);
        
        final String[] updateArgs = new String[] {appAsin};
        final ContentValues cv = new ContentValues();

        // Example: stored {1, 4} and incoming "2" merge to bits 1, 2 and 4, written as the text
        // {1, 2, 4}. This path only adds bits and never clears them.
        cv.put(LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), shouldAutoUpdateToLatestVersion.toString());
        
        String newPermissions;
        // NEW_PERMISSIONS is put only when the extra exists, so without it the update leaves that
        // column's stored value as it is.
        if (originalIntent.hasExtra("appmgr.newPermissions")) {
            newPermissions = originalIntent.getStringExtra("appmgr.newPermissions");
            LOG.v("Update has new permissions: " + newPermissions);
            cv.put(LockerContract.Apps.NEW_PERMISSIONS.toString(), newPermissions);
        } else {
            LOG.v("Update does no have new permissions");
        }
        // Records which action caused the write; on this path it is always UPDATE_STUCK_REASONS.
        cv.put("locker.appUpdateCause", originalIntent.getAction());
        
        final int numUpdated = cr.update(LockerContract.Apps.getContentUri(context), cv, updateSelection, updateArgs);
        // Exactly one row must match the ASIN. Zero or several matches raise
        // FatalDelegateException, and this path sends no broadcast in either case.
        if ( numUpdated != 1 ) {
            throw new FatalDelegateException("Could not update app stuck reasons for asin=" + appAsin);
        }
        LOG.v("App stuck reasons updated to '" + appStuckReasons + "' for asin=" + appAsin);
    }

    /**
     * Updates the application record.
     *
     * @param context
     * @param originalIntent
     *            The update app details intent
     * @throws FatalDelegateException
     */
    void updateAppRecords(final Context context, final Intent originalIntent) throws FatalDelegateException {
        // Any exception thrown inside, including the IllegalArgumentException for a blank ASIN,
        // produces a FAILURE_UNEXPECTED broadcast and is rethrown wrapped.
        try {
            final String asin = getStringExtraValidateNotBlank(originalIntent,
                    "com.amazon.mas.client.locker.service.appmgr.ASIN");
            final ContentResolver cr = context.getApplicationContext().getContentResolver();
            Assert.notNull("cr", cr);
            
            // Both DeviceService lookups finish before anything is written, so a failure in either
            // leaves the Apps table unchanged.
            final JSONObject asinDetails = getAsinDetailsFromDS(asin);
            final JSONObject productMetadata = getProductMetadataFromDS(asin);
            // always update app record
            ContentValues appCVs;
            appCVs = constructAppContentValuesFromDS(context, asinDetails, productMetadata);

            // Without an ASIN value the update has nothing to match on. This case reports
            // FAILURE_UNEXPECTED and returns normally, skipping the success broadcast at the end.
            if ( !appCVs.containsKey(LockerContract.Apps.ASIN.toString()) ) {
                LOG.e("updateAppRecords - no asin in content values.");
                sendAppDetailsUpdatedBroadcast(originalIntent, AppManagerService.UpdateAppDetailsFailureReason.FAILURE_UNEXPECTED);
                return;
            }
            
            int numUpdated = updateAppByAsinAndPackageName(context, cr, appCVs);
                        
            // This path never inserts: an ASIN with no matching row is reported as NO_RECORD, and
            // the method returns without error.
            if ( numUpdated == 0 ) {
                LOG.w("updateAppRecords - no rows updated.");
                sendAppDetailsUpdatedBroadcast(originalIntent, AppManagerService.UpdateAppDetailsFailureReason.NO_RECORD);
                return;
            }
            
            final String latestContentId = appCVs.getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString());

            // Reached only after at least one row changed; the content id comes from the same
            // values that were written.
            requestContentMetadata(context, latestContentId);
        } catch (final Exception ex) {
            // The broadcast goes out before the rethrow, so listeners learn of the failure even
            // though the caller sees an exception.
            sendAppDetailsUpdatedBroadcast(originalIntent, AppManagerService.UpdateAppDetailsFailureReason.FAILURE_UNEXPECTED);
            LOG.e("Couldn't update app record.", ex);
            throw new FatalDelegateException(ex);
        }
        // Reached only when the try block finishes without an early return, reporting NONE.
        sendAppDetailsUpdatedBroadcast(originalIntent, AppManagerService.UpdateAppDetailsFailureReason.NONE);
    }

    void sendAppDetailsUpdatedBroadcast(final Intent originalIntent, AppManagerService.UpdateAppDetailsFailureReason errorReason) {
        final Intent broadcast = new Intent("com.amazon.mas.client.locker.service.appmgr.APP_DETAILS_UPDATED");
        // Copies all extras of the triggering intent, so receivers get the ASIN back alongside the
        // reason, which is sent as the enum constant's name.
        broadcast.putExtras(originalIntent.getExtras());
        broadcast.putExtra("com.amazon.mas.client.locker.service.appmgr.FAILURE_REASON", errorReason.name());

        LOG.v("Sending app details updated broadcast: " + broadcast.toUri(0));
        secureBroadcastManager.sendBroadcast(broadcast);
    }
    
    /**
     * Utility for constructing the AutoUpdate StuckReasons BitSet using a String representation of it,
     * as read from the DB for example.
     * @param reasonString the  String representation of the Bit Set.
     * @return the constructed BitSet.
     */
    public static BitSet getAutoUpdateStuckReasonsFromString(String reasonString) {

        // Example: "{0, 3}" loses its braces to give "0, 3", splits on commas and any surrounding
        // spaces into "0" and "3", and sets bits 0 and 3. A blank string yields an empty set.
        BitSet result = new BitSet();

        if(!StringUtils.isBlank(reasonString)) {
            String reasons[] = reasonString.replaceAll("[\\{\\}]", "").split("\\s*,\\s*");
            for(String reason : reasons) {
                try {
                    // A token that is not an integer is logged and skipped, while the other tokens
                    // still count. The empty-set text {} leaves a single empty token, so it parses
                    // to an empty set but logs this warning.
                    result.set(Integer.parseInt(reason));
                }
                catch (NumberFormatException e) {
                    LOG.w("Failed to parse the update_stuck_reasons field: '" + reasonString + "'", e);
                }
            }
        }
        return result;
    }
    
    private BitSet getExistingStuckReasonsForApp(Context context, final ContentResolver cr, final String asin){
        
        final String updateSelection = LockerContract.Apps.ASIN + " = ?";
        final String[] stuckReasonsCol = new String[] { LockerContract.Apps.UPDATE_STUCK_REASONS.toString() };
        final String[] selectionArgsForStuckReasons = new String[] { asin };
        final Cursor existingStuckReasonCursor = cr.query(LockerContract.Apps.getContentUri(context), stuckReasonsCol,
                updateSelection, selectionArgsForStuckReasons, null);
        
        BitSet shouldAutoUpdateToLatestVersion = new BitSet();
        
        if(existingStuckReasonCursor != null) {
            // Only the first matching row is read; a null cursor or no rows leaves the empty set.
            if(existingStuckReasonCursor.moveToFirst())
                shouldAutoUpdateToLatestVersion  = getAutoUpdateStuckReasonsFromString(existingStuckReasonCursor.getString(0));
            existingStuckReasonCursor.close();
        }
        return shouldAutoUpdateToLatestVersion;
    }
}

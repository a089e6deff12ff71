package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

/**
 * Updates the last access date of an opened app and broadcasts the app-open event.
 */
public class AppManagerOpenDelegate implements IntentHandlerDelegate {

    private static final Logger LOG =
            Logger.getLogger(AppManagerOpenDelegate.class);

    private final SecureBroadcastManager secureBroadcastManager;

    /**
     * These hold the values of the intent being handled and are overwritten on every call.
     */
    private String asin;
    private String customerID;
    private String timestampMillis;
    private String directedID;
    private String packageName;

    @Inject
    public AppManagerOpenDelegate(SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
        this.asin = null;
        this.customerID = null;
        this.timestampMillis = null;
        this.directedID = null;
        this.packageName = null;
    }

    @Override
    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
        // Get intent data
        extractIntentExtras(intent);

        // Get Content Resolver
        final ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);

        // Update app recency
        updateAppRecency(context, cr, asin, customerID, timestampMillis, directedID, packageName);

        // Tell UI
        sendBroadcast(intent);
    }

    /**
     * Propagates locker update request to remaining views.
     * @param originalIntent the original intent that contains appRecency extras to be propagated to UI
     */
    private void sendBroadcast(final Intent originalIntent) {
        final Intent intent = new Intent();
        intent.setAction("com.amazon.mas.client.locker.ENTITLEMENT_APP_OPEN");
        intent.putExtra("locker.entitlementUpdateCause", originalIntent.getAction());
        // All original extras are copied, so receivers see the same appmgr keys. Extraction
        // required a timestamp, so the intent has extras here.
        intent.putExtras(originalIntent.getExtras());
        secureBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Reads extras from intent and sets applicable fields for this Delegate
     * @param intent the Intent to be handled by this Delegate
     */
    private void extractIntentExtras(Intent intent) {
        // packageName & asin
        packageName = intent.getStringExtra("appmgr.openPackageName");
        asin = intent.getStringExtra("appmgr.openAsin");
        // At least one of packageName and asin must be non-empty.
        if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(asin)) {
            Assert.fail("packageName and asin", "empty");
        }

        // directedID && customerID
        directedID = intent.getStringExtra("appmgr.openDirectedID");
        customerID = intent.getStringExtra("appmgr.openCustomerID");
        // At least one of directedID and customerID must be non-empty.
        if (TextUtils.isEmpty(directedID) && TextUtils.isEmpty(customerID)) {
            Assert.fail("directedID and customerID", "empty");
        }

        // timestampMillis
        timestampMillis = intent.getStringExtra("appmgr.openTimestampMillis");
        Assert.notEmpty("timestampMillis", timestampMillis);
    }

    /**
     * Updates the recency of the app on LAST_ACCESS_DATE column of Entitlements table
     * @param context current context
     * @param cr the ContentResolver to make database calls
     * @param asin asin of the app to update
     * @param customerID customer ID of the user
     * @param timestampMillis new timestamp for the LAST_ACCESS_DATE column
     * @param directedID The directed ID associated with the entitlement
     * @param packageName The package name of the app to be updated
     */
    private void updateAppRecency(Context context, ContentResolver cr, String asin, String customerID,
            String timestampMillis, String directedID, String packageName) throws FatalDelegateException {
        // Values
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Entitlements.LAST_ACCESS_DATE.toString(), timestampMillis);
        // Where
        StringBuilder updateSelection = new StringBuilder();
        String[] updateArgs = new String[2];
        // customerID wins over directedID, and asin wins over packageName. The choice tests only
        // for null, so an empty customerID still selects the ECID column.
        if (customerID != null) {
            updateSelection.append(LockerContract.Entitlements.ECID);
            updateArgs[0] = customerID;
        } else {
            updateSelection.append(LockerContract.Entitlements.DIRECTED_ID);
            updateArgs[0] = directedID;
        }
        // This builds a two-clause selection such as "ECID = ? AND ASIN = ?". updateArgs holds the
        // matching values in the same order.
        updateSelection.append(" = ? AND ");
        if (asin != null) {
            updateSelection.append(LockerContract.Entitlements.ASIN);
            updateArgs[1] = asin;
        } else {
            updateSelection.append(LockerContract.Entitlements.PACKAGE_NAME);
            updateArgs[1] = packageName;
        }
        updateSelection.append(" = ?");
        // Update
        int updateCount = cr.update(LockerContract.Entitlements.getContentUri(context),
                cv, updateSelection.toString(), updateArgs);
        // Exactly one row must change. No match, or several matching rows, both end in a
        // FatalDelegateException.
        if (updateCount != 1) {
            throw new FatalDelegateException("Could not update app recency for asin='" + asin
                    + "' or package='" + packageName
                    + "' belonging to customerID='" + customerID
                    + "' or directedID=" + directedID);
        }
        LOG.v("App recency updated to " + timestampMillis + " for asin='" + asin
                + "' or package='" + packageName
                + "' belonging to customerID=" + customerID
                + " or directedID=" + directedID);
    }
}

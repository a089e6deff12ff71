/*
 * Confirms that the current customer owns an ASIN and, if so, makes sure both the app row and the
 * customer's entitlement row exist in the Locker. When both rows are already present it answers at
 * once. Otherwise it calls DeviceService's verifyEntitlement and reads isEntitled from the reply.
 * It then inserts the app from DeviceService data if missing, requests its content metadata, and
 * inserts the entitlement. Each outcome is reported through an ASIN_VERIFIED broadcast carrying
 * IS_ENTITLED and a failure reason, except when the ASIN extra fails its initial check.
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
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * This delegate verifies an application is entitled to the customer,
 * inserts it if necessary and inserts the entitlement if necessary.
 */
public class AppManagerVerifyAndInsertDelegate extends AbstractAppManagerAppInfoDelegate implements IntentHandlerDelegate {
    
    private static final Logger LOG = Logger.getLogger(AppManagerVerifyAndInsertDelegate.class);

    private final SecureBroadcastManager secureBroadcastManager;
    /**
     * Kept in addition to the superclass's copy so handleIntent can call verifyEntitlement
     * directly.
     */
    private final MasDsClient masDsClient;

    @Inject
    public AppManagerVerifyAndInsertDelegate(final AccountSummaryProvider accountProvider, final MasDsClient masDsClient,
            final SecureBroadcastManager secureBroadcastManager, final LockerPolicyProvider lockerPolicyProvider) {
        super(accountProvider, masDsClient, lockerPolicyProvider);
        this.secureBroadcastManager = secureBroadcastManager;
        this.masDsClient = masDsClient;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {
        final String asin = intent.getStringExtra("com.amazon.mas.client.locker.service.appmgr.ASIN");
        // This check runs before the try block, so whatever it throws leaves no broadcast and is
        // not wrapped in FatalDelegateException.
        Assert.notEmpty("asin", asin);
        try {
            final ContentResolver cr = context.getApplicationContext().getContentResolver();
            Assert.notNull("cr", cr);

            final String customerId = obtainCustomerID();

            final boolean appPresent = isAppPresent(context, cr, asin, null);
            final boolean appEntitledToCustomer = isAppEntitledToCustomer(context, cr, customerId, asin);
            // The network call is skipped only when both rows exist; a present app without this
            // customer's entitlement row still goes to DeviceService.
            if (appPresent && appEntitledToCustomer) {
                LOG.v("Application asin already exists and is entitled to this customer");
                // Already present and entitled.
                sendVerifiedBroadcast(intent, true, AppManagerService.VerifyFailureReason.NONE);
                return;
            }
            
            final JSONObject payload = new JSONObject();
            payload.put("asin", asin);
            
            // verify
            final WebResponse verifyEntitlement = masDsClient.invoke("verifyEntitlement", payload);
            LOG.d("verifyEntitlement totalBytes = " + verifyEntitlement.getTotalBytes());

            // A failed call is reported as not entitled with FAILURE_CONNECTIVITY, and the method
            // returns normally instead of throwing.
            if (!verifyEntitlement.wasSuccessful()) {
                LOG.e("There was a problem verifying entitlement when communicating with device services.");
                sendVerifiedBroadcast(intent, false, AppManagerService.VerifyFailureReason.FAILURE_CONNECTIVITY);
                return;
            }

            final JSONObject jsonObject = new JSONObject(verifyEntitlement.getEntityBody());
            // A reply with no isEntitled field counts as not entitled; the reason NONE separates
            // this refusal from the failure cases.
            if (!jsonObject.optBoolean("isEntitled", false)) {
                LOG.v("Customer is not entitled to requested ASIN.");
                sendVerifiedBroadcast(intent, false, AppManagerService.VerifyFailureReason.NONE);
                return;
            }
            
            // not present? -> add to locker
            // not entitled? -> add entitlement
            final String packageName;
            if (!appPresent) {
                LOG.v("Requesting app info from DS.");

                // Builds the app row from DeviceService data and inserts it. The package name and
                // latest content id are read from the same values, and the insert source extra may
                // be absent and so null.
                final ContentValues appCVs = createAppRecordAndInsert(context, cr, asin, false, intent.getStringExtra("locker.insertSource"));
                packageName = appCVs.getAsString(LockerContract.Apps.PACKAGE_NAME.toString());

                final String latestContentId = appCVs.getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString());

                requestContentMetadata(context, latestContentId);
            } else {
                LOG.v("Application asin='" + asin + "' already exists in the locker.");
                // The app is already present, so its stored package name is reused for the
                // entitlement.
                packageName = getPackageNameFromAppsTable(context, cr, asin);
            }

            LOG.d("Inserting entitlement for ecid: " + customerId + " with asin: " + asin
                    + " and packageName: " + packageName);

            // Runs after either branch, so every verified ASIN that reaches this point ends with
            // an entitlement insert for this customer.
            createEntitlementRecordAndInsert(context, cr, customerId, asin, packageName);
        } catch (final Exception ex) {
            // Reports FAILURE_UNEXPECTED before rethrowing, so listeners are told even when the
            // caller gets an exception.
            sendVerifiedBroadcast(intent, false, AppManagerService.VerifyFailureReason.FAILURE_UNEXPECTED);
            LOG.e("Couldn't verify entitlement.", ex);
            throw new FatalDelegateException(ex);
        }
        sendVerifiedBroadcast(intent, true, AppManagerService.VerifyFailureReason.NONE);
    }

    private void sendVerifiedBroadcast(Intent intent, boolean entitled, AppManagerService.VerifyFailureReason errorReason) {
        final Intent broadcast = new Intent("com.amazon.mas.client.locker.service.appmgr.ASIN_VERIFIED");
        // Copies every extra of the request, so receivers can match the reply by ASIN.
        broadcast.putExtras(intent.getExtras());
        broadcast.putExtra("com.amazon.mas.client.locker.service.appmgr.IS_ENTITLED", entitled);
        broadcast.putExtra("com.amazon.mas.client.locker.service.appmgr.FAILURE_REASON", errorReason.name());

        LOG.v("Sending verified broadcast: " + broadcast.toUri(0));
        secureBroadcastManager.sendBroadcast(broadcast);
    }

    private String getPackageNameFromAppsTable(final Context context, final ContentResolver cr, final String asin) {
        final String[] cols = new String[] { LockerContract.Apps.PACKAGE_NAME.toString() };
        final String selection = LockerContract.Apps.ASIN + " = ?";
        final String[] selectionArgs = new String[] { asin };
        final Cursor cursor = cr.query(LockerContract.Apps.getContentUri(context), cols, selection, selectionArgs, null);
        String packageName = null;
        if (cursor != null) {
            try {
                // Reads only the first matching row; with no row or a null cursor the result is
                // null.
                if (cursor.moveToNext()) {
                    packageName = cursor.getString(cursor.getColumnIndex(LockerContract.Apps.PACKAGE_NAME.toString()));
                }
            } finally {
                // The finally block closes the cursor even if reading the column throws.
                cursor.close();
            }
        }
        return packageName;
    }
}

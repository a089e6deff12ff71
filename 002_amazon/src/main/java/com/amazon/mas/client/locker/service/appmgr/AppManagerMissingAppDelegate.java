/*
 * Adds the app and entitlement rows for one asin when the locker has no such app, then requests
 * content metadata for that app's latest content id. The three-argument handleIntent stores the
 * asin in a field and then runs the two-argument form. The two-argument form depends on that field
 * having been set first. Every failure inside the locker work reaches the caller as a
 * FatalDelegateException.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;

import javax.inject.Inject;

/**
 * Adds the app and entitlement records for an asin that is missing from the locker.
 */
public class AppManagerMissingAppDelegate extends AbstractAppManagerAppInfoDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerMissingAppDelegate.class);

    /**
     * Shared between the two handleIntent overloads; it holds the asin from the most recent
     * three-argument call.
     */
    private String asin;

    @Inject
    public AppManagerMissingAppDelegate(
            AccountSummaryProvider accountProvider,
            MasDsClient masDsClient,
            LockerPolicyProvider lockerPolicyProvider) {
        super(accountProvider, masDsClient, lockerPolicyProvider);
    }

    public void handleIntent(Context context, Intent intent, String appAsin) throws FatalDelegateException {
        this.asin = appAsin;
        this.handleIntent(context, intent);
    }

    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
        // The customer id is read before the presence check, so it is obtained even when nothing
        // gets inserted.
        String customerID = obtainCustomerID();

        final ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);
        try {
            // Passing null as the last argument leaves that extra criterion unset for the presence
            // check.
            if (!isAppPresent(context, cr, this.asin, null)) {
                /*
                 * Add the app/entitlement records.
                 */
                ContentValues appCVs = createAppRecordAndInsert(context, cr, this.asin, true);
                // The entitlement row is inserted after the app row, and the app row's values are
                // kept so the metadata request below can read LATEST_CONTENT_ID from them.
                createEntitlementRecordAndInsert(context, cr,
                        customerID, this.asin, null);
                /*
                 * Request the content metadata for the latest content id of the app.
                 */
                requestContentMetadata(context, appCVs.getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString()));
            } else {
                // If the app already exists, nothing is inserted and no metadata is requested.
                LOG.v("Application asin='" + this.asin + "' already exists in the locker.");
            }
        } catch (Exception e) {
            // Any exception, whether from the presence check, the inserts or the metadata request,
            // is wrapped so the caller sees one failure type.
            throw new FatalDelegateException(e);
        }
    }

}

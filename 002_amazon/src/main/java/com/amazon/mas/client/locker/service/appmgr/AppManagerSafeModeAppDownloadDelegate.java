/*
 * Handles a safe-mode download intent by making sure the locker has both an app row and an
 * entitlement row for the given ASIN. handleIntent reads four required extras into fields. When no
 * app row exists, it inserts an app record queued for download and requests its content metadata.
 * It then inserts an entitlement for the customer, or, if one already exists, fills in that
 * entitlement's package name when it is blank.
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
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;

import javax.inject.Inject;

public class AppManagerSafeModeAppDownloadDelegate extends AbstractAppManagerAppInfoDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerSafeModeAppDownloadDelegate.class);
	
	/**
	 * Copied from the intent on each call by extractIntentExtras, which asserts that each one is
	 * non-empty.
	 */
	private String customerID;
	private String asin;
	private String version;
	private String packageName;

	@Inject
	public AppManagerSafeModeAppDownloadDelegate(final AccountSummaryProvider accountProvider, final MasDsClient masDsClient, final LockerPolicyProvider lockerPolicyProvider) {
		super(accountProvider, masDsClient, lockerPolicyProvider);
	}
	
    @Override
    public void handleIntent(final Context context, final Intent originalIntent) throws FatalDelegateException {
        
        try {
            extractIntentExtras(originalIntent);
            
            final ContentResolver cr = context.getApplicationContext().getContentResolver();
            Assert.notNull("cr", cr);
            
            /* check if the app is present in Apps table, otherwise insert it */
            if (isAppPresent(context, cr, asin, packageName) == false) {
            	ContentValues appCV = createAppRecordAndInsert(context, cr, asin, true, AppLocalStateEnum.DOWNLOAD_QUEUED);
                // The content ID is read from the values returned by the insert, so the request
                // refers to the row just written.
                requestContentMetadata(context, appCV.getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString()));
            } else {
                LOG.v("Application asin='"+asin+"' already exists in the locker.");
            }
            
            /* check for customerId and add it to the entitlement table */
            if (isAppEntitledToCustomer(context, cr, customerID, asin) == false){
            	createEntitlementRecordAndInsert(context, cr, customerID, asin, packageName);
            } else {
                LOG.v("CustomerID='"+customerID+"' already has entitlement to asin='"+asin+"'.");
                
        		// An existing entitlement is not replaced; at most its package name is filled in.
        		updateEntitlementPackageNameIfEmpty(context, cr);
            }
            
        } catch (Exception e) {
            // Any exception from extraction, queries or inserts surfaces as
            // FatalDelegateException.
            throw new FatalDelegateException(e);
        }
    }
    
    private void extractIntentExtras(final Intent originalIntent) {
        customerID = originalIntent.getStringExtra("initiatingCustomerId");
        Assert.notEmpty("customerID", customerID);
        
        asin = originalIntent.getStringExtra("asin");
        Assert.notEmpty("asin", asin);

        version = originalIntent.getStringExtra("version");
        Assert.notEmpty("version", version);
        
        packageName = originalIntent.getStringExtra("packageName");
        Assert.notEmpty("packageName", packageName);
    }
    
	private void updateEntitlementPackageNameIfEmpty(final Context context, final ContentResolver cr) {
		final ContentValues cv = new ContentValues();
		cv.put(LockerContract.Entitlements.PACKAGE_NAME.toString(), packageName);
		// Matches this customer's entitlement for the ASIN only when its package name is NULL or
		// an empty string, so a stored non-empty name is never overwritten.
		final String selection =
				LockerContract.Entitlements.ECID + " = ? AND " +
				LockerContract.Entitlements.ASIN + " = ? AND (" +
				LockerContract.Entitlements.PACKAGE_NAME + " IS NULL OR "+
				LockerContract.Entitlements.PACKAGE_NAME + " = ''" + ")";
		final String[] selectionArgs = new String[] { customerID, asin };
		// Returns the number of rows changed; zero means no blank-named entitlement matched, and
		// that case is not logged.
		final int row = cr.update(LockerContract.Entitlements.getContentUri(context), cv, selection, selectionArgs);
		if (row > 0) {
			LOG.v("Entitlements package name updated for asin: " + asin);
		}
	}

}

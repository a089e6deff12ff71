/*
 * Handles a purchase-result intent by recording a successful purchase in the locker.
 * extractIntentExtras copies the intent's extras into per-call fields. handleIntent then either
 * reacts to a failed purchase, or on success fetches from the device service any ASIN details and
 * product metadata the intent lacked, writes an app row and an entitlement row through the content
 * resolver, and requests content metadata. The fields carry state between these steps, and
 * clearData resets them at the start of every call.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.purchaseservice.PurchaseError;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In the purchase flow, the delegate handles the app manager inserted information
 * based on a successful purchase message.
 * 
 * see {@link com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate}
 * 
 * It should make a web request with the ASIN and metadata, insert into the Apps table
 * and Entitlements table, and notify the Download worker of the change
 */
public class AppManagerPurchaseDelegate extends AbstractAppManagerAppInfoDelegate implements IntentHandlerDelegate {

	private static final Logger LOG = Logger.getLogger(AppManagerPurchaseDelegate.class);
	
	private final SecureBroadcastManager secureBroadcastManager;
	
	/**
	 * Per-intent state filled by extractIntentExtras and read by handleIntent; it lives on the
	 * instance, so one call's values remain until the next call's clearData.
	 */
	private boolean isSuccessful;
	private String purchaseError;
	private String asin;
	private JSONObject asinDetails;
	private JSONObject productMetadata;
	private boolean isAutoDelivery;


	@Inject	public AppManagerPurchaseDelegate(AccountSummaryProvider accountProvider, MasDsClient masDsClient, SecureBroadcastManager secureBroadcastManager, LockerPolicyProvider lockerPolicyProvider) {
		super(accountProvider, masDsClient, lockerPolicyProvider);
		this.secureBroadcastManager = secureBroadcastManager;
		clearData();
	}
	
	private void clearData(){
		isSuccessful = false;
		purchaseError = PurchaseError.NO_ERROR.jsonKey();
		asinDetails = null; 
		productMetadata = null;
		asin = null;
		isAutoDelivery = false;
	}

	@Override
	public void handleIntent(Context context, Intent originalIntent) throws FatalDelegateException {
		
		// Resets first so that ASIN details or metadata from an earlier intent are never reused
		// when the new intent lacks those extras.
		clearData();
		
		try {
			extractIntentExtras(originalIntent);
			
			if(isSuccessful == false)
			{
				// purchaseError is never null here, because extractIntentExtras replaces a missing
				// or empty error with the NO_ERROR key.
				if(PurchaseError.ALREADY_ENTITLED.jsonKey().equals(purchaseError))
				{
					LOG.v("Unsuccessful purchase encountered - already entitled.  Requesting locker sync.");
					// An already-entitled failure writes no rows; it only broadcasts a forced
					// locker sync request.
					this.secureBroadcastManager.sendBroadcast(new Intent("com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC"));
				}
				else
				{
					LOG.v("Unsuccessful purchase encountered.  Ignoring.");
				}
			} else {
				final String customerID = obtainCustomerID();
				
				// The device service is asked only for data the intent did not carry as JSON.
				if ( asinDetails == null ) {
					asinDetails = getAsinDetailsFromDS(asin);
				}
				
				if ( productMetadata == null ) {
					productMetadata = getProductMetadataFromDS(asin);
				}

				// prepare DB values
				ContentValues appCVs = constructAppContentValues(context, asinDetails, productMetadata);
				ContentValues entitlementCVs = constructEntitlementContentValues(productMetadata, asinDetails, customerID);
				
				ContentResolver cr = context.getApplicationContext().getContentResolver();
				Assert.notNull("cr", cr);

				insertApp(context, cr, appCVs);
				insertEntitlement(context, cr, entitlementCVs);

				// The content ID is read from the app values just built, so this has to follow
				// constructAppContentValues; the auto-delivery flag from the intent is passed
				// through.
				requestContentMetadata(context, appCVs.getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString()), isAutoDelivery);
			}
		}
		catch(Exception e)
		{
			// Any exception, including malformed JSON extras or failed lookups and inserts, is
			// rethrown as FatalDelegateException.
			throw new FatalDelegateException(e);
		}
	}
	
	private void extractIntentExtras(Intent intent) throws JSONException 
	{
		isSuccessful = intent.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false);
		purchaseError = intent.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);
		if(TextUtils.isEmpty(purchaseError))
		{
			purchaseError = PurchaseError.NO_ERROR.jsonKey();
		}
		
		asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
		// The ASIN is required even for a failed purchase, because extraction runs before the
		// success check.
		Assert.notEmpty("asin", asin);

		String jsonAsinDetails = intent.getStringExtra("TBD");
		if ( !TextUtils.isEmpty(jsonAsinDetails) ) {
			asinDetails = new JSONObject(jsonAsinDetails);
		}

		String jsonProductMetadata = intent.getStringExtra("com.amazon.mas.client.locker.getProductMetadata.jsonResponse");
		if ( !TextUtils.isEmpty(jsonProductMetadata) ) {
			productMetadata = new JSONObject(jsonProductMetadata);
		} 

		isAutoDelivery = intent.getBooleanExtra("com.amazon.mas.client.autodeliver.EXTRA_FROM_AUTODELIVER", false);
	}

}

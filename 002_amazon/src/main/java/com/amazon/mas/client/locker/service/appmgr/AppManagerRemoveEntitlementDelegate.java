/*
 * Deletes entitlement rows for a list of ASINs when an intent targets the current account profile.
 * handleIntent reads the directed ID and the ASIN array from the intent and compares the directed
 * ID with the current account summary, stopping if they differ. Otherwise it takes the customer ID
 * and passes it with the ASINs to removeEntitlements. That method keeps only the ASINs that have
 * an Apps row, found through getPackageNameForAsin, and removes their entitlements in one delete.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * This delegate will handle removal of one or more entitlement records for a specific profile.
 */
public class AppManagerRemoveEntitlementDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerRemoveEntitlementDelegate.class);
	
	/**
	 * Apps lookup by ASIN that returns only the package name column, which getPackageNameForAsin
	 * reads at index 0.
	 */
	private static final String APPS_SELECTION = LockerContract.Apps.ASIN + " = ?";
	private static final String[] APPS_PROJECTION = new String[]  {LockerContract.Apps.PACKAGE_NAME.toString()};

	private final AccountSummaryProvider accountProvider;
	
	/**
	 * Set on each call by handleIntent and extractIntentExtras; the values remain on the instance
	 * after the call.
	 */
	private String directedID;
	private String customerID;
	private String[] entitlementRemovalAsinArray;
	
	@Inject public AppManagerRemoveEntitlementDelegate(AccountSummaryProvider accountProvider) {
		this.accountProvider = accountProvider;
	}

	@Override
	public void handleIntent(final Context context, final Intent originalIntent) throws FatalDelegateException {
		extractIntentExtras(originalIntent);

		// verify current profile
		final AccountSummary accountSummary = accountProvider.getAccountSummary();
		final String currentProfileDirectedID = accountSummary.getDirectedId();
		Assert.notEmpty("currentProfileDirectedID", currentProfileDirectedID);
		LOG.d("currentProfileDirectedID: " + currentProfileDirectedID );
		LOG.d("directedID: " + directedID );
		// An intent for another profile is ignored without error, before any customer ID is read
		// or any row is touched.
		if ( !currentProfileDirectedID.equals( directedID ) ) {
			LOG.d("Skipping update locker for different account profile.");
			return;
		}
		customerID = accountSummary.getAmznCustomerId();
		Assert.notEmpty("customerID", customerID);

		final ContentResolver cr = context.getApplicationContext().getContentResolver();
		Assert.notNull("cr", cr);

		// perform removal
		removeEntitlements(context, cr, customerID, entitlementRemovalAsinArray);
	}
	
	private void extractIntentExtras(final Intent originalIntent) {
		directedID = originalIntent.getStringExtra("directedId");
		Assert.notEmpty("directedID", directedID);
		
		entitlementRemovalAsinArray = originalIntent.getStringArrayExtra("asinArray");
		Assert.notEmpty("entitlementRemovalAsinArray", entitlementRemovalAsinArray);
	}
	
	/**
	 * Deletes the given ECID's entitlement records for those ASINs that have a record in the Apps table.
	 */
	private void removeEntitlements(final Context context, final ContentResolver cr, final String ecid, final String[] asinArray ) throws FatalDelegateException {
		final ProfilerScope methodScope = Profiler.methodScopeStart(LockerSyncService.class, "removeEntitlements");
		// Counts every requested ASIN, including those later skipped for lacking an Apps row, so
		// the logged expected figure can exceed the delete result.
		final int expectedDeleteCount = asinArray.length;
		final List<String> actualEntitlementsToDelete = new ArrayList<String>();
		try {
			for ( final String asin : asinArray ) {
				final String packageName = getPackageNameForAsin(context, cr, asin);
				if ( packageName == null ) {
					LOG.w("no record in apps table for asin");
				} else { 
					actualEntitlementsToDelete.add(asin);
				}
			}
			// bind the ASINs as arguments; an empty list matches the empty ASIN only
			final List<String> deleteArgList = new ArrayList<String>();
			deleteArgList.add(ecid);
			// Binding a single empty string keeps at least one placeholder in the IN list when no
			// ASIN qualified.
			if ( actualEntitlementsToDelete.isEmpty() ) {
				deleteArgList.add("");
			} else {
				deleteArgList.addAll(actualEntitlementsToDelete);
			}
			// One placeholder per argument after the ECID: if A and C are found out of A, B, C,
			// the args are [ecid, A, C], giving "?, ?" and the selection ECID = ? AND ASIN IN (?,
			// ?).
			final String asinPlaceholders = TextUtils.join(", ", Collections.nCopies(deleteArgList.size() - 1, "?"));
			final String deleteSelection = "" +
					LockerContract.Entitlements.ECID + " = ? AND " +
					LockerContract.Entitlements.ASIN + " IN (" + asinPlaceholders + ")"
					;
			final String[] deleteArgs = deleteArgList.toArray(new String[deleteArgList.size()]);
			final int deleteResult = cr.delete(LockerContract.Entitlements.getContentUri(context), deleteSelection, deleteArgs);
			LOG.i("actual/expected entitlement removal(s)=" + deleteResult + "/" + expectedDeleteCount);
		} finally { 
			// The profiler scope is closed even when a query or the delete throws.
			Profiler.scopeEnd(methodScope);
		}		
	}
	
	/**
	 * Returns the package name from the first matching Apps row, or null when no row matches; the
	 * caller uses only the null versus non-null result.
	 */
	private String getPackageNameForAsin(final Context context, final ContentResolver cr, final String asin) {
		String packageName = null;
		final String[] appsArgs = {asin};
		final Cursor packageNameQueryResultCursor
			= cr.query(LockerContract.Apps.getContentUri(context), APPS_PROJECTION, APPS_SELECTION, appsArgs, null);
		Assert.notNull("packageNameQueryResultCursor", packageNameQueryResultCursor);
		if (!packageNameQueryResultCursor.moveToFirst()) {
			packageNameQueryResultCursor.close();
		} else {
			packageName = packageNameQueryResultCursor.getString(0);
			packageNameQueryResultCursor.close();
			LOG.v("got packagename for asin: " + packageName);
		}
		return packageName;
	}

}

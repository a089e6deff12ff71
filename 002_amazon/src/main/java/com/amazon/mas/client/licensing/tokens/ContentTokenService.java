/*
 * Keeps the licensing content-token rows in step with the app locker, handling one queued intent
 * at a time. A deregistration intent deletes every token row. An app update caused by a download
 * start or an install completion requests a token for each customer entitled to the ASIN, using
 * the app's latest content ID. A metadata-sync-complete intent deletes rows for content that is
 * not installed, refreshes tokens that expire within 30 days, adds records for newly installed
 * content for each known customer, and broadcasts completion. Every helper reads the resolver
 * field, which is set only in onHandleIntent.
 */
package com.amazon.mas.client.licensing.tokens;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.licensing.LicensingContract;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.locker.view.Identifier;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class ContentTokenService extends IntentService {

    private static final Logger LOG = Logger.getLogger(ContentTokenService.class);

    private static final String[] SUPPORTED_CAUSES = new String[] {
            "com.amazon.mas.client.download.DOWNLOAD_STARTED",
            "com.amazon.mas.client.install.INSTALL_COMPLETED"};

    /**
     * A cause that is null, for example when the extra is absent, is not in the set, so such
     * update intents are ignored.
     */
    public static final Set<String> CAUSE_SET = new HashSet<String>(Arrays.asList(SUPPORTED_CAUSES));

    /** This is a content resolver we use. It is assigned on each handled intent. */
    private ContentResolver cr;

    /** This is an app locker we use. it is meant to be lazily instantiated. */
    private AppLocker locker;

    /*package*/ @Inject AccountSummaryProvider accountSummaryProvider;

    /*package*/ @Inject ContentTokensTable contentTokensTable;

    /*package*/ @Inject ContentLicenseRetriever clr;

    /*package*/ @Inject SecureBroadcastManager secureBroadcastManager;

    public ContentTokenService () {
        // The name passed to IntentService names its worker thread. Injection runs here, so the
        // four @Inject fields are set before any intent arrives.
        super("MASClientAppLicensing.ContentTokenService");
        DaggerAndroid.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null action matches none of the literal comparisons below, so the intent is dropped
        // without any work.
        String action = intent.getAction();

        // The application context is not attached while the constructor runs, so the resolver is
        // looked up here for each intent and kept for the helpers.
        cr = getApplicationContext().getContentResolver();
        if ( cr == null )
            throw new IllegalStateException("Null content resolver encountered!");

        if ("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION".equals(action)) {
            LOG.i("Received a deregistration broadcast, deleting content tokens");
            // With null selection and arguments, the delete removes the token rows of every
            // customer, not only the deregistered one.
            cr.delete(LicensingContract.ContentTokens.getContentUri(getApplicationContext()), null, null);
        }
        else if ( "com.amazon.mas.client.locker.APP_UPDATE".equals(action) ) {
            final String cause = intent.getStringExtra("locker.appUpdateCause");

            if ( CAUSE_SET.contains(cause) ) {
                LOG.v(String.format("handling action %s due to cause %s", action, cause));
                final ParcelableLockerNotification lockerNotificationExtra =
                        intent.getParcelableExtra("locker.parcelableLockerNotifyData");
                final String asin = lockerNotificationExtra.getAsin();
                final String packageName = lockerNotificationExtra.getPackageName();
                // getEntitledCustomers returns null when its cursor is null, and
                // acquireContentLicense treats that the same as an empty set and returns at once.
                acquireContentLicense(getEntitledCustomers(asin),asin,packageName);
            }

        }
        else if ( "com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE".equals(action) ) {
            LOG.v(String.format("handling action %s", action));
            contentTokenSync(intent);
        }
    }

    /**
     * Retrieves a list of customer IDs that are entitled to the given asin
     * @param asin The asin
     * @return The set of entitled customer Ids, null if the cursor is null
     */
    /*package*/ Set<String> getEntitledCustomers(String asin) {

        // Only the ECID column is projected, matching rows by ASIN.
        final String[] queryProjection = new String[] {Attribute.ECID.toString()};
        final String querySelection = Attribute.ASIN +"=?";
        final String[] queryArgs = new String[] {asin};

        final Cursor cursor = cr.query(LockerContract.Entitlements.getContentUri(this), queryProjection, querySelection,
                queryArgs, null);

        // A null cursor yields null, while a query with no rows yields an empty set, so callers
        // can tell a failed query from no entitlements.
        if ( cursor == null ) {
            LOG.e("null cursor encountered attempting to find entitled customers for: " + asin);
            return null;
        }

        // A HashSet collapses duplicate customer IDs that appear on several entitlement rows.
        final Set<String> customerSet = new HashSet<String>();
        final int customerIdIndex =
                cursor.getColumnIndexOrThrow(Attribute.ECID.toString());
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        cursor.moveToFirst();

        while(! cursor.isAfterLast()) {
            final String customerId = cursor.getString(customerIdIndex);
            customerSet.add(customerId);
            cursor.moveToNext();
        }
        cursor.close();

        return customerSet;
    }

    /**
     * Gets the set of customer IDs known to us.
     * @return The set of customerIds, or null if the account summary provider is not ready.
     */
    /*package*/ Set<String> getCustomers() {
        // Both failure paths return null rather than an empty set, and contentTokenSync then skips
        // the whole sync, including the completion broadcast.
        Set<String> customerSet = null;

        if ( accountSummaryProvider.isAccountReady(null) == false ) {
            LOG.e("account summary provider is not ready!");
        }
        else {
            final Collection<AccountSummary> accountSummaries =
                    accountSummaryProvider.getAccountSummaries();

            if (accountSummaries == null) {
                LOG.e("Account summaries is null!");
            }
            else {
                customerSet = new HashSet<String>();
                for(AccountSummary accountSummary : accountSummaries) {
                    customerSet.add(accountSummary.getAmznCustomerId());
                }
            }
        }
        return customerSet;
    }

    /**
     * Acquires a content license for metadata
     * @param ecids
     * @param asin
     * @param packageName
     */
    /*package*/ void acquireContentLicense(Set<String> ecids, final String asin,
            final String packageName) {

        LOG.v(String.format("acquireContentLicense(%s, %s)", asin, packageName));

        // With no customers there is nothing to request, so the app locker is not even queried.
        if ( ecids == null || ecids.isEmpty())
            return;

        Identifier appLockerId;

        // form the request.
        if ( ! TextUtils.isEmpty(asin) ) {
            // The ASIN takes priority; TextUtils.isEmpty treats null and "" alike, so the package
            // name is used in both cases.
            appLockerId = Identifier.withAsin(asin);
        }
        else {
            appLockerId = Identifier.withPackageName(packageName);
        }

        // get the app info.
        AppInfo appInfo = getAppLocker().getAppsByIdentifier(appLockerId);
        if ( appInfo != null ) {
            // Tokens are requested for the latest content ID, not the installed one.
            final String contentId = (String) appInfo.get(Attribute.LATEST_CONTENT_ID);
            if ( ! TextUtils.isEmpty(contentId) ) {
                for(String customerid : ecids) {
                    LOG.v(String.format("attempting to retrieve content token for (%s, %s)",
                            customerid, contentId));
                    // The returned details are discarded; the call is made for its side effect.
                    // getContentToken asks the license retriever for a record when no row exists
                    // or the row expires within five minutes. It returns early without any request
                    // when the auth-token table has no entry for the content ID.
                    contentTokensTable.getContentToken(customerid, contentId);
                }
            }
            else {
                LOG.e(String.format("missing latest content id for (%s, %s)", asin, packageName));
            }
        }
        else {
            LOG.e(String.format("failed to retrieve app info for (%s, %s)", asin, packageName));
        }
    }

    /**
     * Responsible for invoking the actual app licensing sync.
     * @param intent
     */
    /*package*/ void contentTokenSync(final Intent intent) {
        final Set<String> customerIds = getCustomers();
        if ( customerIds == null )
            return;

        // The returned map holds installed content IDs that have no token row for any customer,
        // because the table query has no customer filter. A content ID that already has a row for
        // one customer is therefore not added for the others here.
        final Map<String, String> installedCids = syncContentTokenWithInstalled();
        for( String customerId : customerIds ) {
            // Expiring tokens are refreshed first, and then records for newly installed content
            // are added; both go through the same retriever call.
            updateExpiredTokens(customerId);
            clr.addNewTokenRecords(customerId, installedCids);
        }
        secureBroadcastManager.sendBroadcast(new Intent("com.amazon.mas.client.licensing.tokens.CONTENT_TOKEN_SYNC_COMPLETE"));
    }

    /**
     * Get all the installed content IDs
     * @return the map of installed cids to asins
     */
    /*package*/ Map<String, String> getInstalledCids() {

        // Maps each installed content ID to its ASIN; a repeated content ID keeps the ASIN of the
        // last app seen.
        final Map<String, String> cids = new HashMap<String, String>();

        // paginated query using a batch limit of 400.
        final Attribute[] projection = { Attribute.INSTALLED_CONTENT_ID, Attribute.ASIN };
        final List<Attribute> attr = Arrays.asList(projection);
        final String whereClause = LockerContract.Apps.INSTALLED_CONTENT_ID + "!=?";
        final String[] whereArgs = new String[] { "" };
        int offset = 0;
        // Results are fetched in pages of 400. For example, with 950 matching apps and nextOffset
        // advancing by the page size, three calls return 400, 400 and 150 apps.
        final int limit = 400;
        boolean gotResults = false;
        AppResultSet appList = null;

        do {
            // The loop stops when the locker returns a null result set, a null result collection,
            // or a set whose hasMore is false.
            gotResults = false;
            appList = getAppLocker().getApps(attr, whereClause, whereArgs, offset, limit);
            if (appList != null) {
                Collection<AppInfo> apps = appList.getResults();
                if (apps != null) {
                    gotResults = true;
                    for (AppInfo appInfo : apps) {
                        // Missing values default to "", so an app with no ASIN is stored with ""
                        // as its ASIN.
                        String cid = appInfo.get(Attribute.INSTALLED_CONTENT_ID, "");
                        String asin = appInfo.get(Attribute.ASIN, "");
                        LOG.v("adding to installed cid map. " + cid + ", " + asin);
                        cids.put(cid, asin);
                    }
                }
                offset = appList.nextOffset();
            }
        } while (gotResults && appList.hasMore());

        LOG.v("installed cids size: " + cids.size());
        return cids;
    }

    /**
     * This routine attempts to sync the content tokens with the installed apps.
     * It does 2 things.
     * - Deletes content IDs that are not installed.
     * - Returns content IDs that are not currently in the database but are installed.
     */
    /*package*/ Map<String, String> syncContentTokenWithInstalled() {
        // The map starts as every installed content ID, and IDs already in the table are removed
        // from it as the rows are read. For example, with installed {A, B} and token rows {B, C},
        // C is deleted and {A} is returned.
        final Map<String, String> cidsToBeAdded = getInstalledCids();
        final Set<String> cidsToBeDeleted = new HashSet<String>();

        final String[] contentTokenProjection = {LicensingContract.ContentTokens.CONTENT_ID.toString()};
        final Cursor cursor = cr.query(LicensingContract.ContentTokens.getContentUri(this),
                contentTokenProjection, null, null, null);

        // When the cursor is null, nothing is deleted and every installed content ID is returned
        // as needing a record.
        if ( cursor == null ) {
            LOG.e("null cursor encountered from content tokens query");
        }
        else if ( cursor.getCount() < 1 ) {
            cursor.close();
        }
        else {
            final int contentIdIndex =
                    cursor.getColumnIndexOrThrow(LicensingContract.ContentTokens.CONTENT_ID.toString());
            cursor.moveToFirst();
            while(! cursor.isAfterLast() ) {
                final String contentId = cursor.getString(contentIdIndex);

                // if we did not find this content ID -- we will get rid of this anyway
                if ( cidsToBeAdded.containsKey(contentId) == false )
                    cidsToBeDeleted.add(contentId);
                else
                    cidsToBeAdded.remove(contentId);

                cursor.moveToNext();
            }
            cursor.close();
        }

        // Remove content IDs that are no longer needed.
        final String deleteWhere = LicensingContract.ContentTokens.CONTENT_ID.toString() + "=?";
        for ( String contentId : cidsToBeDeleted ) {
            String[] deleteArgs = {contentId};
            LOG.d( "deleting content token record for cid: " + contentId );
            // One delete per content ID; the selection has no customer clause, so the rows of all
            // customers for that ID are removed.
            cr.delete(LicensingContract.ContentTokens.getContentUri(this), deleteWhere, deleteArgs);
        }
        return cidsToBeAdded;
    }

    /**
     * This routine retrieves all expiring tokens for the particular customer and requests
     * a new license if tokens are expiring in the next 30 days.
     * @param customerId ID for whom we are updating license tokens.
     */
    /*package*/ void updateExpiredTokens(String customerId) {
        // Adjust the date by 30 days
        final Calendar refreshTokensExpiringBefore = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so the cutoff is exactly 30 days from
        // now.
        refreshTokensExpiringBefore.add(Calendar.DAY_OF_YEAR, 30);
        final Date expireTime = refreshTokensExpiringBefore.getTime();

        // The cutoff is an upper bound only, so tokens that have already expired also match and
        // are refreshed.
        final String where = LicensingContract.ContentTokens.EXPIRATION_DATE + "<=? and "
                + LicensingContract.ContentTokens.CUSTOMER_ID + "=?";
        // The cutoff is passed as epoch milliseconds, the same form the expiry column is read in
        // elsewhere.
        final String[] args = {String.valueOf(expireTime.getTime()), customerId};
        // The projection is null, so all columns are returned; both CONTENT_ID and ASIN are needed
        // below.
        final Cursor cursor = cr.query(LicensingContract.ContentTokens.getContentUri(this),
                null, where, args, null);

        if ( cursor == null ) {
            LOG.e("null cursor encountered from content tokens query");
        }
        else if ( cursor.getCount() < 1 ) {
            cursor.close();
        }
        else {
            final Map<String, String> contentIds = new HashMap<String, String>();
            final int contentIdIndex =
                    cursor.getColumnIndexOrThrow(LicensingContract.ContentTokens.CONTENT_ID.toString());
            final int asinIndex = cursor.getColumnIndexOrThrow(LicensingContract.ContentTokens.ASIN.toString());
            cursor.moveToFirst();
            while(! cursor.isAfterLast() ) {
                final String contentId = cursor.getString(contentIdIndex);
                final String asin = cursor.getString(asinIndex);
                contentIds.put(contentId, asin);
                cursor.moveToNext();
            }
            cursor.close();

            LOG.d( "updating expiring content token. size of cid to be updated: "
                     + contentIds.size() );
            // Each customer gets one call covering all of their expiring tokens, keyed by content
            // ID, so duplicate rows collapse into one request.
            clr.addNewTokenRecords(customerId, contentIds);
        }
    }

    /*package*/ AppLocker getAppLocker() {
        // The locker is created on first use and reused for later intents. IntentService handles
        // intents on a single worker thread, so the check is not raced.
        if (locker == null) {
            locker = AppLockerFactory.getAppLocker(getApplicationContext());
        }
        return locker;
    }
}

package com.amazon.mas.client.licensing.tokens;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.licensing.LicensingContract;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.venezia.command.shared.AuthTokenData;
import com.amazon.venezia.command.shared.AuthTokenTable;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * This is our content token table class that houses all our token retrieval logic. This object
 * will also attempt to retrieve a token if it is not present in the content tokens table.
 * In addition, it will also retrieve an auth token for that content ID.
 */
public class ContentTokensTable {

    private static final Logger LOG = Logger.getLogger(ContentTokensTable.class);
    private final ContentResolver cr;
    private final ContentLicenseRetriever clr;
    private final Context context;
    private AppLocker locker;
    private AuthTokenTable att;

    @Inject
    public ContentTokensTable(final Context context, final ContentLicenseRetriever clr, AuthTokenTable att) {
        this.context = context;
        this.clr = clr;
        // The resolver is taken once from the injected context and reused for every query.
        this.cr = context.getContentResolver();
        this.att = att;
    }

    /**
     * Gets the most updated content token data if it exists.
     * It will get the latest content ID and will attempt to retrieve the latest auth token and
     * other metadata.
     *
     * @param customerId
     * @param contentId
     */
    public ContentTokenDetails getContentToken(final String customerId,
            final String contentId) {
        // 5 * 60 * 1000 = 300000 ms. Tokens expiring within five minutes are refreshed before they
        // are returned.
        final long fiveMinutes = 5 * 60 * 1000;
        final ContentTokenDetails returnValue = getContentToken(customerId, contentId, fiveMinutes);
        return returnValue;
    }

    /**
     * Gets the most updated content token data if it exists.
     * It will get the latest content ID and will attempt to retrieve the latest auth token and
     * other metadata.
     *
     * @param customerId
     * @param contentId
     * @param minExpire the minimum amount of time a token hasn't expired.
     */
    public ContentTokenDetails getContentToken(final String customerId,
            final String contentId, final long minExpire) {
        final ProfilerScope methodScope =
                Profiler.methodScopeStart(ContentTokensTable.class, "getContentToken");
        try {
            // let's get the cid, + info from the latest content ID.
            final AppInfo cmdResult = getContentMetadataInfo(contentId);
            // getContentMetadataInfo never returns null; with no metadata row it returns an empty
            // AppInfo, and the ASIN defaults to "".
            final String asin =  cmdResult.get(Attribute.ASIN, "");

            // let's query the auth token.
            final AuthTokenData atd = att.getAuthTokenData(contentId);

            // Without auth token data, null is returned before any token lookup or license
            // request.
            if ( atd == null ) {
                return null;
            }

            // This lookup can request a new license as a side effect.
            final ContentTokenData ctd = getContentTokenData(contentId, customerId, minExpire, asin);

            // if we got something that is valid -- then we should return something useful.
            if ( ctd != null ) {

                // get the content token data.
                final String contentToken = ctd.contentToken;
                final Date expiry = new Date(ctd.expirationDate);

                // get the auth token data
                final String authToken = atd.getAuthToken();

                // get the metadata.
                final String packageName = cmdResult.get(Attribute.PACKAGE_NAME, "");
                final String kiwiVersion = cmdResult.get(Attribute.KIWI_VERSION, "");
                final String productVersion = cmdResult.get(Attribute.PRODUCT_VERSION, "");
                final String signature = cmdResult.get(Attribute.SIGNATURE, "");

                // get the isInstalled and isLatest flags.
                final AppInfo appStatus = getInstalledAndLatestStatus(asin);
                // A missing IS_INSTALLED value defaults to 0, which reads as not installed.
                final boolean isInstalled = (appStatus
                        .get(Attribute.IS_INSTALLED, Long.valueOf(0)).longValue() != 0);
                final String installedCid = appStatus.get(Attribute.INSTALLED_CONTENT_ID, "");
                final String latestCid = appStatus.get(Attribute.LATEST_CONTENT_ID, "");
                // This is true only when an installed content ID exists and equals the latest one;
                // if both are empty, it is false.
                final boolean isLatest =
                        installedCid.equals(latestCid) && installedCid.equals("") == false;

                return new ContentTokenDetails(this, customerId, contentId, contentToken,
                        expiry, packageName, authToken, signature, asin,
                        productVersion, kiwiVersion, isInstalled, isLatest, false, false);
            }

            return null;
        }
        finally {
            // The profiler scope is ended on every return path, including the early nulls.
            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * Get's the raw content data from underlying contentTokens table in MAS Client's licensing
     * database.
     * If the data does not exist in the contentTokens table -- then we will request a license
     * if the data is expired, we will immediately request a new license.
     *
     * @param contentId
     * @param customerId
     * @param minExpire the minimum number of milliseconds a token hasn't expired.
     * @param asin
     */
    protected ContentTokenData getContentTokenData(final String contentId, final String customerId,
            final long minExpire, final String asin) {

        // make two passes at retrieving this
        for (int i = 0; i < 2; i++) {
            // There are at most two passes. Only the first pass may request a license; the second
            // pass re-reads the table afterwards.
            final boolean isFirstAttempt = (i == 0) ? true : false;
            final String querySelection =
                    LicensingContract.ContentTokens.CONTENT_ID +"= ? and "
                    + LicensingContract.ContentTokens.CUSTOMER_ID +"= ?";
            final String[] queryArgs = {contentId, customerId};

            final Cursor cursor = cr.query(LicensingContract.ContentTokens.getContentUri(context), null,
                    querySelection, queryArgs, null);

            if ( cursor == null ) {
                LOG.e("null cursor encountered from content tokens query");
                // A null cursor ends the lookup at once, with no license request, and null is
                // returned.
                break;
            }
            else if ( cursor.getCount() < 1 ) {
                cursor.close();
                LOG.v(String.format("could not find license token for: (%s, %s, %s)",
                        customerId, asin, contentId));
                if (isFirstAttempt) {
                    retrieveContentLicense(customerId, asin, contentId);
                }
                // If the second pass still finds no row, the loop ends and null is returned.
                continue;
            }

            final int contentTokenIndex =
                    cursor.getColumnIndexOrThrow(LicensingContract.ContentTokens.CONTENT_TOKEN.toString());
            final int expiryIndex =
                    cursor.getColumnIndexOrThrow(LicensingContract.ContentTokens.EXPIRATION_DATE.toString());
            String contentToken = null;
            Date expiry = null;

            cursor.moveToFirst();
            // If several rows match, the values from the last row are kept.
            while(! cursor.isAfterLast() ) {
                contentToken = cursor.getString(contentTokenIndex);
                expiry = new Date(cursor.getLong(expiryIndex));
                cursor.moveToNext();
            }
            cursor.close();

            final Date now = new Date();
            final boolean isExpired = now.after(expiry);

            // check whether the token expires within the minimum expiry window.
            final boolean isExpiredWithinMinExpiry =
                    new Date(System.currentTimeMillis() + minExpire).after(expiry);

            // Let's check if we can update the token.
            if ( ( isExpired || isExpiredWithinMinExpiry ) && isFirstAttempt ) {
                retrieveContentLicense(customerId,asin,contentId);
            }
            else {
                // On the second pass the row is returned even if it is still expired or inside the
                // window; callers get the expiry in the details.
                ContentTokenData ctd = new ContentTokenData();
                ctd.contentId = contentId;
                ctd.customerId = customerId;
                ctd.contentToken = contentToken;
                ctd.expirationDate = expiry.getTime();
                ctd.asin = asin;
                return ctd;
            }
        }

        return null;
    }

    /**
     * Retrieves a content license for an asin, contentId and a customerId.
     *
     * @param customerId
     * @param asin
     * @param contentId
     */
    protected void retrieveContentLicense(final String customerId,
            final String asin, final String contentId) {

        LOG.v(String.format("attempting to retrieve a license (%s, %s, %s)",
                customerId, asin, contentId));
        // A single-entry content ID to ASIN map, the shape addNewTokenRecords takes for batch
        // requests.
        final Map<String, String> id = new HashMap<String, String>();
        id.put(contentId, asin);
        clr.addNewTokenRecords(customerId, id);

    }

    /**
     * @return An App locker
     */
    protected AppLocker getAppLocker() {
        if ( locker == null ) {
            locker = AppLockerFactory.getAppLocker(context);
        }
        return locker;
    }


    /**
     * This method gets the latest metadata for a particular
     * content ID.
     *
     * @param cid the content ID
     * @return the app info
     */
    protected AppInfo getContentMetadataInfo(final String cid) {
        final String querySelection = LicensingContract.ContentTokens.CONTENT_ID +" = ?";
        final String[] queryArgs = {cid};
        final Attribute[] projection = {
                Attribute.PACKAGE_NAME, Attribute.KIWI_VERSION,
                Attribute.PRODUCT_VERSION, Attribute.SIGNATURE, Attribute.ASIN};
        final List<Attribute> attr = Arrays.asList(projection);

        // Offset 0 and limit 1, so only the first matching metadata row is used.
        final AppResultSet results =
                getAppLocker().getContentMetadata(attr, querySelection, queryArgs, 0, 1);

        return getAppInfoAtOffset(results, 0);
    }

    /**
     * This method gets the installed and latest content ID status.
     *
     * @param asin
     * @return the app info
     */
    protected AppInfo getInstalledAndLatestStatus(final String asin) {
        final Attribute[] projection = {
                Attribute.IS_INSTALLED, Attribute.INSTALLED_CONTENT_ID, Attribute.LATEST_CONTENT_ID };

        final String querySelection = LockerContract.Apps.ASIN + " = ?";
        final String[] queryArgs = { asin };
        final int offset = 0;
        final int limit = 1;

        final List<Attribute> attr = Arrays.asList(projection);

        final AppResultSet results =
                getAppLocker().getApps(attr, querySelection, queryArgs, offset, limit);
        // The offset is 0, the same value passed to getApps, so it indexes the first row of the
        // page.
        return getAppInfoAtOffset(results, offset);
    }

    /**
     * This utility method retrives an app info at an offset from a results set.
     *
     * @param appResultSet
     * @param offset
     * @return the app info, or an empty app info if there are no results
     */
    private AppInfo getAppInfoAtOffset(AppResultSet appResultSet, int offset) {
        if (appResultSet != null
                && appResultSet.getResults() != null
                && !appResultSet.getResults().isEmpty()) {
            // The offset must be within the result list; both callers pass 0 and reach here only
            // on a non-empty list.
            return appResultSet.getResults().get(offset);
        } else {
            // An empty AppInfo lets callers use get() with defaults instead of checking for null.
            return new AppInfo(new JSONObject());
        }
    }

    /**
     * Internal holder for one table row. The asin is set but never read.
     */
    private final static class ContentTokenData {
        private String contentId;
        private String customerId;
        private String contentToken;
        private long expirationDate;
        @SuppressWarnings("unused") private String asin;
    }
}

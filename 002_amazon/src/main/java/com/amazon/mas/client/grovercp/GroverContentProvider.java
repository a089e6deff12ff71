/*
 * Serves lists of apps from the MAS device service as content-provider queries. onCreate maps five
 * paths under one authority to codes 1 to 5 and gives each code its own cache storage. A query
 * picks its branch by that code and returns the cached cursor if it is under 60 seconds old.
 * Otherwise it builds a request with FetchFeaturedApps, invokes the service, turns the response
 * into a cursor of at most ten rows, and caches it. Every failure is logged and yields null, and
 * insert, update, delete and getType all throw UnsupportedOperationException.
 */
package com.amazon.mas.client.grovercp;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.dagger.application.DaggerContentProvider;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.MASClientCustomerAttributeStore;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;

import dagger.Lazy;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class GroverContentProvider extends DaggerContentProvider {

    /**
     * Uri Matcher that matches the different Uri's to their constant
     */

    private UriMatcher uriMatcher;

    /**
     * The storage object that holds the last Cursor response from Grover, as well as time of
     * request
     */
    private GroverContentProviderStorage featuredStorage;
    /**
     * There is one storage per URI code, so each list keeps its own last cursor and timestamp; all
     * five are created in onCreate and are null before it runs.
     */
    private GroverContentProviderStorage recommendedStorage;
    private GroverContentProviderStorage entertainmentStorage;
    private GroverContentProviderStorage topPaidStorage;
    private GroverContentProviderStorage moveShakeStorage;
    /**
     * These fields are left package-private so GroverContentProvider$$InjectAdapter can assign
     * them directly.
     */
    @Inject
    MasDsClient masDsClient;
    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    Lazy<DeviceInspector> deviceInspectorLazy;

    @Override
    protected Cursor queryOnGraphCreate(final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs, final String sortOrder) {
        // Runs at the start of every query, before any branch reads the injected fields below.
        DaggerAndroid.inject(this);
        Cursor cursor = null;
        try {

            switch (uriMatcher.match(uri)) {
                case 1:
                    cursor = GroverContentProviderCache.returnFromCache(featuredStorage);
                    if (cursor == null) {
                        MAPAccountManager mapAccountManager = new MAPAccountManager(getContext());
                        final String directedId = mapAccountManager.getAccount();

                        final JSONObject requestJson;
                        // The unauthenticated request, which carries country and platform headers
                        // plus device info, is built only when the account summary is not ready
                        // and MAP returns a directed id; every other case sends the authenticated
                        // request.
                        if (accountSummaryProvider.isAccountReady(null) || directedId == null) {
                            requestJson = FetchFeaturedApps.createAuthenticatedFeaturedAppsRequest();

                        } else {
                            /*
                             * Get the following customer attributes:
                             *
                             * COR: Country of Residence
                             * PFM: The device platform
                             */
                            final MASClientCustomerAttributeStore customerAttrStore =
                                    new MASClientCustomerAttributeStore(getContext());

                            final String cor = customerAttrStore.getAttribute("COR", directedId);

                            final String pfm = customerAttrStore.getAttribute("PFM", directedId);

                            requestJson = FetchFeaturedApps.createUnauthenticatedFeaturedAppsRequest(
                                    cor, pfm, deviceInspectorLazy.get());
                        }
                        // featuredAppsToCursor picks the response shape: with no featuredAsins it
                        // reads the single asinDetails object and leaves dealTitle null; otherwise
                        // it uses featureAsinsTitle as the title of every row.
                        cursor = FetchFeaturedApps.featuredAppsToCursor
                                (masDsClient.invoke("getFeaturedApplication", requestJson));
                        // The cached cursor is kept for the next 60 seconds, and each caller gets
                        // its own copy. If anything above throws, the cache is not updated, and
                        // the next query retries.
                        GroverContentProviderCache.setCache(featuredStorage, cursor);
                    }
                    break;

                case 2:
                    cursor = GroverContentProviderCache.returnFromCache(recommendedStorage);
                    if (cursor == null) {
                        // The request carries the customer id taken from the current account
                        // summary.
                        final JSONObject recRequest = FetchFeaturedApps.createRecommendedAppsRequest
                                (accountSummaryProvider.getAccountSummary());
                        final String dealTitle = "Recommended For You";
                        final String jsonArrayName = "recommendationAsins";
                        // toCursor keeps at most the first ten entries, taking asin, logo and
                        // title from each and adding the fixed dealTitle, so a response with 25
                        // recommendations yields a 10-row cursor.
                        cursor = FetchFeaturedApps.toCursor(masDsClient.invoke("getRecommendations",
                                recRequest), dealTitle, jsonArrayName);
                        GroverContentProviderCache.setCache(recommendedStorage, cursor);
                    }
                    break;
                case 3:
                    cursor = GroverContentProviderCache.returnFromCache(entertainmentStorage);
                    if (cursor == null) {
                        // The search category is a browse node chosen by country of residence; for
                        // example, DE gives b_unterhaltung, while US, null or an unlisted country
                        // gives b_ent.
                        final JSONObject searchAppsRequest = FetchFeaturedApps.createSearchRequest
                                (accountSummaryProvider.getAccountSummary());
                        final String dealTitle = "Entertainment";
                        final String jsonArrayName = "results";
                        cursor = FetchFeaturedApps.toCursor(masDsClient.invoke("search",searchAppsRequest),
                                dealTitle, jsonArrayName);
                        GroverContentProviderCache.setCache(entertainmentStorage, cursor);
                    }
                    break;
                case 4:
                    cursor = GroverContentProviderCache.returnFromCache(topPaidStorage);
                    if (cursor == null) {
                        // Codes 4 and 5 call the same getRankedAsins operation and read the same
                        // rankedAsins array; only the request's rank value differs, top-sellers
                        // here and movers-and-shakers below.
                        final JSONObject rankedAppRequest = FetchFeaturedApps
                                .createTopPaidAppsRequest();
                        final String dealTitle = "Top Sellers";
                        final String jsonArrayName = "rankedAsins";
                        cursor = FetchFeaturedApps.toCursor(masDsClient.invoke("getRankedAsins",
                                rankedAppRequest), dealTitle, jsonArrayName);
                        GroverContentProviderCache.setCache(topPaidStorage, cursor);
                    }
                    break;
                case 5:
                    cursor = GroverContentProviderCache.returnFromCache(moveShakeStorage);
                    if (cursor == null) {
                        final JSONObject rankedAppRequest = FetchFeaturedApps
                                .createMoveShakeRequest();
                        final String dealTitle = "Movers and Shakers";
                        final String jsonArrayName = "rankedAsins";
                        cursor = FetchFeaturedApps.toCursor(masDsClient.invoke("getRankedAsins",
                                rankedAppRequest), dealTitle, jsonArrayName);
                        GroverContentProviderCache.setCache(moveShakeStorage, cursor);
                    }
                    break;
                default:
                    // This exception is caught by the generic handler below, so an unsupported URI
                    // is logged and the query returns null rather than throwing to the caller.
                    throw new IllegalArgumentException("Unsupported URI: " + uri);
            }

        } catch (JSONException e) {
            Log.e("GroverContentProvider", "JSONException encountered while parsing featured apps",
                    e);
        } catch (MasDsException e) {
            Log.e("GroverContentProvider",
                    "MasDsException encountered while fetching featured apps", e);
        } catch (Exception e) {
            Log.e("GroverContentProvider",
                    "Exception while fetching featured apps, bad WebResponse", e);
        }
        // The cursor is still null here when any step above threw; otherwise, cached or new, it is
        // the same object held in storage, so it is copied before being returned.
        if (cursor != null) {
            return copyCursor(cursor);
        }
        return null;

    }

    /**
     * Builds a MatrixCursor with the same columns and rows, sized by the source's count, so a
     * caller moving or closing its result never disturbs the cursor held in storage.
     */
    private static Cursor copyCursor(final Cursor source) {
        final MatrixCursor copy = new MatrixCursor(source.getColumnNames(), source.getCount());
        // Locks the shared source because concurrent queries can copy the same cached cursor, and
        // the copy loop moves its position.
        synchronized (source) {
            // Resets to before the first row, since an earlier copy leaves the position past the
            // end and moveToNext would then return false at once.
            source.moveToPosition(-1);
            while (source.moveToNext()) {
                final Object[] row = new Object[source.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Every column is read with getString, so the copy holds each value as a
                    // String whatever its type in the source.
                    row[i] = source.getString(i);
                }
                copy.addRow(row);
            }
        }
        return copy;
    }

    @Override
    protected int deleteOnGraphCreate(final Uri uri, final String selection,
            final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Uri insertOnGraphCreate(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getTypeOnGraphCreate(final Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each path under this authority gets the code that selects its branch in
        // queryOnGraphCreate: app_deal for featured, rec_for_you for recommended, entertainment
        // for search, and top_paid and move_shake for the ranked lists.
        uriMatcher.addURI("com.amazon.appstore-snuffy", "app_deal", 1);
        uriMatcher.addURI("com.amazon.appstore-snuffy", "rec_for_you", 2);
        uriMatcher.addURI("com.amazon.appstore-snuffy", "entertainment", 3);
        uriMatcher.addURI("com.amazon.appstore-snuffy", "top_paid", 4);
        uriMatcher.addURI("com.amazon.appstore-snuffy", "move_shake", 5);
        featuredStorage = new GroverContentProviderStorage();
        recommendedStorage = new GroverContentProviderStorage();
        entertainmentStorage = new GroverContentProviderStorage();
        topPaidStorage = new GroverContentProviderStorage();
        moveShakeStorage = new GroverContentProviderStorage();
        return true;
    }

    @Override
    protected int updateOnGraphCreate(final Uri uri, final ContentValues values,
            final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

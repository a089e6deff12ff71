/*
 * Exposes the throttlerQueue and orders tables of PdiDatabase through a content provider, so other
 * components reach them by URI instead of holding the database. onCreate builds a URI matcher
 * once, mapping paths under a per-package authority to codes. getTableName turns the collection
 * codes into table names. insert, query, update and delete pass the caller's values and selection
 * straight to SQLiteDatabase on that table. getType answers for both collection and item paths.
 */
package com.amazon.mas.client.pdiservice.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.amazon.logging.Logger;
import com.amazon.mas.client.pdiservice.throttle.ThrottlerProviderHelper;

public class PdiDatabaseProvider extends ContentProvider {
    private static final Logger LOG = Logger.getLogger(ThrottlerProviderHelper.class);
    /**
     * Cached on first use by getAuthority and shared by every instance in the process.
     */
    private static String authority = null;
    private static final int THROTTLER_QUEUE = 100;
    private static final int THROTTLER_QUEUE_ITEM = 101;
    private static final int ORDERS = 200;
    private static final int ORDERS_ITEM = 201;
    private PdiDatabase pdiDatabase;
    private UriMatcher uriMatcher;

    /**
     * Builds the authority from a fixed prefix plus the calling app's package name, so each app
     * that bundles this provider gets its own authority. The method is synchronized, so concurrent
     * first calls check and set the cache as one step.
     */
    public static synchronized String getAuthority(Context context) {
        if (authority == null) {
            authority = "com.amazon.mas.client.pdiservice.db.provider-" + context.getPackageName();
        }
        return authority;
    }

    /**
     * Only the two collection paths resolve to a table. Item paths such as orders/5 fall to the
     * default and throw UnsupportedOperationException, as do unmatched URIs.
     */
    private String getTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case THROTTLER_QUEUE:
                return "throttlerQueue";

            case ORDERS:
                return "orders";

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    private UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = getAuthority(getContext());

        matcher.addURI(authority, "throttlerQueue", THROTTLER_QUEUE);
        // The * segment matches any single path segment, so throttlerQueue/abc matches as an item
        // as well as numeric ids.
        matcher.addURI(authority, "throttlerQueue/*",
                THROTTLER_QUEUE_ITEM);
        matcher.addURI(authority, "orders", ORDERS);
        matcher.addURI(authority, "orders/*",
                ORDERS_ITEM);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        LOG.d("Creating Throttler Queue database.");
        pdiDatabase = new PdiDatabase(getContext());
        // getContext is available by the time onCreate runs, which buildUriMatcher needs to derive
        // the authority.
        uriMatcher = buildUriMatcher();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case THROTTLER_QUEUE:
                return "vnd.android.cursor.dir/com.amazon.mas.client.pdiservice.throttle.throttlerQueue";

            case THROTTLER_QUEUE_ITEM:
                return "vnd.android.cursor.item/com.amazon.mas.client.pdiservice.throttle.throttlerQueue";

            case ORDERS:
                return "vnd.android.cursor.dir/com.amazon.mas.client.pdiservice.purchase.orders";

            case ORDERS_ITEM:
                return "vnd.android.cursor.item/com.amazon.mas.client.pdiservice.purchase.orders";

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LOG.v("Insert for: " + uri);

        String tableName = getTableName(uri);
        long id = pdiDatabase.getWritableDatabase().insert(tableName, null, values);
        // SQLiteDatabase.insert returns -1 when no row is written, and in that case the returned
        // URI ends in /-1.
        Uri result = ContentUris.withAppendedId(uri, id);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        LOG.v("Query for: " + uri);
        final SQLiteDatabase db = pdiDatabase.getReadableDatabase();
        final String tableName = getTableName(uri);
        return db.query(tableName, projection, selection, selectionArgs, null, null,
                sortOrder, null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LOG.v("Update for: " + uri);
        SQLiteDatabase db = pdiDatabase.getWritableDatabase();
        String tableName = getTableName(uri);
        return db.update(tableName, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LOG.v("Delete for: " + uri);
        SQLiteDatabase db = pdiDatabase.getWritableDatabase();
        String tableName = getTableName(uri);
        return db.delete(tableName, selection, selectionArgs);
    }
}

/*
 * Serves the locker database through a content provider. Each URI is matched to a numeric code,
 * which picks an insert helper here or the table that LockerQueryManager uses for query, update
 * and delete. Insert helpers keep only their table's own columns and treat a constraint conflict
 * as an existing row, returning null instead of failing. Bulk inserts run every row in one
 * transaction and notify once at the end, while single inserts notify per row. Deleting the base
 * URI wipes and recreates the whole database.
 */
package com.amazon.mas.client.locker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.dagger.application.DaggerContentProvider;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockerProvider extends DaggerContentProvider {

    private static final Logger LOG = Logger.getLogger(LockerProvider.class);

    /**
     * Replaced with a fresh helper when the whole locker is cleared, so every later call opens the
     * new database.
     */
    private LockerDatabase dbHelper;
    /**
     * Built once in onCreate and reused; its codes must match the switches below and the one in
     * LockerQueryManager.
     */
    private UriMatcher uriMatcher;

    /**
     * Package-private so the injection adapter can assign it during DaggerAndroid.inject.
     */
    @Inject
    SecureBroadcastManager secureBroadcastManager;

    @Inject
    LockerPolicyProvider lockerPolicyProvider;

    /**
     * The hundreds digit groups codes by resource. A round code is a whole collection, and a code
     * ending in 01 carries a key in its last path segment, so apps/B00X matches 101. The *
     * wildcard matches one segment only. Code 700 names no table and is a channel for transaction
     * commands sent as inserts.
     */
    private UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = LockerContract.getAuthority(getContext());

        matcher.addURI(authority, "apps", 100);
        matcher.addURI(authority, "apps/*", 101);
        matcher.addURI(authority, "entitled_apps/*", 201);
        matcher.addURI(authority, "entitlements", 200);
        matcher.addURI(authority, "content_metadata", 300);
        matcher.addURI(authority, "content_metadata/*", 301);
        matcher.addURI(authority, "origins", 400);
        matcher.addURI(authority, "sync_token", 500);
        matcher.addURI(authority, "locker_sync", 600);
        matcher.addURI(authority, "locker_db_transaction", 700);

        return matcher;
    }

    @Override
    public String getTypeOnGraphCreate(Uri uri) {
        // Code 700 has no type here, so asking for it throws like any unknown URI.
        final int match = uriMatcher.match(uri);
        switch (match) {
        case 100:
            return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.apps";
        case 101:
            return "vnd.android.cursor.item/vnd.com.amazon.venezia.locker.apps";
        case 200:
            return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.entitlements";
        case 201:
            return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.entitled_apps";
        case 300:
            return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.content_metadata";
        case 301:
            return "vnd.android.cursor.item/vnd.com.amazon.venezia.locker.content_metadata";
        case 400:
            return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.origins";
        case 500:
            return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.syncToken";
        case 600:
            return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.locker_sync";

        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int deleteOnGraphCreate(Uri uri, String selection, String[] selectionArgs) {
        // Injection runs first so the broadcast manager used below is set.
        DaggerAndroid.inject(this);

        Context context = getContext();
        int rowsDeleted;
        // Only an exact match with the base URI takes the wipe path; any other URI deletes rows
        // through the query manager, which throws for codes it does not map.
        if (uri.equals(LockerContract.getBaseContentUri(getContext()))) {
            // The helper is closed before the file is deleted, then a new helper is made for an
            // empty database.
            dbHelper.close();
            LockerDatabase.deleteDatabase(context);
            dbHelper = new LockerDatabase(context);

            // Announce that the locker was cleared
            Intent registerIntent = new Intent("com.amazon.mas.client.locker.CLEARED");
            secureBroadcastManager.sendBroadcast(registerIntent);

            getContext().getContentResolver().notifyChange(uri, null);
            // The full wipe always reports one row, however many rows existed.
            rowsDeleted = 1;
        } else {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The manager resolves the table and key clause, and for entitlement deletes it also
            // sends removal broadcasts.
            LockerQueryManager qb = new LockerQueryManager(getContext(), uriMatcher, uri, selectionArgs);
            rowsDeleted = qb.delete(db, selection);
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    @Override
    public Uri insertOnGraphCreate(Uri uri, ContentValues values) {
        final int match = uriMatcher.match(uri);
        Uri retUri;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only collection codes and 700 are accepted; an item URI such as apps/B00X falls to the
        // default and throws.
        switch (match) {
        case 100:
            retUri = insertApps(uri, db, values, false);
            break;
        case 200:
            retUri = insertEntitlements(uri, db, values, false);
            break;
        case 300:
            retUri = insertContentMetadata(uri, db, values, false);
            break;
        case 400:
            retUri = insertOrigins(uri, db, values, false);
            break;
        case 500:
            retUri = insertSyncToken(uri, db, values, false);
            break;
        case 700:
            // Transaction commands return null, and so does a conflicting app, entitlement, origin
            // or metadata insert.
            retUri = doDBTransaction(db, values);
            break;
        default:
            throw new UnsupportedOperationException("Unknown insert Uri: " + uri);
        }
        return retUri;
    }

    @Override
    public boolean onCreate() {
        // A new helper is made on each call, but the matcher is built only when it is missing.
        dbHelper = new LockerDatabase(getContext());
        if (uriMatcher == null) {
            uriMatcher = buildUriMatcher();
        }
        return true;
    }

    /**
     * Reads the transactionMethod value and begins, marks successful or ends a transaction on the
     * given database. End and mark do nothing when no transaction is open, and an unknown or
     * missing method does nothing at all. Always returns null.
     */
    private Uri doDBTransaction(SQLiteDatabase db, ContentValues values) {
        String transactionMethod = values.getAsString("transactionMethod");
        if ("locker.beginTransaction".equals(transactionMethod)) {
            db.beginTransaction();
            LOG.d("locker db transaction opened.");
        } else if ("locker.endTransaction".equals(transactionMethod)) {
            if (db.inTransaction()) {
                db.endTransaction();
                LOG.d("locker db transaction ended.");
            }
        } else if ("locker.setTransactionSuccessful".equals(transactionMethod)) {
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                LOG.d("locker db transaction succeeded.");
            }
        }
        return null;
    }

    @Override
    public Cursor queryOnGraphCreate(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        DaggerAndroid.inject(this);
        final String QUERY_PARAM_LIMIT = "LIMIT";
        // For example, a URI ending in ?LIMIT=20 caps the result at 20 rows; without the
        // parameter, limit is null and no cap applies.
        final String limit = uri.getQueryParameter(QUERY_PARAM_LIMIT);

        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final LockerQueryManager qb = new LockerQueryManager(getContext(), uriMatcher, uri, selectionArgs);
        // The query manager puts the URI's key argument ahead of the caller's selectionArgs.
        final Cursor cursor = qb.query(db, projection, selection, null, null, sortOrder, limit);

        // The cursor watches the URI only when the policy asks for it; otherwise it is not told of
        // later changes.
        if (lockerPolicyProvider.listenToLockerUriChange()) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public int updateOnGraphCreate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        DaggerAndroid.inject(this);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final LockerQueryManager qb = new LockerQueryManager(getContext(), uriMatcher, uri, selectionArgs);
        // The manager also sends app or entitlement update broadcasts, depending on the table.
        int updateCount = qb.update(db, values, selection);

        Set<Uri> uriList = lockerPolicyProvider.getUrisToNotify(getContext());

        // The requested URI is notified along with the policy's URIs; because this is a set, a URI
        // already present is notified once.
        uriList.add(uri);

        for (Uri customUri : uriList) {
            getContext().getContentResolver().notifyChange(customUri, null);
        }

        return updateCount;
    }

    @Override
    protected int bulkInsertOnGraphCreate(Uri uri, ContentValues[] values) {
        final int match = uriMatcher.match(uri);
        int numOfRowsInserted = 0;

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction covers every row, so the batch is committed or rolled back as a whole.
        db.beginTransaction();
        Uri insertedUri = null;
        try {
            // With an empty array the loop never runs: nothing is inserted, the transaction
            // commits, observers are still notified and 0 is returned, even for a URI the switch
            // would reject.
            for (ContentValues contentValue : values) {
                switch (match) {
                case 100:
                    // Passing true suppresses per-row notifications and app broadcasts; a
                    // conflicting row returns null and is not counted.
                    insertedUri = insertApps(uri, db, contentValue, true);
                    if (insertedUri != null) {
                        numOfRowsInserted++;
                    }
                    break;
                case 200:
                    insertedUri = insertEntitlements(uri, db, contentValue, true);
                    if (insertedUri != null) {
                        numOfRowsInserted++;
                    }
                    break;
                case 300:
                    insertedUri = insertContentMetadata(uri, db, contentValue, true);
                    if (insertedUri != null) {
                        numOfRowsInserted++;
                    }
                    break;
                case 400:
                    insertedUri = insertOrigins(uri, db, contentValue, true);
                    if (insertedUri != null) {
                        numOfRowsInserted++;
                    }
                    break;
                case 600:
                    // Paged locker rows are always counted, whether their parts were inserted or
                    // updated.
                    insertIntoLockersFromPagedContentValues(uri, db, contentValue);
                    numOfRowsInserted++;
                    break;
                default:
                    // This exception is not caught here, so the finally block ends the transaction
                    // without marking it successful and no row of the batch is kept.
                    throw new UnsupportedOperationException("Unknown bulk insert Uri: " + uri);
                }
            }
            // The batch is marked for commit only after every row went through.
            db.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (SQLException e) {
            LOG.e("Error insert into locker", e);
            numOfRowsInserted = 0;
        } catch (JSONException e) {
            LOG.e("Error parsing JSON object.", e);
            numOfRowsInserted = 0;
        } finally {
            // Commits if the batch was marked successful, otherwise rolls back.
            db.endTransaction();
        }
        return numOfRowsInserted;
    }

    /**
     * Inserts the entitlement, app, content metadata and origins held in the
     * content values. If an entitlement or app insertion returns null, the
     * existing row is updated instead.
     *
     * @throws JSONException if the origins JSON cannot be parsed
     */
    private void insertIntoLockersFromPagedContentValues(Uri uri, SQLiteDatabase db, ContentValues values)
            throws JSONException {
        // These keys are read up front because they form the where clauses of the fallback updates
        // below.
        final String asin = values.getAsString(LockerContract.Apps.ASIN.toString());
        final String role = values.getAsString(LockerContract.Apps.ROLE.toString());
        final String ecid = values.getAsString(LockerContract.Entitlements.ECID.toString());
        final String entitlementState = values.getAsString(LockerContract.Entitlements.STATE.toString());

        // A null result means the row already exists, since the helper throws for any other insert
        // failure.
        if (insertEntitlements(uri, db, values, true) == null) {
            final String whereClause = LockerContract.Entitlements.ASIN + " = ? AND "
                    + LockerContract.Entitlements.ECID + " = ?";
            final String[] selectionArgs = { asin, ecid };
            ContentValues entitlementValues = extractContentValuesInKeySet(values,
                    LockerContract.Entitlements.COLUMNS.keySet());
            // The stored last access date is kept rather than overwritten by the incoming row.
            entitlementValues.remove(LockerContract.Entitlements.LAST_ACCESS_DATE.toString());
            db.update(LockerDatabase.Tables.ENTITLEMENTS.toString(), entitlementValues, whereClause, selectionArgs);
        }
        /*
         * if the entitlement is deleted, the app, metadata and origins are left alone.
         */
        if (!"DELETED".equals(entitlementState)) {
            // Apps are matched by asin and role, so an existing app row is overwritten with the
            // incoming app columns.
            if (insertApps(uri, db, values, true) == null) {
                final String appsWhereClause = LockerContract.Apps.ASIN + " = ? AND " + LockerContract.Apps.ROLE
                        + " = ?";
                final String[] appSelectionArgs = { asin, role };
                ContentValues appsValues = extractContentValuesInKeySet(values, LockerContract.Apps.COLUMNS.keySet());
                db.update(LockerDatabase.Tables.APPS.toString(), appsValues, appsWhereClause, appSelectionArgs);
            }

            // Metadata is insert-only: a conflicting row stays as it is.
            insertContentMetadata(uri, db, values, true);

            // The origins value holds a JSON array. Each element must have origin id and type
            // strings; otherwise getString throws JSONException and the bulk insert rolls back.
            JSONArray originsJsonArray = new JSONArray(values
                    .getAsString(LockerContract.AppRemoteDataJson.ORIGINS.toString()));

            for (int j = 0; j < originsJsonArray.length(); j++) {
                JSONObject originJSONObject = originsJsonArray.getJSONObject(j);
                ContentValues originsValues = new ContentValues();
                originsValues.put(LockerContract.Origins.ASIN.toString(), asin);
                originsValues.put(LockerContract.Origins.ECID.toString(), ecid);
                originsValues.put(LockerContract.Origins.ORIGIN_ID.toString(),
                        originJSONObject.getString(LockerContract.AppRemoteDataJson.ORIGIN_ID.toString()));
                originsValues.put(LockerContract.Origins.ORIGIN_TYPE.toString(),
                        originJSONObject.getString(LockerContract.AppRemoteDataJson.ORIGIN_TYPE.toString()));
                // Each origin row is tied to this entitlement's asin and ecid, and a duplicate is
                // skipped by insertOrigins.
                insertOrigins(uri, db, originsValues, true);
            }
        }
    }

    private Uri insertApps(Uri uri, SQLiteDatabase db, ContentValues values, boolean isBulkInsert) {
        // Snapshot of the caller's values taken before the broadcaster sees them, used to restore
        // them on a conflict.
        ContentValues copyValues = new ContentValues(values);

        LockerBroadcaster lockerBroadcaster = new LockerBroadcaster(uri, LockerDatabase.Tables.APPS, getContext(), null);

        final String asin = values.getAsString(LockerContract.Apps.ASIN.toString());
        final String packageName = values.getAsString(LockerContract.Apps.PACKAGE_NAME.toString());
        if (!isBulkInsert) {
            // Bulk inserts skip broadcasts and notifications here; the bulk caller notifies once
            // after the batch.
            lockerBroadcaster.addBroadcast(values, asin, packageName);
        }

        Uri retUri = null;

        // Paged rows carry columns for several tables, so only the apps columns are passed to the
        // insert.
        ContentValues appsValues = extractContentValuesInKeySet(values, LockerContract.Apps.COLUMNS.keySet());

        try {
            // A row id of 0 or less counts as failure. The SQLException thrown then is not a
            // constraint exception, so it leaves this method.
            if (db.insertOrThrow(LockerDatabase.Tables.APPS.toString(), null, appsValues) > 0) {
                retUri = LockerContract.Apps.buildAppUri(getContext(), asin);

                if (!isBulkInsert) {
                    lockerBroadcaster.sendBroadcasts("com.amazon.mas.client.locker.APP_INSERT");
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            } else {
                throw new SQLException(String.format("Failed to insert row (%s) with values (%s)", uri, values));
            }
        } catch (SQLiteConstraintException e) {
            // If failed to insert because an app with the same asin exists,
            // restore the original values; the existing app is not updated here.
            values.clear();
            values.putAll(copyValues);
            LOG.v("Existing app row with asin=" + asin);
        }

        return retUri;
    }

    private Uri insertEntitlements(Uri uri, SQLiteDatabase db, ContentValues values, boolean isBulkInsert) {
        Uri retUri = null;

        ContentValues entitlementsValues = extractContentValuesInKeySet(values,
                LockerContract.Entitlements.COLUMNS.keySet());

        try {
            // insertOrThrow raises SQLiteConstraintException on a conflict, which is caught below
            // and yields null.
            long rowId = db.insertOrThrow(LockerDatabase.Tables.ENTITLEMENTS.toString(), null, entitlementsValues);
            if (rowId > 0) {
                if (!isBulkInsert) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                retUri = LockerContract.Entitlements.buildEntitlementUri(getContext(), rowId);
            } else {
                throw new SQLException(String.format("Failed to insert row (%s) with values (%s)", uri,
                        entitlementsValues));
            }
        } catch (SQLiteConstraintException e) {
            // Nothing is updated here; a caller that wants an update, such as the paged path, does
            // it itself on a null result.
            final String customerID = entitlementsValues.getAsString(LockerContract.Entitlements.ECID.toString());
            final String asin = entitlementsValues.getAsString(LockerContract.Entitlements.ASIN.toString());
            LOG.v("Existing entitlements row with customerID=" + customerID + " and asin=" + asin);
        }
        return retUri;
    }

    private Uri insertOrigins(Uri uri, SQLiteDatabase db, ContentValues values, boolean isBulkInsert) {
        Uri retUri = null;

        ContentValues originsValues = extractContentValuesInKeySet(values, LockerContract.Origins.COLUMNS.keySet());

        try {
            long rowId = db.insertOrThrow(LockerDatabase.Tables.ORIGINS.toString(), null, originsValues);
            if (rowId > 0) {
                if (!isBulkInsert) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                // The returned URI is built from the new row id.
                retUri = LockerContract.Origins.buildOriginsUri(getContext(), rowId);
            } else {
                throw new SQLException(String.format("Failed to insert row (%s) with values (%s)", uri, originsValues));
            }
        } catch (SQLiteConstraintException e) {
            final String asin = originsValues.getAsString(LockerContract.Origins.ASIN.toString());
            final String ecid = originsValues.getAsString(LockerContract.Origins.ECID.toString());
            final String originId = originsValues.getAsString(LockerContract.Origins.ORIGIN_ID.toString());
            final String originType = originsValues.getAsString(LockerContract.Origins.ORIGIN_TYPE.toString());
            LOG.v("Existing origin row with asin=" + asin + " and ecid= " + ecid + " and originId=" + originId
                    + ", originType=" + originType);
        }
        return retUri;
    }

    private Uri insertContentMetadata(Uri uri, SQLiteDatabase db, ContentValues values, boolean isBulkInsert) {
        Uri retUri = null;

        ContentValues contentMetadataValues = extractContentValuesInKeySet(values,
                LockerContract.ContentMetadata.COLUMNS.keySet());

        try {
            long rowId = db.insertOrThrow(LockerDatabase.Tables.CONTENT_METADATA.toString(), null,
                    contentMetadataValues);
            if (rowId > 0) {
                if (!isBulkInsert) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                retUri = LockerContract.ContentMetadata.buildContentMetadataUri(getContext(), rowId);
            } else {
                throw new SQLException(String.format("Failed to insert row (%s) with values (%s)", uri,
                        contentMetadataValues));
            }
        } catch (SQLiteConstraintException e) {
            final String contentID = contentMetadataValues
                    .getAsString(LockerContract.ContentMetadata.CONTENT_ID.toString());
            LOG.v("Existing content metadata row with contentID=" + contentID);
        }
        return retUri;
    }

    private Uri insertSyncToken(Uri uri, SQLiteDatabase db, ContentValues values, boolean isBulkInsert) {
        ContentValues syncTokenValues = extractContentValuesInKeySet(values,
                LockerContract.SyncToken.COLUMNS.keySet());

        // Unlike the other helpers, this uses insert, which returns -1 on error instead of
        // throwing. Any failure, a conflict included, therefore becomes an SQLException, and null
        // is never returned.
        long rowId = db.insert(LockerDatabase.Tables.SYNC_TOKEN.toString(), null, syncTokenValues);
        if (rowId > 0) {
            return LockerContract.SyncToken.buildSyncTokenUri(getContext(), rowId);
        } else {
            throw new SQLException(String.format("Failed to insert row (%s) with values (%s)", uri, syncTokenValues));
        }
    }

    /**
     * @return a content values with only the keys that are found in the
     *         customContentValuesSet
     */
    public static ContentValues extractContentValuesInKeySet(ContentValues values, Set<String> customContentValuesSet) {
        // Starts from a full copy and removes unwanted keys, so the input is left untouched, and
        // keys in the set but absent from values are not added. For example, values holding asin,
        // role and ecid, filtered by a set of asin and role, give just asin and role.
        ContentValues extractedValues = new ContentValues(values);
        Set<Map.Entry<String, Object>> valueSet = values.valueSet();

        for (Map.Entry<String, Object> entry : valueSet) {
            if (!customContentValuesSet.contains(entry.getKey())) {
                extractedValues.remove(entry.getKey());
            }
        }

        return extractedValues;
    }

}

/*
 * Maps a locker URI to one table, an optional key clause and the combined selection arguments,
 * then runs a query, update or delete against them. The constructor fixes all this state once, so
 * each instance serves one URI. Update and delete first let the broadcaster collect what it needs
 * from the current rows. They then write and send app or entitlement broadcasts depending on the
 * table.
 */
package com.amazon.mas.client.locker;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.amazon.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is a wrapper for query building. It is able to determine what table
 * should be queried and is responsible to manage the dispatch of broadcasts
 * when the database is updated or deleted.
 */
class LockerQueryManager {
    private static final Logger LOG = Logger.getLogger(LockerQueryManager.class);
    private static final String[] EMPTY_STRINGS = new String[0];

    private final SQLiteQueryBuilder builder;
    private final LockerDatabase.Tables table;
    private final String[] selectionArgs;
    private final LockerBroadcaster lockerBroadcaster;
    /**
     * Null for collection URIs; for item URIs it is the key column test, which concatenateWhere
     * puts ahead of the caller's selection.
     */
    private String keyClause;

    public LockerQueryManager(Context context, UriMatcher uriMatcher, Uri uri, String[] selectionArgs) {
        builder = new SQLiteQueryBuilder();
        List<String> mSelectionArgs = new ArrayList<String>();

        // Codes 600 and 700 are not mapped and throw, like any other unmatched URI.
        switch (uriMatcher.match(uri)) {
        case 100:
            table = LockerDatabase.Tables.APPS;
            break;
        case 101:
            table = LockerDatabase.Tables.APPS;
            builder.appendWhere(keyClause = LockerContract.Apps.ASIN + "=?");
            mSelectionArgs.add(uri.getLastPathSegment());
            break;
        case 200:
            table = LockerDatabase.Tables.ENTITLEMENTS;
            break;
        case 201:
            // The entitled_apps URI reads a join of apps and entitlements, filtered by the ECID in
            // its last segment.
            table = LockerDatabase.Tables.APPS_JOIN_ENTITLEMENTS;
            builder.appendWhere(keyClause = LockerContract.Entitlements.ECID + "=?");
            mSelectionArgs.add(uri.getLastPathSegment());
            break;
        case 300:
            table = LockerDatabase.Tables.CONTENT_METADATA;
            break;
        case 301:
            table = LockerDatabase.Tables.CONTENT_METADATA;
            builder.appendWhere(keyClause = LockerContract.ContentMetadata.CONTENT_ID + "=?");
            mSelectionArgs.add(uri.getLastPathSegment());
            break;
        case 400:
            table = LockerDatabase.Tables.ORIGINS;
            break;
        case 500:
            table = LockerDatabase.Tables.SYNC_TOKEN;
            break;
        default:
            throw new UnsupportedOperationException("Unknown Uri: " + uri);
        }
        builder.setTables(table.toString());

        // The key argument comes first so it lines up with the key clause's placeholder; for
        // example, apps/B00X with selection args [x] gives [B00X, x].
        if (selectionArgs != null && selectionArgs.length > 0) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        this.selectionArgs = mSelectionArgs.toArray(EMPTY_STRINGS);

        // The broadcaster also receives this manager, along with the table and URI.
        lockerBroadcaster = new LockerBroadcaster(uri, table, context, this);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String groupBy, String having,
            String sortOrder, String limit) {
        return builder.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }

    public int update(SQLiteDatabase db, ContentValues values, String selection) {
        // Runs before the write, and the values it returns are the ones written.
        ContentValues contentValues = lockerBroadcaster.addBroadcasts(db, selection, values);
        // With a null key clause, concatenateWhere returns the selection alone; otherwise it joins
        // both parts with AND.
        int updated = db.update(table.toString(), contentValues, DatabaseUtils.concatenateWhere(keyClause, selection), selectionArgs);
        // Only the apps and entitlements tables broadcast; the join, metadata, origins and sync
        // token tables do not.
        if (LockerDatabase.Tables.APPS.equals(table)) {
            lockerBroadcaster.sendBroadcasts("com.amazon.mas.client.locker.APP_UPDATE");
        } else if (LockerDatabase.Tables.ENTITLEMENTS.equals(table)) {
            lockerBroadcaster.sendBroadcasts("com.amazon.mas.client.locker.ENTITLEMENT_UPDATE");
        }
        return updated;
    }

    public int delete(SQLiteDatabase db, String selection) {
        // Collects broadcasts while the matching rows still exist, with empty values since nothing
        // is written.
        lockerBroadcaster.addBroadcasts(db, selection, new ContentValues());
        int deleted = db.delete(table.toString(), DatabaseUtils.concatenateWhere(keyClause, selection), selectionArgs);

        // Send entitlement removed broadcast for entitlements that were "deleted"
        if (LockerDatabase.Tables.ENTITLEMENTS.equals(table)) {
            lockerBroadcaster.sendBroadcasts("com.amazon.mas.client.locker.ENTITLEMENT_REMOVE");
        }

        return deleted;
    }
}

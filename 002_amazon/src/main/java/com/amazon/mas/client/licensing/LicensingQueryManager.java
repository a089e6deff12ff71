/*
 * Turns a provider Uri into a table plus an optional item filter and a merged argument array, then
 * runs a query, update or delete on a database that the caller supplies. The constructor does all
 * the Uri matching and throws on unknown Uris, so an instance exists only for a valid path. Each
 * instance serves one provider call. The item filter is appended to the SQLiteQueryBuilder, and
 * query runs through that builder; update and delete use the table name with the caller's
 * selection and the merged arguments.
 */
package com.amazon.mas.client.licensing;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manages queries to the Licensing Content Provider
 */
public class LicensingQueryManager {

    private final Uri uri;
    private final LicensingDatabase.Tables table;
    private final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    private final String[] selectionArgs;
    private Context context;

    private static final String[] EMPTY_STRINGS = {};

    public LicensingQueryManager(
            final UriMatcher uriMatcher,
            final Uri uri,
            final String[] selectionArgs,
            final Context context) {
        this.context = context;
        this.uri = uri;
        // The item argument goes in first because the builder puts its appended WHERE before the
        // caller's selection. Example: content_tokens/abc with selection "customer_id=?" and args
        // ["c1"] gives content_id=? AND (customer_id=?) with ["abc", "c1"].
        List<String> selectArgs = new ArrayList<String>();

        // 100/101: content tokens table/item, 200/201: blacklist table/item
        switch (uriMatcher.match(uri)) {
        case 100: {
            table = LicensingDatabase.Tables.CONTENT_TOKENS;
            break;
        }

        case 101: {
            // Add a selection based on content id
            table = LicensingDatabase.Tables.CONTENT_TOKENS;
            builder.appendWhere(LicensingContract.ContentTokens.CONTENT_ID + "=?");
            selectArgs.add(uri.getLastPathSegment());
            break;
        }

        case 200: {
            table = LicensingDatabase.Tables.BLACKLIST;
            break;
        }

        case 201: {
            // Add a selection based on asin
            table = LicensingDatabase.Tables.BLACKLIST;
            builder.appendWhere(LicensingContract.Blacklist.ASIN + "=?");
            selectArgs.add(uri.getLastPathSegment());
            break;
        }

        default: {
            // The provider catches the bare base Uri before this point; any other unmatched Uri
            // ends here.
            throw new UnsupportedOperationException("Unknown Uri: " + uri);
        }
        } // end of switch

        builder.setTables(table.toString());

        if (selectionArgs != null && selectionArgs.length > 0) {
            selectArgs.addAll(Arrays.asList(selectionArgs));
        }
        // toArray with an empty array returns a String[] of exactly the list's size, so no
        // arguments gives a zero-length array, not null.
        this.selectionArgs = selectArgs.toArray(EMPTY_STRINGS);
    }

    public Cursor query(
            final SQLiteDatabase database,
            final String[] projection,
            final String selection,
            final String groupBy,
            final String having,
            final String sortOrder,
            final String limit) {

        // The builder adds the item filter to the caller's selection and binds the merged
        // selectionArgs.
        return builder.query(
                database,
                projection,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder,
                limit);
    }

    public int update(
            final SQLiteDatabase database,
            final ContentValues values,
            final String selection) {

        final int count = database.update(
                this.table.toString(),
                values,
                selection,
                this.selectionArgs);

        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    public int delete(
            final SQLiteDatabase database,
            final String selection) {

        final int count = database.delete(this.table.toString(), selection, this.selectionArgs);
        // As in update, the notification goes out whether or not any row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    private Context getContext() {
        return this.context;
    }

}

/*
 * Content provider over kiwi.db. onCreate opens the helper and builds a UriMatcher for the table
 * and single-item paths under LicensingContract's authority. query, update and delete each create
 * a new LicensingQueryManager, which picks the table and any item filter from the Uri. insert
 * writes to the database directly. Deleting the bare base Uri deletes and recreates the whole
 * database file instead of removing rows. Successful inserts, updates and row deletes notify
 * observers of the Uri passed in.
 */
package com.amazon.mas.client.licensing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.amazon.logging.Logger;

/**
 * Provides access to the licensing tables: ContentTokens and Blacklist.
 *
 * - ContentTokens table: stores customer ID, content ID, content token,
 *     expiration date, auth token, and asin.  The customer ID and
 *     content ID together are unique.
 *
 * - Blacklist table: stores asin, version, and blocked status.
 */
public class LicensingProvider extends ContentProvider {

    private static final Logger LOG =
            Logger.getLogger(LicensingProvider.class);

    /**
     * Built in onCreate only if still null, so a matcher that is already present is kept.
     */
    private UriMatcher uriMatcher;
    private LicensingDatabase dbHelper;

    /**
     * These codes must match the literal cases in LicensingQueryManager's switch, which reads this
     * same matcher.
     */
    private static final int CONTENT_TOKENS = 100;
    private static final int CONTENT_TOKENS_ITEM = 101;

    private static final int BLACKLIST = 200;
    private static final int BLACKLIST_ITEM = 201;

    /**
     * Creates a uri matcher for the licensing content provider
     *
     * @return UriMatcher
     */
    private UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority =
                LicensingContract.getContentAuthority(getContext());
        matcher.addURI(authority, LicensingDatabase.Tables.CONTENT_TOKENS.toString(), CONTENT_TOKENS);
        matcher.addURI(authority, LicensingDatabase.Tables.CONTENT_TOKENS.toString() + "/*", CONTENT_TOKENS_ITEM);
        matcher.addURI(authority, LicensingDatabase.Tables.BLACKLIST.toString(), BLACKLIST);
        matcher.addURI(authority, LicensingDatabase.Tables.BLACKLIST.toString() + "/*", BLACKLIST_ITEM);
        return matcher;
    }

    /**
     * Returns the mime type for the Uri.
     *
     * @param uri Uri
     * @return mime type as a string
     */
    @Override
    public String getType(final Uri uri) {

        String mimeType = null;
        // Any Uri outside the four patterns throws, including the bare base Uri.
        int matchType = uriMatcher.match(uri);

        switch (matchType) {
        case CONTENT_TOKENS:
            mimeType = "vnd.android.cursor.dir/vnd.com.amazon.venezia.licensing.content_tokens";
            break;
        case CONTENT_TOKENS_ITEM:
            mimeType = "vnd.android.cursor.item/vnd.com.amazon.venezia.licensing.content_tokens";
            break;
        case BLACKLIST:
            mimeType = "vnd.android.cursor.dir/vnd.com.amazon.venezia.licensing.blacklist";
            break;
        case BLACKLIST_ITEM:
            mimeType = "vnd.android.cursor.item/vnd.com.amazon.venezia.licensing.blacklist";
            break;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return mimeType;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new LicensingDatabase(getContext());
        if (uriMatcher == null) {
            uriMatcher = buildUriMatcher();
        }
        return true;
    }

    @Override
    public int delete(final Uri uri,
                      final String selection,
                      final String[] selectionArgs) {

        int deleted = 0;
        final Context context = getContext();
        final Uri baseContentUri = LicensingContract.getBaseContentUri(getContext());

        if (uri.equals(baseContentUri)) {
            // This is a request to delete the database
            dbHelper.close();
            // The helper is closed first so no open handle remains on the file. The new helper
            // makes the next database access run onCreate on a fresh file. selection is ignored
            // here.
            LicensingDatabase.deleteDatabase(context);
            dbHelper = new LicensingDatabase(context);

            // The result is fixed at 1 whatever the table held.
            deleted = 1; // assume the delete was successful

        } else {
            // Delete matching rows
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            LicensingQueryManager qb =
                    new LicensingQueryManager(uriMatcher, uri, selectionArgs, getContext());

            // The query manager applies selection with the item argument, if any, placed ahead of
            // the caller's arguments.
            deleted = qb.delete(db, selection);
        }
        return deleted;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        Uri uriResult = null;

        // Only table Uris are accepted; item Uris (101, 201) fall to default and throw.
        int matchType = this.uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (matchType) {
        case CONTENT_TOKENS:
            try {
                // The UNIQUE conflict on content id and customer id is resolved by REPLACE and
                // does not throw. Other constraint failures, such as a missing content_id, throw
                // SQLiteConstraintException, which is caught below.
                long contentTokenId = db.insertOrThrow(
                        LicensingDatabase.Tables.CONTENT_TOKENS.toString(),
                        null,
                        values);
                if (contentTokenId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    String contentId =
                            values.getAsString(
                                    LicensingContract.ContentTokens.CONTENT_ID.toString());
                    // The returned Uri is keyed by content id, not row id, so content_id "x" gives
                    // .../content_tokens/x, which the item path reads back by content id.
                    uriResult = LicensingContract.ContentTokens
                            .buildContentTokensUri(getContext(), contentId);

                } else {
                    // SQLException is not a SQLiteConstraintException, so it escapes the catch
                    // below and reaches the caller.
                    throw new SQLException((String.format(
                            "Failed to insert row (%s) with values (%s)", uri, values)));
                }
            } catch (SQLiteConstraintException e) {
                // On a constraint failure the insert returns null and sends no change
                // notification.
                String contentId =
                        values.getAsString(
                                        LicensingContract.ContentTokens.CONTENT_ID.toString());
                LOG.v("Existing content token row with content id=" + contentId);
            }
            break;
        case BLACKLIST:
            try {
                long blacklistId = db.insertOrThrow(
                        LicensingDatabase.Tables.BLACKLIST.toString(),
                        null,
                        values);

                if (blacklistId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    // ContentUris appends the numeric row id as the last segment.
                    uriResult = LicensingContract.Blacklist.buildBlacklistUri(getContext(),
                            blacklistId);
                } else {
                    throw new SQLException((String.format(
                            "Failed to insert row (%s) with values (%s)", uri, values)));
                }
            } catch (SQLiteConstraintException e) {
                String version =
                        values.getAsString(LicensingContract.Blacklist.VERSION.toString());
                String asin =
                        values.getAsString(LicensingContract.Blacklist.ASIN.toString());

                LOG.v("Existing BlacklistItem row with asin=" + asin + " and version=" + version);
            }
            break;
        default:
            throw new UnsupportedOperationException("Unknown insert Uri: " + uri);
        }

        return uriResult;
    }

    @Override
    public Cursor query(final Uri uri,
                        final String[] projection,
                        final String selection,
                        final String[] selectionArgs,
                        final String sortOrder) {
        // An optional "LIMIT" query parameter caps the rows: ?LIMIT=1 returns at most one row, and
        // with no parameter the value is null and there is no cap.
        String limit = uri.getQueryParameter("LIMIT");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        LicensingQueryManager qb =
                new LicensingQueryManager(uriMatcher, uri, selectionArgs, getContext());
        // Selection arguments were already merged in the constructor, so none are passed here;
        // grouping and having are always null.
        Cursor cursor = qb.query(db, projection, selection, null, null, sortOrder, limit);
        // Registers the cursor for this Uri so notifyChange calls from insert, update or delete
        // reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(final Uri uri,
                      final ContentValues values,
                      final String selection,
                      final String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        LicensingQueryManager qb =
                new LicensingQueryManager(uriMatcher, uri, selectionArgs, getContext());

        // The query manager sends the change notification after the update.
        return qb.update(db, values, selection);
    }

}

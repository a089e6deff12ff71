/*
 * Wraps the install_queue table in a content provider whose authority is derived from the host
 * package name, and offers static helpers that go through the content resolver for callers.
 * enqueue writes a new row in the NOT_STARTED state and returns its row id. The dequeue helpers
 * only read rows back and rebuild InstallRequest objects from them; none of them deletes anything.
 * setIntent, setState, setResult and removeRequest change or delete a single row by id. The
 * provider's own query, insert, update and delete methods ignore the URI and apply the given
 * selection to the one table.
 */
package com.amazon.mas.client.install.queue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists install queue in a content provider
 */
public class InstallQueueProvider extends ContentProvider {
    private static final Logger LOG = Logger.getLogger("Install", InstallQueueProvider.class);
    /**
     * Cached on first use, so the package name of the first context passed in fixes the authority
     * for the rest of the process.
     */
    private static String authority = null;
    /**
     * Built from getAuthority and cached the same way, so the URI and the authority always agree.
     */
    private static Uri installContentUri = null;
    /**
     * Assigned in onCreate; every data method below depends on it being set.
     */
    private InstallQueueDb helper;
    /**
     * getRequest looks columns up by name, so their order here does not matter, but it does need
     * every column it reads to be present.
     */
    static final String[] COLUMNS = {
        BaseColumns._ID,
        "fileLocation",
        "installType",
        "intentUri",
        "packageName",
        "resultCode",
        "status"
    };

    /**
     * For a host package p the result is the fixed prefix, a hyphen, then p.
     */
    public synchronized static String getAuthority(Context context) {
        if (authority == null) {
            authority = "com.amazon.mas.client.install" + "-"
                    + context.getPackageName();
        }
        return authority;
    }

    public static synchronized Uri getInstallContentUri(final Context context) {
        if (installContentUri == null) {
            installContentUri = Uri.parse("content://" + getAuthority(context) + "/Installs");
        }
        return installContentUri;
    }

    @Override
    public boolean onCreate() {
        LOG.d("Queue created");
        helper = new InstallQueueDb(getContext());
        return true;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // The URI is only logged; the selection alone decides which rows go, and a null selection
        // deletes every row.
        LOG.v("Delete for: " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete("install_queue", selection, selectionArgs);
        return result;
    }

    @Override
    public String getType(final Uri uri) {
        String result;
        String query = uri.getQuery();
        // A query string starting with "id=" is reported as a single item, and anything else as a
        // directory; no other method here reads that query.
        if (query != null && query.startsWith("id=")) {
            result = "vnd.android.cursor.item/vnd.com.amazon.mas.client.install.Installs";
        } else {
            result = "vnd.android.cursor.dir/vnd.com.amazon.mas.client.install.Installs";
        }
        return result;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        LOG.v("Insert for: " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, so the returned URI then ends in -1, and
        // enqueue parses -1 as the id.
        long id = db.insert("install_queue", null, values);
        Uri result = ContentUris.withAppendedId(uri, id);
        return result;
    }

    @Override
    public Cursor query(
        final Uri uri, final String[] projection, final String selection,
        final String[] selectionArgs, final String sortOrder) {
        LOG.v("Query for: " + uri);
        Cursor cursor = null;
        // If the database cannot be opened, the SQLiteException is logged and null is returned
        // instead of a cursor.
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("install_queue", projection, selection,
                    selectionArgs, null, null, sortOrder, null);
        } catch (SQLiteException e) {
            LOG.e("Could not open install queue database.", e);
        }
        return cursor;
    }

    @Override
    public int update(
        final Uri uri, final ContentValues values, final String selection,
        final String[] selectionArgs) {
        LOG.v("Update for: " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int rows = db.update("install_queue", values, selection, selectionArgs);
        return rows;
    }

    /**
     * The package name is first taken from the request. If the file parses as a package archive,
     * the archive's name replaces it. Returns the new row id, or 0 when the resolver returns no
     * URI.
     */
    public static long enqueue(final Context context, final InstallRequest request) {
        ContentValues values = new ContentValues();
        values.put("installType", request.getInstallType().name());

        if (request.getPackageName() != null) {
            values.put("packageName", request.getPackageName());
        }

        File fileLocation = request.getFileLocation();
        if (fileLocation == null) {
            // An empty string is stored rather than null, so getRequest later builds new File("")
            // for this row instead of leaving the file null.
            values.put("fileLocation", "");
        } else {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageArchiveInfo =
                    packageManager.getPackageArchiveInfo(fileLocation.getAbsolutePath(), 0);
            if (null != packageArchiveInfo) {
                // The name read from the archive overrides any package name that came with the
                // request.
                values.put("packageName", packageArchiveInfo.packageName);
            }
            values.put("fileLocation", fileLocation.getAbsolutePath());
        }

        // The intent is stored as a URI string; getRequest turns it back into an Intent with
        // Intent.getIntent.
        values.put("intentUri", request.getIntent().toURI());
        // New rows start as NOT_STARTED, so dequeueNext and dequeueAll pick them up because their
        // status is neither COMPLETE nor FAILED.
        values.put("status", InstallState.NOT_STARTED.toString());

        long id = 0;
        Uri uri = context.getContentResolver().insert(
                getInstallContentUri(context), values);
        if (uri != null) {
            // The last path segment is the row id that insert appended to the URI.
            id = Long.parseLong(uri.getLastPathSegment());
        }
        return id;
    }

    /**
     * Because _id is the primary key, at most one row matches. The method returns null when no row
     * does, and the row stays in the table.
     */
    public static InstallRequest dequeue(final Context context, final long requestId) {
        InstallRequest firstRequest = null;
        String selection = BaseColumns._ID + " = ?";
        String[] selectionArgs = {String.valueOf(requestId)};
        Cursor cursor = context.getContentResolver().query(
                getInstallContentUri(context), InstallQueueProvider.COLUMNS,
                selection, selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                firstRequest = getRequest(cursor);
            }
        } catch (URISyntaxException e) {
            // programming error if we can't deserialize the intent URI
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", e);
        } finally {
            cursor.close();
        }
        return firstRequest;
    }

    public static List<InstallRequest> dequeue(final Context context, final String packageName) {
        // Only the package name is bound as an argument; the IN_PROGRESS literal is written into
        // the SQL itself. The method returns an empty list when nothing matches.
        String selection = "packageName" + " = ?" + " AND "
                + "status" + " "
                + " IN (" + "'" + InstallState.IN_PROGRESS.toString() + "'" + ")";
        String[] selectionArgs = {packageName};
        List<InstallRequest> requests;
        Cursor cursor = context.getContentResolver().query(
                getInstallContentUri(context), COLUMNS,
                selection, selectionArgs, null);
        try {
            requests = getAllRequests(cursor);
        } catch (URISyntaxException e) {
            // programming error if we can't deserialize the intent URI
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", e);
        } finally {
            cursor.close();
        }
        return requests;
    }

    public static InstallRequest dequeueNext(final Context context) {
        InstallRequest nextRequest = null;

        // Rows whose status is NULL are also left out, because NOT IN on NULL yields NULL rather
        // than true.
        String selection = "status" + " "
                + "NOT IN (" + "'"
                + InstallState.COMPLETE.toString()
                + "'" + "," + "'"
                + InstallState.FAILED.toString()
                + "'" + ")";

        // With lowest id first, the request returned is the pending row with the smallest id. For
        // example, with row 3 COMPLETE, row 5 NOT_STARTED and row 7 IN_PROGRESS, it returns row 5.
        String orderByClause = BaseColumns._ID + " ASC";

        Cursor cursor = context.getContentResolver().query(
                getInstallContentUri(context), COLUMNS,
                selection, null, orderByClause);

        try {
            if (cursor.moveToFirst()) {
                nextRequest = getRequest(cursor);
            }
        } catch (URISyntaxException e) {
            // programming error if we can't deserialize the intent URI
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", e);
        } finally {
            cursor.close();
        }

        return nextRequest;
    }

    public static List<InstallRequest> dequeueAll(final Context context) {
        List<InstallRequest> requests;

        // Same filter as dequeueNext, but every matching row is returned in ascending id order
        // rather than only the first.
        String selection = "status" + " "
                + "NOT IN (" + "'"
                + InstallState.COMPLETE.toString()
                + "'" + "," + "'"
                + InstallState.FAILED.toString()
                + "'" + ")";

        String orderByClause = BaseColumns._ID + " ASC";

        Cursor cursor = context.getContentResolver().query(
                getInstallContentUri(context), COLUMNS,
                selection, null, orderByClause);

        try {
            requests = getAllRequests(cursor);
        } catch (URISyntaxException e) {
            // programming error if we can't deserialize the intent URI
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", e);
        } finally {
            cursor.close();
        }

        return requests;
    }

    private static List<InstallRequest> getAllRequests(final Cursor cursor)
            throws URISyntaxException {
        List<InstallRequest> result = new ArrayList<InstallRequest>();
        // A cursor with no rows produces an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                result.add(getRequest(cursor));
            } while (cursor.moveToNext());
        }
        return result;
    }

    private static InstallRequest getRequest(final Cursor cursor) throws URISyntaxException {
        // Intent.getIntent throws URISyntaxException on a malformed stored string; the dequeue
        // helpers rethrow it as IllegalStateException.
        Intent intent =
                Intent.getIntent(cursor.getString(cursor
                        .getColumnIndex("intentUri")));
        // The stored text must be an exact InstallType constant name; otherwise valueOf throws
        // IllegalArgumentException, which nothing here catches.
        InstallRequest.InstallType installType =
                InstallRequest.InstallType.valueOf(cursor.getString(cursor
                        .getColumnIndex("installType")));
        String packageName =
                cursor.getString(cursor
                        .getColumnIndex("packageName"));
        String fileLocation = cursor.getString(cursor
                .getColumnIndex("fileLocation"));
        // The row id becomes the request id that setState, setResult, setIntent and removeRequest
        // later use to find this row.
        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));

        File file = null;
        // Only a NULL column yields a null file. The empty string that enqueue stores for requests
        // with no file becomes new File("").
        if (null != fileLocation) {
            file = new File(fileLocation);
        }
        return new InstallRequest.Builder().withInstallType(installType).withPackageName(
                packageName)
                .withFileLocation(file).withIntent(intent).withRequestId(id).create();
    }

    /**
     * Replaces the stored intent URI and returns the number of rows changed: 1, or 0 when no row
     * has that id.
     */
    public static int setIntent(final Context context, final long requestId, final Intent intent) {
        ContentValues values = new ContentValues();
        values.put("intentUri", intent.toURI());
        String selection = BaseColumns._ID + " = ?";
        String[] selectionArgs = {String.valueOf(requestId)};
        int rows = context.getContentResolver().update(
                getInstallContentUri(context), values, selection, selectionArgs);
        return rows;
    }

    /**
     * Changes only the status column; the dequeue filters decide from it whether a row is still
     * pending.
     */
    public static int setState(
        final Context context, final long requestId, final InstallState state) {
        LOG.d("Set state requested for: " + requestId + " to " + state);
        ContentValues values = new ContentValues();
        values.put("status", state.toString());
        String selection = BaseColumns._ID + " = ?";
        String[] selectionArgs = {String.valueOf(requestId)};
        int rows = context.getContentResolver().update(
                getInstallContentUri(context), values, selection, selectionArgs);
        return rows;
    }

    /**
     * Overwrites the stored package name with the result's name, together with the result code,
     * and returns the number of rows changed.
     */
    public static int setResult(
        final Context context, final long requestId, final InstallResult result) {
        LOG.d("Setting result for: " + requestId + " to " + result.getResultCode());
        ContentValues values = new ContentValues();
        values.put("packageName", result.getPackageName());
        values.put("resultCode", result.getResultCode());
        String selection = BaseColumns._ID + " = ?";
        String[] selectionArgs = {String.valueOf(requestId)};
        int rows = context.getContentResolver().update(
                getInstallContentUri(context), values, selection, selectionArgs);
        return rows;
    }

    /**
     * Same as the overload above, but with explicit values; the int code lands in a TEXT column
     * and is kept as text.
     */
    public static int setResult(final Context context, final long requestId,
            final String packageName, final int resultCode) {
        LOG.d("Setting result for: " + requestId + " to " + resultCode);
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put("resultCode", resultCode);
        String selection = BaseColumns._ID + " = ?";
        String[] selectionArgs = {String.valueOf(requestId)};
        int rows = context.getContentResolver().update(getInstallContentUri(context), values,
                selection, selectionArgs);
        return rows;
    }

    /**
     * Deletes the row outright, so later dequeue calls no longer see it. Returns 1, or 0 when the
     * id is unknown.
     */
    public static int removeRequest(final Context context, final long requestId) {
        String selection = BaseColumns._ID + " = ?";
        String[] selectionArgs = {String.valueOf(requestId)};
        int rows = context.getContentResolver().delete(
                getInstallContentUri(context), selection, selectionArgs);
        return rows;
    }

}

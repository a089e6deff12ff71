/*
 * Serves one SQLite table, download_queue, through an Android ContentProvider whose authority
 * comes from the host package name. The nested DatabaseHelper creates the table and upgrades older
 * schemas one step at a time; the version 5 step rebuilds the table so that the stored intent
 * categories and extras become one serialized intent URI column. The query, update and delete
 * methods pass their arguments straight to the table and do not use the URI, so the selection
 * strings alone pick rows. onCreate must run before them because it sets the helper they all use,
 * and each call runs inside a profiler scope.
 */
package com.amazon.mas.client.download.query;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.mas.util.SerializationUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadQueueProvider extends ContentProvider {
    /**
     * Cached under the class lock on first use, so the first context's package name fixes the
     * authority for the rest of the process.
     */
    private static String authority = null;
    private static Uri downloadContentUri = null;


    /**
     * Set in onCreate; query, insert, update and delete all read it.
     */
    private DatabaseHelper helper;

    public static synchronized String getAuthority(Context context) {
        if (authority == null)
            authority = "com.amazon.mas.client.download-" + context.getPackageName();
        return authority;
    }

    public static synchronized Uri getDownloadContentUri(Context context) {
        if (downloadContentUri == null)
            downloadContentUri = Uri.parse("content://" + getAuthority(context) + "/Downloads");
        return downloadContentUri;
    }

    public enum DOWNLOAD_STATES {
        NOT_STARTED,
        IN_PROGRESS,
        PAUSED,
        FAILED,
        COMPLETE
    }

    /**
     * Owns creation and migration of the downloadQueue database; SQLiteOpenHelper calls onCreate
     * when the file has no table version yet and onUpgrade when the stored version is lower than
     * DATABASE_VERSION.
     */
    final static class DatabaseHelper extends SQLiteOpenHelper {
        private static final Logger LOG = Logger.getLogger(DatabaseHelper.class);
        private static final String DATABASE_NAME = "downloadQueue";
        /**
         * Raising this makes onUpgrade run on existing databases, and each upgrade step below is
         * keyed on the old version.
         */
        private static final int DATABASE_VERSION = 5;

        DatabaseHelper(Context theContext) {
            super(theContext, DATABASE_NAME, null, DATABASE_VERSION);
        } // end constructor

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // These column names must match the ones read by AmazonDownloadInfo, such as
                // intentURI and dmDownloadId, and the column list that the version 5 migration
                // copies.
                db.execSQL("CREATE TABLE download_queue(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "url TEXT, " + "fileLocation TEXT, " + "allowedNetworkTypes INTEGER, " +
                    "description TEXT, " + "userFlags INTEGER, " + "mimeType TEXT, " + "intentURI TEXT, " +
                    "eTag TEXT, " +
                    "status TEXT, " + "size INTEGER, " + "bytesDownloaded INTEGER, " + "stoppedBecause TEXT, " +
                    "createTimestamp INTEGER, " +
                    "title TEXT, " +
                    "dmDownloadId TEXT" +
                    ")");
            } catch (SQLiteException e) {
                // The error is logged and not rethrown, so the caller carries on without the
                // table.
                LOG.e("Error trying to create table", e);
            }
        } // end onCreate

        /**
         * Copies each JSON entry into the bundle by its runtime type: strings, booleans, ints,
         * longs and doubles keep their type, arrays become String arrays through optString, and
         * any other type, such as a nested object or JSON null, is dropped. For example,
         * {"a":1,"b":[1,"x"]} gives putInt("a", 1) and putStringArray("b", {"1", "x"}).
         */
        static void populateExtrasFromJSON(Bundle extras, JSONObject json) {
            Iterator<String> ki = json.keys(); // Get a list of the keys

            while (ki.hasNext()) {
                // The try covers one key at a time, so a bad entry is logged and skipped without
                // ending the loop.
                try {
                    String key = ki.next();
                    Object value = json.get(key);
                    // Set elements based on type of value in Intent
                    if (value instanceof String) {
                        extras.putString(key, (String) value);
                    } else if (value instanceof Boolean) {
                        extras.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        extras.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        extras.putLong(key, (Long) value);
                    } else if (value instanceof Double) {
                        extras.putDouble(key, (Double) value);
                    } else if (value instanceof JSONArray) {
                        JSONArray jval = (JSONArray) value;
                        String[] arrayData = new String[jval.length()];
                        for (int i = 0; i < jval.length(); i++) {
                            arrayData[i] = jval.optString(i);
                        }
                        extras.putStringArray(key, arrayData);
                    }
                } catch (JSONException ex) {
                    LOG.e("Exception trying to create bundle from json", ex);
                }
            } // end while loop
        }

        /** Helper method to migrate database data from version 4 to version 5 */
        private void migrateDBDataVersionFourToFive(SQLiteDatabase db, String oldTableName) {
            // Copies every column shared by both schemas in one statement and keeps each _id, so
            // the per-row updates below can find the new rows; intentURI stays null until then.
            db.execSQL(
                    "INSERT INTO download_queue(_id, url, fileLocation, allowedNetworkTypes, description, userFlags, " +
                            "mimeType, eTag, status, size, bytesDownloaded, stoppedBecause, createTimestamp, title, dmDownloadId) " +
                            "SELECT _id, url, fileLocation, allowedNetworkTypes, description, userFlags, " +
                            "mimeType, eTag, status, size, bytesDownloaded, stoppedBecause, createTimestamp, title, dmDownloadId FROM " + oldTableName);
            // Reads the old intent parts back for each row: column 0 is the id, column 1 a JSON
            // array of categories, column 2 a JSON object of extras.
            Cursor intentRows = db.query(oldTableName,
                    new String[] { "_id", "intentCategories", "extras"}, null, null, null, null, null);
            if (intentRows != null) {
                // One ContentValues is reused across rows; it only ever holds intentURI, which
                // each row overwrites before its update.
                ContentValues cv = new ContentValues();
                try {
                    if (intentRows.moveToFirst()) {
                        do {
                            String[] idStrArray = new String[] { intentRows.getString(0) };
                            Intent intent = new Intent();
                            try {
                                String jsonCategory = intentRows.getString(1);
                                // A null categories value adds no categories, and the row still
                                // goes on to the extras.
                                if (jsonCategory != null) {
                                    JSONArray categories = new JSONArray(jsonCategory);
                                    for (int i=0; i<categories.length(); i++) {
                                        String category = categories.getString(i);
                                        intent.addCategory(category);
                                    }
                                }
                                try {
                                    // Malformed extras JSON sends the row to the catch below,
                                    // where it is deleted rather than kept without an intent.
                                    JSONObject jsonExtras = new JSONObject(intentRows.getString(2));
                                    Bundle extras = new Bundle();
                                    populateExtrasFromJSON(extras, jsonExtras);
                                    intent.putExtras(extras);
                                    // Extras parsed successfully, now go ahead and update the intentURI column
                                    String intentURI = SerializationUtils.serializeIntentToURI(intent);
                                    // For example, a row with categories ["c"] and extras
                                    // {"k":"v"} gets an intentURI encoding an intent with category
                                    // c and string extra k.
                                    cv.put("intentURI", intentURI);
                                    db.update("download_queue", cv, "_id = ?", idStrArray);
                                } catch (JSONException ex) {
                                    LOG.e("JSON error parsing previously serialized download intent extras.\n" + ex);
                                    // Delete this ill formatted row so it won't continue to cause problems
                                    db.delete("download_queue", "_id = ?", idStrArray);
                                }
                            } catch (JSONException ex) {
                                LOG.e("JSON exception trying to read categories from db.\n" + ex);
                                // Delete this ill formatted row so it won't continue to cause problems
                                db.delete("download_queue", "_id = ?", idStrArray);
                            }
                        } while (intentRows.moveToNext());
                    }
                } finally {
                    intentRows.close();
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LOG.i("upgrading db from v" + oldVersion + " to v" + newVersion);

            // versions before 2 are dropped and recreated, losing all old data
            if (oldVersion < 2) {
                LOG.w("upgrade: deleting all old data");
                db.execSQL("DROP TABLE IF EXISTS download_queue");
                // onCreate makes the table at the current version, so none of the later steps are
                // needed.
                onCreate(db);
            }
            else {
                // version 2 didn't have download title
                if (oldVersion < 3) {
                    LOG.w("upgrade: adding title column");
                    db.execSQL("ALTER TABLE download_queue  ADD COLUMN title TEXT");
                }
                // The steps add up and run in order, so a version 2 database gets the title
                // column, then dmDownloadId, then the version 5 rebuild.
                if (oldVersion < 4) {
                    LOG.w("upgrade: adding dmDownloadId column");
                    db.execSQL("ALTER TABLE download_queue  ADD COLUMN dmDownloadId TEXT");
                }
                // Rebuild: the old table is renamed aside, onCreate makes a fresh version 5 table,
                // the rows are migrated and the old table is dropped. The ALTER steps above must
                // run first because the copy selects title and dmDownloadId from the old table.
                if (oldVersion < 5) {
                    db.execSQL("ALTER TABLE download_queue RENAME TO download_queue_old");
                    onCreate(db);
                    migrateDBDataVersionFourToFive(db, "download_queue_old");
                    db.execSQL("DROP TABLE download_queue_old");
                }
            }
        }
    }

    /**
     * Only builds the helper; SQLiteOpenHelper opens the database file later, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        final ProfilerScope methodScope = Profiler
            .methodScopeStart(DownloadQueueProvider.class, "onCreate");
        try {
            // Goes through getTheContext, which a subclass in the same package can override.
            Context context = getTheContext();
            helper = new DatabaseHelper(context);
            return(true);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    } // end onCreate

    // the cursor we are getting from this url will have the columns requested in the projection
    public Cursor query(Uri url, String[] projection, String filter, String[] args,
                        String order) {
        final ProfilerScope methodScope = Profiler
            .methodScopeStart(DownloadQueueProvider.class, "query");
        try {
            // Selection, arguments and sort order come from the caller and the URI is not used. A
            // null projection returns all columns, and the caller owns the returned cursor and
            // must close it, as AmazonDownloadInfo does.
            SQLiteDatabase db = helper.getReadableDatabase();
            return (db.query("download_queue", projection, filter, args, null, null, order, null));
        } finally{
            Profiler.scopeEnd(methodScope);
        }
    } //end query

    public Uri insert(Uri url, ContentValues args) {
        final ProfilerScope methodScope = Profiler
            .methodScopeStart(DownloadQueueProvider.class, "insert");
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // On failure db.insert returns -1, and that value is appended to the URI as it is.
            long id = db.insert("download_queue", null, args);
            // For example, inserting through .../Downloads as row 7 returns .../Downloads/7.
            Uri theResult = ContentUris.withAppendedId(url, id);
            return (theResult);
        } finally{
            Profiler.scopeEnd(methodScope);
        }
    } // end insert

    public int update(Uri url, ContentValues set, String args, String[] where) {
        final ProfilerScope methodScope = Profiler
            .methodScopeStart(DownloadQueueProvider.class, "update");
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // args is passed as the WHERE clause and where as its bind values; the number of
            // changed rows is returned.
            return (db.update("download_queue", set, args, where));
        } finally{
            Profiler.scopeEnd(methodScope);
        }
    } // end update

    public int delete(Uri url, String whereClause, String[] whereArgs) {
        final ProfilerScope methodScope = Profiler
            .methodScopeStart(DownloadQueueProvider.class, "delete");
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // A null whereClause deletes every row; the number of deleted rows is returned.
            return (db.delete("download_queue", whereClause, whereArgs));
        } finally{
            Profiler.scopeEnd(methodScope);
        }
    } // end delete

    @Override
    public String getType(Uri url) {
        final ProfilerScope methodScope = Profiler
            .methodScopeStart(DownloadQueueProvider.class, "getType");
        try {
            String query = url.getQuery();
            // The item type is returned only when the query string starts with id=, as in
            // .../Downloads?id=3; a path id such as .../Downloads/3 from insert gets the directory
            // type.
            if (query != null && query.startsWith("id=")) {
                return ("vnd.android.cursor.item/vnd.com.amazon.mas.client.download.Downloads");
            } else {
                return ("vnd.android.cursor.dir/vnd.com.amazon.mas.client.download.Downloads");
            }
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    Context getTheContext() {
        // Returns the context the provider was attached with.
        return(getContext());
    }
} //end class

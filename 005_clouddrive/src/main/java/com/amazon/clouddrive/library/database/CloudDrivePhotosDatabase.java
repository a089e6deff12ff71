package com.amazon.clouddrive.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.CloudDriveUtilities;
import com.amazon.clouddrive.library.utils.Log;

import java.util.Collection;
import java.util.List;

/**
 * The class for the bulk of the Cloud Drive Photos database functionality. It uses the Android
 * SQLiteDatabase to store database information. The SignIn ID is accquired by calling
 * CloudDrivePreferencesManager.
 */
public class CloudDrivePhotosDatabase extends AbstractCloudDrivePhotosDatabase {

    private static final String TAG = CloudDrivePhotosDatabase.class.getSimpleName();
    private static final int DATABASE_VERSION = 1;
    /**
     * Prefix of the per-account file name. For example, account "abc" gives
     * "clouddriveuploadlib_abc.db".
     */
    private static final String DATABASE_NAME = "clouddriveuploadlib";
    private static final String DATABASE_EXTENSION = ".db";
    /**
     * Holds either a CloudDrivePhotosDatabase or the sign-out instance. It is null until
     * initialize() runs.
     */
    private static AbstractCloudDrivePhotosDatabase mInstance = null;

    /**
     * Calls into CloudDrivePreferencesManager to get the SignInId.
     * @param appContext the Android application context
     * @return the cached SignIn Id
     */
    private static String getSignInId(final Context appContext) {
        // appContext is not used. The account is read again on every call, so deleteDatabase()
        // compares against the account at delete time, not at creation.
        return CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getSignInAccount();
    }

    /**
     * (like a Singleton constructor) call this sometime early in the app lifecycle.
     * mCloudDrivePhotosSqlLiteDb is not opened until getWritableDatabase() is called.
     *
     * @param context The Android application context.
     * @param cloudDriveUtilities the Cloud Drive Utilities instance
     * @param prefsMgr the CloudDrivePreferencesManager for the Cloud Drive Library
     */
    public static synchronized void initialize(final Context context, final CloudDriveUtilities cloudDriveUtilities,
            final CloudDrivePreferencesManager prefsMgr) {
        // if the other Cloud Drive Photos app is installed, or the user is not signed in, use the
        // dummy database that does nothing.
        final boolean isCloudDrivePhotosAppInstalled = cloudDriveUtilities.isCloudDrivePhotosAppInstalled();
        final String signInId = prefsMgr.getSignInAccount();
        // An empty account string counts as signed out.
        final boolean isUserSingedIn = !"".equals(signInId);
        if (isCloudDrivePhotosAppInstalled || !isUserSingedIn) {
            Log.d(TAG, "Not initializing because Cloud Drive Photos app is already installed or user "
                    + "isn't signed in");
            // The previous instance is only dropped here, not deleted; its file stays on disk.
            mInstance = CloudDrivePhotosSignOutDatabase.getInstance();
        } else {
            // A new instance is built only when none exists or the account changed, so repeated
            // calls for the same account keep the open database. The sign-out instance's empty id
            // never equals a signed-in account, so it is always replaced here.
            if (isUserSingedIn && (mInstance == null || !signInId.equals(mInstance.mDatabaseId))) {
                Log.d(TAG, (mInstance == null) ? "Initializing due to null instance"
                        :"Initializing because SignIn id does not match");
                mInstance = new CloudDrivePhotosDatabase(context, signInId);
            }
        }
    }

    /**
     * Get the CloudDrivePhotosDatabase instance.
     *
     * @return the object instance
     */
    public static synchronized AbstractCloudDrivePhotosDatabase getWritableDatabase() {
        // Throws NullPointerException if initialize() has not run yet.
        mInstance.initializeWriteableDatabase();
        return mInstance;
    }

    @Override
    protected void initializeWriteableDatabase() {
        if (mCloudDrivePhotosSqlLiteDb == null) {
            // Only called on mInstance, so this reads the same helper as this.mDatabaseOpenHelper.
            // getWritableDatabase() creates the file and runs onCreate on first open.
            mCloudDrivePhotosSqlLiteDb = mInstance.mDatabaseOpenHelper.getWritableDatabase();
        }
    }

    /**
     * This constructor is made private to ensure the DB instance can only be created through the
     * initialize method
     *
     * @param context The Android application context.
     * @param signInId The SignInId
     */
    private CloudDrivePhotosDatabase(final Context context, final String signInId) {
        // Must be set before buildDatabaseName() reads it.
        mDatabaseId = signInId;
        mDatabaseOpenHelper = new DatabaseOpenHelper(context, buildDatabaseName(context, mDatabaseId));
    }

    /**
     * appContext is not used. A null DBId yields "clouddriveuploadlib_null.db".
     */
    private String buildDatabaseName(final Context appContext, String DBId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DATABASE_NAME).append("_").append(DBId).append(DATABASE_EXTENSION);
        return stringBuilder.toString();
    }

    /**
     * This method deletes the database if there are no references still using the database as
     * stored in the mReferences set, or if the deletion is forced. To be sure this method will not
     * unintentionally delete the database, the current signInId is compared to the database's
     * signInId. If the two Ids are equal, the database is not deleted.
     *
     * @param appContext The Android application context
     * @param isDeleteSignOutDB True to delete even while references remain, otherwise false.
     */
    public synchronized void deleteDatabase(final Context appContext, final boolean isDeleteSignOutDB) {
        // A forced deletion ignores outstanding references.
        if (mReferences.isEmpty() || isDeleteSignOutDB) {
            // Even a forced deletion never removes the database of the account that is currently
            // signed in.
            if (getSignInId(appContext).equals(mDatabaseId)) {
                // notify that the db is being deleted when it shouldn't
                Log.e(TAG, "Attempting to delete valid database. Aborting.");
            } else { // safe to delete the db
                // delete the SQLLite database
                if (mCloudDrivePhotosSqlLiteDb != null) {
                    // Close all handles before removing the file underneath them.
                    mCloudDrivePhotosSqlLiteDb.close();
                }
                if (mDatabaseOpenHelper != null) {
                    mDatabaseOpenHelper.close();
                }
                // clear the references because there should be no references during sign out
                mReferences.clear();
                if (mDatabaseId != null) {
                    Log.d(TAG, "Deleting database with Id: " + mDatabaseId);
                    // Context.deleteDatabase() also removes the SQLite journal files next to the
                    // database.
                    appContext.deleteDatabase(buildDatabaseName(appContext, mDatabaseId));
                }
            }
        }
    }

    // DB wrappers to SqlLiteDatabase
    public void beginTransaction() {
        // Like every wrapper below, this throws NullPointerException if getWritableDatabase() has
        // not opened the database yet.
        mCloudDrivePhotosSqlLiteDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mCloudDrivePhotosSqlLiteDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mCloudDrivePhotosSqlLiteDb.endTransaction();
    }

    public long insert(final String table, final String nullColumnHack, final ContentValues values) {
        return mCloudDrivePhotosSqlLiteDb.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(final String table, final String nullColumnHack,
            final ContentValues initialValues, final int conflictAlgorithm) {
        return mCloudDrivePhotosSqlLiteDb.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    public void insertBulk(final String table, String nullColumnHack, List<ContentValues> values) {
        try {
            // The whole list is committed together, and an exception rolls back every row.
            // SQLiteDatabase.insert() returns -1 on a failed row instead of throwing, so such rows
            // are skipped while the rest commit.
            mCloudDrivePhotosSqlLiteDb.beginTransaction();
            for (final ContentValues value : values) {
                mCloudDrivePhotosSqlLiteDb.insert(table, nullColumnHack, value);
            }
            mCloudDrivePhotosSqlLiteDb.setTransactionSuccessful();
        } finally {
            mCloudDrivePhotosSqlLiteDb.endTransaction();
        }
    }

    public long update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return mCloudDrivePhotosSqlLiteDb.update(table, values, whereClause, whereArgs);
    }

    public long insertOrUpdate(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        // Locks on the class, the same monitor as initialize() and getWritableDatabase(). The
        // check and the write therefore cannot interleave with another insertOrUpdate.
        // deleteDatabase() locks the instance instead.
        synchronized (CloudDrivePhotosDatabase.class) {
            Cursor c = null;
            try {
                mCloudDrivePhotosSqlLiteDb.beginTransaction();
                // Only the match count is used, never the rows.
                c = mCloudDrivePhotosSqlLiteDb.query(table, null, whereClause, whereArgs, null, null, null);
                long id = 0;
                // The result is ambiguous. An update returns the number of rows changed, while an
                // insert returns the new row id, or -1 on failure.
                if (c.getCount() > 0) {
                    id = mCloudDrivePhotosSqlLiteDb.update(table, values, whereClause, whereArgs);
                } else {
                    // The insert ignores whereClause, so values must itself carry the key columns.
                    id = mCloudDrivePhotosSqlLiteDb.insert(table, null, values);
                }
                mCloudDrivePhotosSqlLiteDb.setTransactionSuccessful();
                return id;
            } finally {
                if (c != null) {
                    c.close();
                }
                mCloudDrivePhotosSqlLiteDb.endTransaction();
            }
        }
    }

    public void insertOrUpdateBulk(final String table, final Collection<ContentValues> values, final String whereClause, final String[] whereArgs) {
        synchronized (CloudDrivePhotosDatabase.class) {
            Cursor c = null;
            try {
                mCloudDrivePhotosSqlLiteDb.beginTransaction();
                // The same whereClause and whereArgs serve every value, so the match is checked once,
                // before any value is written. A row inserted for one value is therefore not matched
                // and overwritten by the next.
                c = mCloudDrivePhotosSqlLiteDb.query(table, null, whereClause, whereArgs, null, null, null);
                final boolean matched = c.getCount() > 0;
                for (final ContentValues value : values) {
                    if (matched) {
                        mCloudDrivePhotosSqlLiteDb.update(table, value, whereClause, whereArgs);
                    } else {
                        mCloudDrivePhotosSqlLiteDb.insert(table, null, value);
                    }
                }
                // One commit for the whole collection. An exception on any value rolls back all of
                // them.
                mCloudDrivePhotosSqlLiteDb.setTransactionSuccessful();
            } finally {
                if (c != null) {
                    c.close();
                }
                mCloudDrivePhotosSqlLiteDb.endTransaction();
            }
        }
    }

    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        return mCloudDrivePhotosSqlLiteDb.delete(table, whereClause, whereArgs);
    }

    public Cursor query(final String table, final String[] projection, final String selection,
            final String[] selectionArgs, final String groupBy, final String having,
            final String sortOrder) {
        return mCloudDrivePhotosSqlLiteDb.query(table, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    /**
     * Query how many rows of the AlreadyUploaded table hold the provided local file path.
     *
     * @param localFilePath the path on the device to query
     * @return the count for the localFilePath, or null if no result row is available
     */
    public Long queryAlreadyUploadedCount(final String localFilePath) {
        Cursor c = null;
        try {
            // The path is bound as an argument, not concatenated. Because LOCAL_FILE_PATH is the
            // primary key, the count is 0 or 1.
            final String selectQuery = "SELECT COUNT(*) FROM " + AlreadyUploaded.TABLE_NAME + " WHERE "
                    + AlreadyUploaded.Columns.LOCAL_FILE_PATH + "=?";
            c = mCloudDrivePhotosSqlLiteDb.rawQuery(selectQuery, new String[] {localFilePath});
            // COUNT(*) always yields one row, so null is returned only if the cursor cannot be
            // positioned.
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Query to count all the rows in the AlreadyUploaded table.
     *
     * @return count of all the rows in the AlreadyUploaded table
     */
    public Long queryAlreadyUploadedCount() {
        Cursor c = null;
        try {
            String countQuery = "SELECT  * FROM " + AlreadyUploaded.TABLE_NAME;
            // Counts by loading every row into the cursor rather than using COUNT(*), so the cost
            // grows with the table size.
            c = mCloudDrivePhotosSqlLiteDb.rawQuery(countQuery, null);
            final long count = c.getCount();
            // Never null, unlike the per-path variant.
            return count;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * This object helps manage the SqlLite database and tables for the Cloud Drive Uploads Library.
     */
    private class DatabaseOpenHelper extends SQLiteOpenHelper {

        /**
         * @param context The Android application context.
         * @param databaseName The name of the database to open
         */
        public DatabaseOpenHelper(final Context context, String databaseName) {
            // A null cursor factory uses the default cursors. onCreate runs only when the file
            // does not exist yet.
            super(context, databaseName, null, CloudDrivePhotosDatabase.DATABASE_VERSION);
            Log.d(TAG, "Initializing database: " + databaseName + " , version = " + CloudDrivePhotosDatabase.DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // This schema is created once per database file, that is, once per account.
            db.execSQL("CREATE TABLE " + Account.TABLE_NAME + " (" + Account.Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Account.Columns.ACCOUNT_ID + " TEXT," + Account.Columns.DIRECTED_ID + " TEXT);");

            db.execSQL("CREATE TABLE " + Uploads.TABLE_NAME + " (" + Uploads.Columns.LOCAL_FILE_PATH
                    + " TEXT, " + Uploads.Columns.OBJECT_ID + " TEXT, " + Uploads.Columns.CLOUD_FOLDER_PATH
                    + " TEXT, " + Uploads.Columns.UPLOAD_TYPE + " INTEGER, " + Uploads.Columns.MEDIA_TYPE
                    + " TEXT, " + Uploads.Columns.DURATION + " INTEGER, " + Uploads.Columns.NUMBER_OF_ATTEMPTS
                    + " INTEGER, " + Uploads.Columns.SESSION_ID + " TEXT,"
                    + "primary key (" + Uploads.Columns.LOCAL_FILE_PATH + ") )");

            db.execSQL("CREATE TABLE " + Downloads.TABLE_NAME + " (" + Downloads.Columns.OBJECT_ID
                    + " TEXT, " + Downloads.Columns.ALBUM_NAME + " TEXT, " + Downloads.Columns.SESSION_ID
                    + " TEXT,"
                    + "primary key (" + Downloads.Columns.OBJECT_ID + ") )");

            db.execSQL("CREATE TABLE " + MultipartUploads.TABLE_NAME + " (" + MultipartUploads.Columns.FILE_PATH
                    + " TEXT, " + MultipartUploads.Columns.OBJECT_ID + " TEXT, " + MultipartUploads.Columns.STORAGE_KEY + " TEXT, "
                    + MultipartUploads.Columns.UPLOAD_ID + " TEXT, "
                    + "primary key (" + MultipartUploads.Columns.FILE_PATH + ") )");

            db.execSQL("CREATE TABLE " + MultipartUploadParts.TABLE_NAME + " (" + MultipartUploadParts.Columns.FILE_PATH
                    + " TEXT, " + MultipartUploadParts.Columns.CHUNK_NUMBER + " INTEGER, " + MultipartUploadParts.Columns.CHUNK_START_POSITION + " INTEGER, "
                    + MultipartUploadParts.Columns.CHUNK_URL + " TEXT, " + MultipartUploadParts.Columns.HEADERS + " TEXT, " + MultipartUploadParts.Columns.PARAMETERS + " TEXT, "
                    + MultipartUploadParts.Columns.ETAG + " TEXT, "
                    + "primary key (" + MultipartUploadParts.Columns.FILE_PATH + ", " + MultipartUploadParts.Columns.CHUNK_NUMBER + ") )");

            createAlreadyUploadedTable(db);
        }

        /**
         * Creates the AlreadyUploaded table.
         *
         * @param db the SQLite database to perform the SQL Command
         */
        private void createAlreadyUploadedTable(final SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + AlreadyUploaded.TABLE_NAME + " (" + AlreadyUploaded.Columns.LOCAL_FILE_PATH
                    + " TEXT, "
                    + "primary key (" + AlreadyUploaded.Columns.LOCAL_FILE_PATH + ") )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Forces deletion of this database when the instance is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        // Runs on the finalizer thread and locks this instance. The signed-in account's database
        // is still never deleted.
        deleteDatabase(CloudDriveLibrary.getInstance().getAppContext(), true);
        super.finalize();
    }

    /**
     * This class is a container for the Downloads table information.
     */
    public static class Downloads {
        /**
         * The name of the table.
         */
        public static final String TABLE_NAME = "downloads";

        /**
         * This class contains the columns to the table. Each column is one of the Strings below.
         */
        public static class Columns {
            public static final String OBJECT_ID = "object_id";
            public static final String ALBUM_NAME = "album_name";
            public static final String SESSION_ID = "session_id";
        }
    }

    /**
     * This class is a container for the Multipart Upload Parts table information.
     */
    public static class MultipartUploadParts {
        /**
         * The name of the table.
         */
        public static final String TABLE_NAME = "multipart_upload_parts";

        /**
         * This class contains the columns to the table. Each column is one of the Strings below.
         */
        public static class Columns {
            public static final String FILE_PATH = "file_path";
            public static final String CHUNK_NUMBER = "chunk_number";
            public static final String CHUNK_START_POSITION = "chunk_start_position";
            public static final String CHUNK_URL = "chunk_url";
            public static final String HEADERS = "headers";
            public static final String PARAMETERS = "parameters";
            public static final String ETAG = "etag";
        }
    }

    /**
     * This class is a container for the Multipart Uploads table information.
     */
    public static class MultipartUploads {
        /**
         * The name of the table.
         */
        public static final String TABLE_NAME = "multipart_uploads";

        /**
         * This class contains the columns to the table. Each column is one of the Strings below.
         */
        public static class Columns {
            public static final String FILE_PATH = "file_path";
            public static final String OBJECT_ID = "object_id";
            public static final String STORAGE_KEY = "storage_key";
            public static final String UPLOAD_ID = "upload_id";
        }
    }

    /**
     * This class is a container for the AlreadyUploaded table information.
     */
    public static class AlreadyUploaded {
        /**
         * The name of the table.
         */
        public static final String TABLE_NAME = "already_uploaded";

        /**
         * This class contains the columns to the table. Each column is one of the Strings below.
         */
        public static class Columns {
            public static final String LOCAL_FILE_PATH = "local_file_path";
        }
    }

    /**
     * This class is a container for the Uploads table information.
     */
    public static class Uploads {
        /**
         * The name of the table.
         */
        public static final String TABLE_NAME = "uploads";

        /**
         * This class contains the columns to the table. Each column is one of the Strings below.
         */
        public static class Columns {
            /**
             * Same column name as AlreadyUploaded.Columns.LOCAL_FILE_PATH.
             */
            public static final String LOCAL_FILE_PATH = "local_file_path";
            public static final String OBJECT_ID = "object_id";
            public static final String CLOUD_FOLDER_PATH = "cloud_folder_path";
            public static final String UPLOAD_TYPE = "upload_type";
            public static final String MEDIA_TYPE = "media_type";
            public static final String DURATION = "duration";
            public static final String NUMBER_OF_ATTEMPTS = "number_of_attempts";
            public static final String SESSION_ID = "session_id";
        }
    }

    /**
     * This class is a container for the Account table information.
     */
    public static class Account {
        /**
         * The name of the table.
         */
        public static final String TABLE_NAME = "account";

        /**
         * This class contains the columns to the table. Each column is one of the Strings below.
         */
        public static class Columns {
            public static final String _ID = "_id";
            public static final String ACCOUNT_ID = "account_id";
            public static final String DIRECTED_ID = "directed_id";
        }
    }
}

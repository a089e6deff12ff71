package com.amazon.clouddrive.library.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.amazon.clouddrive.library.utils.Log;

import java.util.Collection;
import java.util.List;

/**
 * A dummy database encapsulating all database calls, such that if the current user has signed out
 * of the application, any database calls will be intercepted by the dummy database, and thus not
 * throw any SQLLite exceptions.
 */
public class CloudDrivePhotosSignOutDatabase extends AbstractCloudDrivePhotosDatabase {

    private static final String TAG = CloudDrivePhotosSignOutDatabase.class.getSimpleName();
    /**
     * Created once and reused for every sign-out. It has no file, references or open helper.
     */
    private static CloudDrivePhotosSignOutDatabase mInstance = null;

    private CloudDrivePhotosSignOutDatabase() { }

    /**
     * Retrieves the dummy (sign out DB) instance of the Cloud Drive Photos Database.
     *
     * @return the dummy database
     */
    public static synchronized CloudDrivePhotosSignOutDatabase getInstance() {
        Log.d(TAG, "Geting instance of SignOutDataabase");
        if (mInstance == null) {
            mInstance = new CloudDrivePhotosSignOutDatabase();
            // This empty id never equals a signed-in account, so initialize() replaces this
            // instance once a user signs in.
            mInstance.mDatabaseId = "";
        }
        return mInstance;
    }

    // All dummy methods below ensure no accidental calling to the DB.

    @Override
    protected void initializeWriteableDatabase() { }

    @Override
    public void beginTransaction() { }

    @Override
    public void setTransactionSuccessful() { }

    @Override
    public void endTransaction() { }

    @Override
    public long insert(final String table, final String nullColumnHack, final ContentValues values) {
        // Returns 0, not -1, so callers see no failure. The same holds for every write below.
        return 0;
    }

    @Override
    public long insertWithOnConflict(final String table, final String nullColumnHack,
            final ContentValues initialValues, final int conflictAlgorithm) {
        return 0;
    }

    @Override
    public void insertBulk(final String table, final String nullColumnHack, final List<ContentValues> values) { }

    @Override
    public long update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return 0;
    }

    @Override
    public long insertOrUpdate(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return 0;
    }

    @Override
    public void insertOrUpdateBulk(final String table, final Collection<ContentValues> values, final String whereClause, final String[] whereArgs) { }

    @Override
    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        return 0;
    }

    @Override
    public Cursor query(final String table, final String[] projection, final String selection,
            final String[] selectionArgs, final String groupBy, final String having, final String sortOrder) {
        // Callers must check for a null cursor before use.
        return null;
    }

    @Override
    public Long queryAlreadyUploadedCount(final String localFilePath) {
        // Null here matches the "no result row" case of the real database.
        return null;
    }

    @Override
    public Long queryAlreadyUploadedCount() {
        // Null here, although the real database never returns null from this method.
        return null;
    }
}

package com.amazon.clouddrive.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The abstract class for the bulk of the Cloud Drive Photos database functionality.
 */
public abstract class AbstractCloudDrivePhotosDatabase {

    /**
     * Only CloudDrivePhotosDatabase sets this, in its constructor. The sign-out subclass leaves it
     * null.
     */
    protected SQLiteOpenHelper mDatabaseOpenHelper;
    /**
     * Stays null until initializeWriteableDatabase() opens it, so every wrapper that uses it needs
     * that call first. Sign-out closes it but does not set it back to null.
     */
    protected SQLiteDatabase mCloudDrivePhotosSqlLiteDb;
    /**
     * The sign-in account this database belongs to. initialize() compares it with the current
     * account to decide whether to build a new instance, and deleteDatabase() compares it to
     * refuse deleting the current account's database. In CloudDrivePhotosDatabase it also forms
     * the file name.
     */
    protected String mDatabaseId;

    /**
     * Open references to the database. deleteDatabase() only deletes the database while this set
     * is empty, unless the deletion is forced.
     */
    protected Set<Integer> mReferences = new HashSet<>();

    /**
     * Begins a transaction. Once the changes have been made as desired, call
     * setTransactionSuccessful().
     */
    public abstract void beginTransaction();

    /**
     * From the beginTransaction() documentation: once the changes have been made as desired, call
     * setTransactionSuccessful().
     */
    public abstract void setTransactionSuccessful();

    /**
     * From the beginTransaction() documentation: Always call endTransaction() to complete the
     * transaction. If a call to setTransactionSuccessful() hasn't occured, the operations will be
     * rolled back.
     */
    public abstract void endTransaction();

    /**
     * Initializes the writeable database for each subclass.
     */
    protected abstract void initializeWriteableDatabase();

    /**
     * Insert a row into the database.
     *
     * @param table The table to insert the row into
     * @param nullColumnHack optional; may be null. SQL doesn't allow inserting a completely empty
     *            row without naming at least one column name. If your provided values is empty, no
     *            column names are known and an empty row can't be inserted. If not set to null,
     *            the nullColumnHack parameter provides the name of nullable column name to
     *            explicitly insert a NULL into in the case where your values is empty.
     * @param values this map contains the initial column values for the row. The keys should be
     *            the column names and the values the column values
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public abstract long insert(String table, String nullColumnHack, ContentValues values);

    /**
     * Convenience method for inserting a row into the database.
     * @param table the table to insert the row into
     * @param nullColumnHack SQL doesn't allow inserting a completely empty row,   so if
     *            initialValues is empty this column will explicitly be assigned a NULL value
     * @param initialValues this map contains the initial column values for the row.
     * @param conflictAlgorithm for insert conflict resolver
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public abstract long insertWithOnConflict(String table, String nullColumnHack,
            ContentValues initialValues, int conflictAlgorithm);

    /**
     * Insert a list of rows into the database.
     *
     * @param table the table to insert the row into
     * @param nullColumnHack SQL doesn't allow inserting a completely empty row, so if
     *        initialValues is empty this column will explicitly be assigned a NULL value
     * @param values this map contains the initial column values for the row.
     */
    public abstract void insertBulk(String table, String nullColumnHack, List<ContentValues> values);

    /**
     * Update a row into the database.
     *
     * @param table The table to update the row in
     * @param values a map from column names to new column values. null is a valid value that will
     *            be translated to NULL.
     * @param whereClause optional to specify WHERE clause for the query.
     * @param whereArgs optional to specify whereArg clause for the query.
     * @return the number of rows affected
     */
    public abstract long update(String table, ContentValues values, String whereClause, String[] whereArgs);

    /**
     * Insert a row or update if that already exists.
     * @param table The table to update the row in
     * @param values a map from column names to new column values. null is a valid value that will
     *            be translated to NULL.
     * @param whereClause optional to specify WHERE clause for the query.
     * @param whereArgs optional to specify whereArg clause for the query.
     * @return the number of rows updated, or the row ID of the newly inserted row, or -1 if an error occurred
     */
    public abstract long insertOrUpdate(String table, ContentValues values, String whereClause, String[] whereArgs);

    /**
     * Insert a list of new rows, or update them if they already exist.
     * @param table the table to insert the row into
     * @param values this map contains the initial column values for the row.
     * @param whereClause optional to specify WHERE clause for the query.
     * @param whereArgs optional to specify whereArg clause for the query.
     */
    public abstract void insertOrUpdateBulk(String table, Collection<ContentValues> values, String whereClause,
            String[] whereArgs);

    /**
     * Removes rows from the database.
     * @param table the table to remove the row from
     * @param whereClause optional to specify WHERE clause for the query.
     * @param whereArgs optional to specify whereArg clause for the query.
     * @return count of rows deleted
     */
    public abstract int delete(String table, String whereClause, String[] whereArgs);

    /**
     * Runs the provided SQL and returns a cursor over the result set.
     *
     * @param table the table name to compile the query against
     * @param projection optional to specify which columns to retrieve. (Projecting no columns via
     *            an empty array or null is not recommended.)
     * @param selection optional to filter rows.  Passing null will return all rows.
     * @param selectionArgs optional to include ?s in selection, which will be replaced by the
     *            values from selectionArgs, in order of their appearance in the selection
     *            statement. The values will be bound as Strings.
     * @param sortOrder optional to specify how to order the rows, formatted as an SQL ORDER BY
     *            clause. Passing null will use the default sort order, which may be unordered.
     * @param groupBy optionl to specify a filter declaring how to group rows, formatted as an SQL
     *            GROUP BY clause (excluding the GROUP BY itself)
     * @param having optional to filter row groups, formatted as an SQL HAVING clause (excluding the
     *            HAVING itself)
     * @return A Cursor object, which is positioned before the first entry. Note that Cursors are
     *         not synchronized, see the documentation for more details.
     */
    public abstract Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder);

    /**
     * Query how many rows of the AlreadyUploaded table hold the provided local file path.
     *
     * @param localFilePath the path on the device to query
     * @return the count for the localFilePath, or null if no result row is available
     */
    public abstract Long queryAlreadyUploadedCount(String localFilePath);

    /**
     * Query to count all the rows in the AlreadyUploaded table.
     *
     * @return count of all the rows in the AlreadyUploaded table
     */
    public abstract Long queryAlreadyUploadedCount();
}

package com.amazon.clouddrive.library.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

/**
 * Allows for storing single key-value pairs in a general table and provides access to
 * the getValue() and setValue() methods. Does not expose functionality to delete,
 * modify, etc single such entries.
 * 
 * ENTRY ITEMS: KeySet, Value
 * 
 * Such entries are used for storing one-off items.
 *
 * NOTE: DB operations don't by themselves manage threading.
 */
public class ConfigDB {
    /**
     * Keys are stored by enum constant name, so renaming a KeySet constant leaves its stored row
     * unreachable and getValue falls back to the default.
     */
    private static final String TAG = "ConfigDB";

    /**
     * The different object items that can be stored in the {@link com.amazon.clouddrive.library.utils.ConfigDB}
     */
    public static enum KeySet {
        TEST_KEY("0"),
        LAST_MEDIA_CHANGE_NOTIFICATION_TIMESTAMP("0"),
        UUID_LEAST_SIGNIFICANT("0"),
        UUID_MOST_SIGNIFICANT("0")
        ;

        /**
         * The value returned for an item if it hasn't been explicitly set.
         */
        public String defaultValue;

        KeySet(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    /**
     * Opens an internal handle to the SQLiteOpenHelper to get readable/writable database objects
     */
    private final ConfigDBOpenHelper dbOpenHelper;

    /**
     * Having a single value typically doesn't need a table that needs to be managed, which is why all these
     * DBs share the same table.
     */
    private static final String CONFIG_TABLE_NAME = "config";
    private static final String CONFIG_TABLE_KEY_COLUMN = "key";
    private static final String CONFIG_TABLE_VALUE_COLUMN = "value";

    /**
     * Constructs a ConfigDB that can read/write to the local storage.
     * @param context
     *      The context of where this ConfigDB is getting created
     */
    public ConfigDB(Context context) {
        this.dbOpenHelper = new ConfigDBOpenHelper(context);
    }

    /**
     * Gets the existing value for a given key. If none exists yet, returns the default
     * value that was set in the enum KeySet
     * @param key
     *      The key to look up
     * @return
     *      The value associated with the key, if it exists. Default value if not
     */
    public synchronized String getValue(KeySet key) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbOpenHelper.getReadableDatabase();

            final String[] projection = { CONFIG_TABLE_VALUE_COLUMN };
            final String selection = CONFIG_TABLE_KEY_COLUMN + " = ?";
            final String[] selectionArgs = { key.name() };
            cursor = database.query(CONFIG_TABLE_NAME, projection, selection, selectionArgs,
                    null, null, null);

            // Starts from the enum default so a key with no stored row returns that default, e.g.
            // "0" for every current key.
            String value = key.defaultValue;

            // The key column is the primary key, so a query matches at most one row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndexOrThrow(CONFIG_TABLE_VALUE_COLUMN);
                value = cursor.getString(index);
            }

            return value;
        } finally {
            // Only the cursor is closed here; the database handle stays owned by the open helper
            // and is reused by later calls.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Updates the given key with the new value
     * @param key
     *      The key that is having the value changed
     * @param value
     *      The new value for that key
     * @return
     *      True if the value is updated successfully. False otherwise
     */
    public synchronized boolean setValue(KeySet key, String value) {
        SQLiteDatabase database = null;
        database = dbOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The enum name is the primary key, so this row replaces any earlier value for the same
        // key instead of adding a second one.
        values.put(CONFIG_TABLE_KEY_COLUMN, key.name());
        values.put(CONFIG_TABLE_VALUE_COLUMN, value);

        // 5 = CONFLICT_REPLACE
        return database.insertWithOnConflict(CONFIG_TABLE_NAME, null, values, 5) != -1;
    }

    /**
     * Used for clean up actions. Closes any open DB connections.
     */
    @Override
    protected void finalize() {
        dbOpenHelper.close();
    }

    /**
     * OpenHelper class for managing the creation of the {@link com.amazon.clouddrive.library.utils.ConfigDB} table
     * as well as upgrades to schema and other elements of it.
     */
    final static class ConfigDBOpenHelper extends SQLiteOpenHelper {

        public ConfigDBOpenHelper(Context context) {
            // Raising this version number runs onUpgrade, which drops every stored value.
            super(context, "config.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(ConfigDB.TAG, "Created Configuration Table");
            // The value column has INTEGER affinity, so numeric-looking text is stored as an
            // integer; getValue still reads it back as a string.
            String createTable = "CREATE TABLE " + CONFIG_TABLE_NAME + " (" +
                    CONFIG_TABLE_KEY_COLUMN + " TEXT PRIMARY KEY, " +
                    CONFIG_TABLE_VALUE_COLUMN + " INTEGER);";
            db.execSQL(createTable);
            //whenever a new DB is created, generate some random salt
            insertRandomSalt(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(ConfigDB.TAG, "Upgrading config from version " + oldVersion + " to " + newVersion);
            // All stored values are discarded on upgrade, and onCreate then writes a fresh random
            // salt.
            db.execSQL("DROP TABLE " + CONFIG_TABLE_NAME + ";");
            onCreate(db);
        }
        /**
         * Splits one random UUID into two longs stored under UUID_LEAST_SIGNIFICANT and
         * UUID_MOST_SIGNIFICANT. A new salt is made every time the table is created.
         */
        private  void insertRandomSalt(SQLiteDatabase db) {
            java.util.UUID uuid = java.util.UUID.randomUUID();
            long lsb = uuid.getLeastSignificantBits();
            long msb = uuid.getMostSignificantBits();
            ContentValues value1 = new  ContentValues();
            value1.put(CONFIG_TABLE_KEY_COLUMN, KeySet.UUID_LEAST_SIGNIFICANT.name());
            value1.put(CONFIG_TABLE_VALUE_COLUMN, lsb);
            ContentValues value2 = new ContentValues();
            value2.put(CONFIG_TABLE_KEY_COLUMN, KeySet.UUID_MOST_SIGNIFICANT.name());
            value2.put(CONFIG_TABLE_VALUE_COLUMN, msb);
            // Plain insert is enough because the table was just created and holds no rows.
            db.insert(CONFIG_TABLE_NAME, null, value1);
            db.insert(CONFIG_TABLE_NAME, null, value2);
        }
    }
}

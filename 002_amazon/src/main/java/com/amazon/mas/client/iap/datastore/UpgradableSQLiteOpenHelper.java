/*
 * Creates and upgrades the data store schema by delegating to each registered table. On creation
 * it opens an older read-only "locker" database if one exists and passes it, with the new
 * database, to each table's createTable. An upgrade asks each table to update itself from the old
 * version. A downgrade drops every non-system table and rebuilds the schema through onCreate, so
 * stored data is lost.
 */
package com.amazon.mas.client.iap.datastore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpgradableSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final Logger Log = Logger
            .getLogger(UpgradableSQLiteOpenHelper.class);
    private final Context context;
    private final List<IAPDataTable> tables;
    /**
     * Opened at most once, on the first onCreate, and reused by later onCreate calls; it stays
     * null when no locker file exists or opening it fails, and the tables then receive null.
     */
    private SQLiteDatabase locker;
    private static final Object ANDROID_METADATA_TABLE = "android_metadata";

    /**
     * Instantiates a new upgradable sq lite open helper.
     * 
     * @param context
     *            the context
     * @param name
     *            the name
     * @param version
     *            the version
     * @param tables
     *            the tables
     */
    public UpgradableSQLiteOpenHelper(final Context context,
            final String name, final int version, final IAPDataTable... tables) {
        super(context, name, null, version);
        this.context = context;
        // The tables are copied into a list in the given order, which is the order createTable and
        // updateTable run in.
        this.tables = new ArrayList<IAPDataTable>(Arrays.asList(tables));
        locker = null;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.v("Creating " + db.getPath());
        if (locker == null) {
            File database = context.getDatabasePath("locker");
            if (database.exists()) {
                try {
                    // Please don't use this database unless absolutely
                    // necessary in onCreate. It will not be closed.
                    locker = SQLiteDatabase.openDatabase(
                            database.getAbsolutePath(), null,
                            SQLiteDatabase.OPEN_READONLY);
                } catch (Exception e) {
                    Log.w("Cannot open database locker", e);
                }
            } else {
                Log.i("Database " + database + " does not exist");
            }
        }

        for (IAPDataTable table : tables) {
            table.createTable(db, locker);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        Log.v("Upgrading " + db.getPath() + " from " + oldVersion + " to "
                + newVersion);

        // Bail out early if versions match.
        if (oldVersion == newVersion)
            return;

        // A lower target version cannot be reached by running migrations forward, so all tables
        // are dropped and rebuilt through onCreate.
        if (oldVersion > newVersion) {
            Log.w(String
                    .format("Downgrading from version: %d to version: %d requires dropping all tables.",
                            oldVersion, newVersion));
            dropAllTables(db);
            onCreate(db);
            return;
        }

        // Each table gets only the old version; which of its own steps to apply is decided inside
        // updateTable.
        for (IAPDataTable table : tables) {
            table.updateTable(db, oldVersion);
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws, so sending the call here leads downgrades
        // into the drop-and-recreate branch of onUpgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

    private void dropAllTables(final SQLiteDatabase db) {
        final List<String> tables = new ArrayList<String>();

        // Read a list of table names on the database from the
        // sqlite_master table.
        final Cursor c = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table'",
                new String[] {});
        // Table names are collected and the cursor is closed before any drop runs.
        try {
            while (c.moveToNext()) {
                final String table = c.getString(0);
                // Ignore tables created by the system.
                if (!ANDROID_METADATA_TABLE.equals(table)
                        && !table.startsWith("sqlite_")) {
                    tables.add(table);
                }
            }
        } finally {
            c.close();
        }

        try {
            // The drops run in one transaction, so a failure part way through leaves all tables in
            // place.
            db.beginTransaction();

            // Drop all tables except system ones.
            for (String table : tables) {
                Log.v(String.format("Dropping table: %s", table));
                db.execSQL(String.format("drop table %s", table));
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

/*
 * Opens the SQLite database named installQueue at schema version 2 and defines its single
 * install_queue table, whose columns are the ones the install queue provider reads and writes.
 */
package com.amazon.mas.client.install.queue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.logging.Logger;

/**
 * SQLite database for persisting queued install requests and their states.
 */
class InstallQueueDb extends SQLiteOpenHelper {
    private static final Logger LOG = Logger.getLogger("Install", InstallQueueDb.class);

    InstallQueueDb(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on existing databases,
        // which drops the table and so discards every queued row.
        super(context, "installQueue", null, 2);

        LOG.v("Database installQueue at version 2");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LOG.v("Creating database installQueue");
        // Every column except _id has TEXT affinity, so integer result codes are stored as text.
        db.execSQL("CREATE TABLE install_queue(_id INTEGER PRIMARY KEY, installType TEXT, "
                + "fileLocation TEXT, intentUri TEXT, status TEXT, packageName TEXT, resultCode TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drops and recreates the table regardless of the old version
        db.execSQL("DROP TABLE install_queue");
        db.execSQL("CREATE TABLE install_queue(_id INTEGER PRIMARY KEY, installType TEXT, "
                + "fileLocation TEXT, intentUri TEXT, status TEXT, packageName TEXT, resultCode TEXT )");
    }
}

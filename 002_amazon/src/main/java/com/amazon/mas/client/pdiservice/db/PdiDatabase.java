/*
 * Creates and versions the SQLite database that holds two tables, throttlerQueue and orders. A
 * fresh install runs onCreate with the full version-2 schema. An existing version-1 database
 * instead goes through onUpgrade, which adds the missing columns and table so that both paths end
 * with the same schema.
 */
package com.amazon.mas.client.pdiservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.logging.Logger;

public class PdiDatabase extends SQLiteOpenHelper {
    private static final Logger LOG = Logger.getLogger(PdiDatabase.class);

    private static final String DATABASE_NAME = "pdiDatabase";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, so each new
     * step belongs there and must also be reflected in onCreate.
     */
    private static final int CURRENT_VERSION = 2;

    public PdiDatabase(Context context) {
        super(context, DATABASE_NAME, null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LOG.v("Creating database " + DATABASE_NAME);
        db.execSQL("CREATE TABLE throttlerQueue(_id INTEGER PRIMARY KEY, asin TEXT, originalIntentUri TEXT, throttleType TEXT, status TEXT, appPackId TEXT, directedId TEXT)");
        db.execSQL("CREATE TABLE orders(_id INTEGER PRIMARY KEY, directedId TEXT, orderId TEXT, asin TEXT, appPackId TEXT, fulfillmentState TEXT, pollingStatus TEXT, postFulfillmentAction TEXT, originalIntentUri TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.i("upgrading db from v" + oldVersion + " to v" + newVersion);

        // A version-1 database passes this check and is migrated once; a fresh database never
        // reaches here because onCreate has already built version 2.
        if (oldVersion < 2) {
            upgradeAlterThrottlerCreateOrders(db);
        }
    }

    private void upgradeAlterThrottlerCreateOrders(SQLiteDatabase db) {
        LOG.i("add appPackId and directedId columns to throttlerQueue table.");
        db.execSQL("ALTER TABLE throttlerQueue ADD COLUMN appPackId TEXT;");
        db.execSQL("ALTER TABLE throttlerQueue ADD COLUMN directedId TEXT;");
        LOG.i("Create orders table.");
        // Must stay identical to the orders definition in onCreate, or upgraded and freshly
        // created databases end up with different schemas.
        db.execSQL("CREATE TABLE orders(_id INTEGER PRIMARY KEY, directedId TEXT, orderId TEXT, asin TEXT, appPackId TEXT, fulfillmentState TEXT, pollingStatus TEXT, postFulfillmentAction TEXT, originalIntentUri TEXT)");
    }
}

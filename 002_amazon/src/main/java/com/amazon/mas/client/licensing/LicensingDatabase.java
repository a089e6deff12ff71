/*
 * Opens kiwi.db at schema version 3 through SQLiteOpenHelper. A fresh database gets only the
 * content_tokens table from onCreate. Existing databases run stepwise migrations in onUpgrade,
 * chosen by the old version, which end with auth_tokens and blacklist dropped. deleteDatabase
 * removes the whole file. Tables supplies the table names used both in SQL here and in the
 * provider's Uris.
 */
package com.amazon.mas.client.licensing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.amazon.logging.Logger;
import com.amazon.mas.client.licensing.LicensingContract.ContentTokens;

public class LicensingDatabase extends SQLiteOpenHelper {

    private static final Logger LOG = Logger.getLogger(LicensingDatabase.class);

    /**
     * Raising this version makes the helper call onUpgrade on existing files, so each schema
     * change needs a matching oldVersion step there.
     */
    public LicensingDatabase(final Context context) {
        // database version 3; update when tables change
        super(context, "kiwi.db", null, 3);
    }

    public enum Tables {
        CONTENT_TOKENS("content_tokens"),
        BLACKLIST("blacklist"),
        AUTH_TOKENS("auth_tokens");

        private final String table;

        private Tables(final String table) {
            this.table = table;
        }

        @Override
        public String toString() {
            return table;
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        LOG.v("creating tables for kiwi.db");

        // UNIQUE(content_id, customer_id) ON CONFLICT REPLACE makes inserting an existing pair
        // replace the old row instead of failing, so a customer holds at most one token per
        // content id; a null customer_id or content_id still fails on NOT NULL.
        String contentTokensTable =
                "CREATE TABLE " + Tables.CONTENT_TOKENS + " ("
                        + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + ContentTokens.CUSTOMER_ID + " TEXT NOT NULL, "
                        + ContentTokens.CONTENT_ID + " TEXT NOT NULL, "
                        + ContentTokens.CONTENT_TOKEN + " TEXT,"
                        + ContentTokens.EXPIRATION_DATE + " INT, "
                        + ContentTokens.AUTH_TOKEN + " TEXT, "
                        + ContentTokens.ASIN + " TEXT, "
                        + "UNIQUE (" + ContentTokens.CONTENT_ID + ", "
                        + ContentTokens.CUSTOMER_ID + ") ON CONFLICT REPLACE"
                        + ");";

        db.execSQL(contentTokensTable);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        LOG.i("onUpgrade, old = " + oldVersion + ", new = " + newVersion);
        // These are separate ifs, not else-if, so steps chain in order: oldVersion 1 runs the
        // split and then the drop, oldVersion 2 runs only the drop.
        if (oldVersion < 2) {
            upgradeSplitTables(db);
        }
        if (oldVersion < 3) {
            upgradeDropAuthTokenAndBlacklistTables(db);
        }
    }

    public static void deleteDatabase(final Context context) {
        context.deleteDatabase("kiwi.db");
    }

    private void upgradeSplitTables(final SQLiteDatabase db) {
        LOG.i("Split tables.");
        // Any old blacklist table is dropped before auth_tokens is created and filled.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.BLACKLIST + ";");
        db.execSQL("CREATE TABLE " + Tables.AUTH_TOKENS + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ContentTokens.CONTENT_ID + " TEXT NOT NULL, "
                + ContentTokens.AUTH_TOKEN + " TEXT,"
                + "UNIQUE (" + ContentTokens.CONTENT_ID + ")"
                + "ON CONFLICT REPLACE" + ");");
        // Passing null for _id lets AUTOINCREMENT assign new ids. Only rows whose auth_token is
        // not null are copied, and UNIQUE(content_id) with REPLACE keeps one row per content id
        // when several customers share it.
        db.execSQL("INSERT INTO " + Tables.AUTH_TOKENS + " SELECT null, "
                + ContentTokens.CONTENT_ID + ", " + ContentTokens.AUTH_TOKEN
                + " FROM " + Tables.CONTENT_TOKENS + " WHERE "
                + ContentTokens.AUTH_TOKEN + " IS NOT NULL;");
    }

    private void upgradeDropAuthTokenAndBlacklistTables(final SQLiteDatabase db) {
        LOG.i("Drop auth token table and blacklist table.");
        db.execSQL("DROP TABLE IF EXISTS " + Tables.AUTH_TOKENS + ";");
        db.execSQL("DROP TABLE IF EXISTS " + Tables.BLACKLIST + ";");
    }

}

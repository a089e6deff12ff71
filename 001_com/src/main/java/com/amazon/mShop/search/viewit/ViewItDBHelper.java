/*
 * Stores the scan history in one SQLite table at schema version 1. update writes a whole row at a
 * time, flattening the found products into text so that one row holds everything about a scan.
 */
package com.amazon.mShop.search.viewit;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * The View-It scan history: one row per scan, keyed by the scanned output, with the scan date and
 * the ASINs and titles last found for it.
 */
public class ViewItDBHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "viewit_history.db";
    public static final String TABLE_HISTORY = "history";
    public static final String COLUMN_SCANNED_OUTPUT = "scanned_output";
    public static final String COLUMN_SCANNED_DATE = "scanned_date";
    public static final String COLUMN_ASINS = "asins";
    public static final String COLUMN_TITLES = "titles";

    public ViewItDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // scanned_output is the primary key, so each scan string has at most one row.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + COLUMN_SCANNED_OUTPUT + " TEXT PRIMARY KEY, "
                + COLUMN_SCANNED_DATE + " INTEGER, " + COLUMN_ASINS + " TEXT, " + COLUMN_TITLES + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Writes the scan and what was found for it, replacing an earlier row of the same scan.
     */
    public void update(ViewItSearchResultWrapper wrapper)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SCANNED_OUTPUT, wrapper.getOriginalScannedOutput());
        // The date is stored as milliseconds since the epoch.
        values.put(COLUMN_SCANNED_DATE, wrapper.getScannedDate().getTime());
        // ASINs ["A", "B"] are stored as "A,B".
        values.put(COLUMN_ASINS, TextUtils.join(",", wrapper.getAsins()));
        // Titles are joined with newlines instead, so two titles become two lines of one value.
        values.put(COLUMN_TITLES, TextUtils.join("\n", wrapper.getTitles()));
        // On a key clash the old row is replaced by this one, so a rescan refreshes the date and
        // the results; the first getWritableDatabase call creates the table through onCreate.
        getWritableDatabase().insertWithOnConflict(TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

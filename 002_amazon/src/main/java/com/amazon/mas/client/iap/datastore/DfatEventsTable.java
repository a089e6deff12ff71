/*
 * Keeps a queue of events, each an id plus a JSON string, in a DfatEvents table. addEvent upserts
 * a row unless the table already holds 1000 rows. fetchEvents reads back up to 50 rows, and
 * removeEvents deletes a batch by id, so a caller can fetch, process and remove in turns. Values
 * are formatted straight into the SQL text, quoted by surroundWithSingleQuotes. Exceptions
 * propagate to the caller once the borrowed database reference has been released in finally.
 * Migration 41 creates the table.
 */
package com.amazon.mas.client.iap.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The database for DFAT events table.
 *
 */
public class DfatEventsTable extends IAPDataTable {
    private static final Logger Log = Logger.getLogger(DfatEventsTable.class);

    /* package */ static final String TABLE = "DfatEvents";
    /* package */ static final String EVENT_ID_COLUMN = "eventId";
    /* package */ static final String JSON_COLUMN = "json";
    /* package */ static final long LIMIT = 50L;

    // The create DDL
    private static final String CREATE_DDL = String.format(
            "CREATE TABLE %s (%s TEXT NOT NULL PRIMARY KEY, %s TEXT NOT NULL)",
            TABLE, EVENT_ID_COLUMN, JSON_COLUMN);

    private final IAPDataStoreImpl helper;

    /**
     * The table uses the database reference from the IAPDataStoreImpl.
     */
    public DfatEventsTable(IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    /**
     * Creates database migrations for the various versions of the Table.
     *
     * Please be sure that migrations are added in the correct order.
     */
    @Override
    protected List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<Migration>(1);

        migrations.add(new Migration(41) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase old_db) {
                db.execSQL(CREATE_DDL);
            }

        });

        return migrations;
    }

    /**
     * @return A list of at most LIMIT DfatRows.
     */
    public List<DfatRow> fetchEvents() {
        // Without ORDER BY, SQL leaves the order of rows unspecified, so the 50 rows returned need
        // not be the oldest ones.
        String sql = String.format("SELECT %s, %s FROM %s LIMIT %s",
                EVENT_ID_COLUMN, JSON_COLUMN, TABLE, LIMIT);

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor cursor = null;
        ArrayList<DfatRow> rowList;

        try {
            cursor = ref.obj().rawQuery(sql, new String[]{});
            rowList = new ArrayList<DfatRow>();
            // An empty table gives an empty list, not null.
            if(cursor.moveToFirst()) {
                do {
                    String eventId =
                            cursor.getString(cursor.getColumnIndex(EVENT_ID_COLUMN));
                    String json =
                            cursor.getString(cursor.getColumnIndex(JSON_COLUMN));
                    DfatRow row = new DfatRow(eventId, json);
                    rowList.add(row);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            ref.release();
        }

        return rowList;
    }

    /**
     * Saves an event to the database.
     * Any existing event with the same id will be overwritten.
     */
    public void addEvent(DfatRow row) {
        // Only the id is checked for blank; the JSON is not checked at all.
        if (StringUtils.isBlank(row.getEventId())) {
            throw new IllegalArgumentException("EventId cannot be empty or null");
        }
        // Once the count reaches 1000, the event is dropped with a warning instead of being
        // written.
        if (isTableFull()) {
            Log.w("DFAT events table has reached maximum capacity.");
        } else {
            Reference<SQLiteDatabase> ref = helper.getDbRef();

            // Example: id a'b and json {} give INSERT OR REPLACE INTO DfatEvents (eventId, json)
            // VALUES ('a''b', '{}').
            String sql = String.format("INSERT OR REPLACE INTO %s (%s, %s) VALUES (%s, %s)",
                    TABLE, EVENT_ID_COLUMN, JSON_COLUMN, surroundWithSingleQuotes(row.getEventId()),
                    surroundWithSingleQuotes(row.getJson()));

            try {
                ref.obj().execSQL(sql);
            } finally {
                ref.release();
            }
        }
    }

    /**
     * Removes the given events from the database.
     */
    public void removeEvents(Collection<DfatRow> rows) {
        // Each id is quoted on its own and the results are joined into one IN list; ids x and y
        // give DELETE FROM DfatEvents WHERE eventId IN ( 'x', 'y' ).
        ArrayList<String> eventIds = new ArrayList<String>();
        for (DfatRow row : rows) {
            eventIds.add(surroundWithSingleQuotes(row.getEventId()));
        }

        String eventIdsCsv = TextUtils.join(", ", eventIds);

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            ref.obj().execSQL(
                    String.format("DELETE FROM %s WHERE %s IN ( %s )", TABLE, EVENT_ID_COLUMN, eventIdsCsv));
        } finally {
            ref.release();
        }
    }

    /**
     * count(*) always returns exactly one row, so moveToFirst lands on it; the method returns true
     * at 1000 rows or more.
     */
    protected boolean isTableFull() {
        String sql = String.format("SELECT count(*) FROM %s", TABLE);
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor cursor = null;

        try {
            cursor = ref.obj().rawQuery(sql, new String[]{});
            cursor.moveToFirst();
            long tableSize =cursor.getLong(0);
            return 1000L <= tableSize;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            ref.release();
        }
    }

    // Quotes a value as an SQL string literal, escaping embedded single quotes.
    private String surroundWithSingleQuotes(String s) {
        // String.valueOf turns null into the text null, so a null id or JSON is stored as that
        // four-letter string, not as SQL NULL, and passes the NOT NULL column.
        return "'" + String.valueOf(s).replace("'", "''") + "'";
    }
}

/*
 * Stores in-app purchase transaction events in the iap_transactions SQLite table and reads them
 * back for a customer and parent app. Each operation borrows a database reference from the shared
 * helper and releases it in a finally block after use. Writes go through addEvents, which skips
 * rows that already exist and stores a checksum with each row. Reads go through parseEvent, which
 * drops any row whose checksum no longer validates. getMigrations supplies the schema steps for
 * versions 30, 38 and 40, which create the table and later add the receipt_id and content_id
 * columns.
 */
package com.amazon.mas.client.iap.datastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionPage;
import com.amazon.mas.client.iap.transaction.TransactionStoreException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IAPTransactionsTableImpl extends IAPDataTable implements IAPTransactionsTable {

    private static final Logger Log = Logger.getLogger(IAPTransactionsTableImpl.class);

    private static final String ALTER_TABLE_ADD_RECEIPTID_COLUMN = new StringBuilder()
            .append("ALTER TABLE ")
            .append("iap_transactions")
            .append(" ADD COLUMN ")
            .append("receipt_id")
            .toString();

    private static final String ALTER_TABLE_ADD_CONTENT_ID_COLUMN = new StringBuilder()
            .append("ALTER TABLE ")
            .append("iap_transactions")
            .append(" ADD COLUMN ")
            .append("content_id")
            .toString();

    private static String ACTIVE_ENTITEMENT_EXISTS =
            "select 1 from iap_transactions where event_id"
                    + " IN(select max(event_id) from iap_transactions"
                        + " where customer_id = ? and asin = ?"
                        + " group by asin) AND type"
                    + " = " + TransactionEvent.Type.NONCONSUMABLE.getType()
                    + " AND state = " + TransactionEvent.State.ACTIVE.getState();

    /**
     * Projection used by getEvent; its names must match the columns created by the migrations,
     * including the two added in versions 38 and 40.
     */
    private static String[] COLUMNS = new String[] { "event_id", "type",
            "state", "asin", "sku", "parent_asin", "customer_id",
            "start_date", "stop_date", "timestamp", "token", "signature", "checksum", "receipt_id", "content_id" };

    /**
     * Source of reference-counted database handles; each method here obtains its SQLiteDatabase
     * through it rather than keeping one in a field.
     */
    private final IAPDataStoreImpl helper;

    IAPTransactionsTableImpl(final IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    @Override
    protected List<Migration> getMigrations() {
        // Migrations are listed in ascending version order; each number marks the schema version
        // whose changes that step applies.
        List<Migration> migrations = new ArrayList<Migration>(3);
        migrations.add(new Migration(30) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase locker) {
                // Version 30 creates the base table without receipt_id and content_id, so a fresh
                // install needs all three steps before COLUMNS and addEvents match the schema.
                db.execSQL("CREATE TABLE iap_transactions("
                        + "event_id integer PRIMARY KEY autoincrement, "
                        + "type integer, "
                        + "state integer, "
                        + "asin text, "
                        + "sku text, "
                        + "parent_asin text, "
                        + "customer_id text, "
                        + " start_date integer, "
                        + "stop_date integer, "
                        + "timestamp integer, "
                        + "token text, "
                        + " signature text, "
                        + "checksum text"
                        + ");");
                // The index on (parent_asin, customer_id) covers the filter used by
                // getPurchaseUpdateEvents.
                db.execSQL("create index iap_trans_idx on iap_transactions"
                        + "(parent_asin, customer_id)");
            }
        });
        migrations.add(new Migration(38) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase locker) {
                db.execSQL(ALTER_TABLE_ADD_RECEIPTID_COLUMN);
                // Existing events are cleared after adding the receipt id column.
                try {
                    // A failure here is only logged, so the migration still completes with the new
                    // column and any old rows left in place.
                    db.delete("iap_transactions", null, null);
                } catch (Exception e) {
                    Log.e("Failed to delete data.", e);
                }
            }
        });
        migrations.add(new Migration(40) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase locker) {
                db.execSQL(ALTER_TABLE_ADD_CONTENT_ID_COLUMN);
            }
        });
        return migrations;
    }

    /**
     * Reports whether a row already exists with the same asin, start and stop dates, customer,
     * type and state; other fields such as sku, token or receipt id are not compared.
     */
    protected boolean isDuplicate(TransactionEvent event) throws SQLException {
        final String startDateStr;
        // A null date becomes "0" because addEvents stores a missing date as 0, so a stored event
        // with no start date is still found by the same query.
        if (event.getStartDate() != null)
            startDateStr = String.valueOf(event.getStartDate().getTime());
        else
            startDateStr = "0";

        final String stopDateStr;
        if (event.getStopDate() != null)
            stopDateStr = String.valueOf(event.getStopDate().getTime());
        else
            stopDateStr = "0";

        final String[] selectionArgs = { event.getAsin(), startDateStr,
                stopDateStr, event.getCustomerId(),
                String.valueOf(event.getType().getType()),
                String.valueOf(event.getState().getState())
        };

        Cursor c = null;

        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            c =  ref.obj().rawQuery("SELECT 1 from "
                    + "iap_transactions where asin = ? and "
                    + "start_date = ? and stop_date"
                    + " = ? and customer_id = ? and type"
                    + " = ? and state = ?",
                    selectionArgs);
            // moveToFirst is true when at least one match exists, which is all the caller needs.
            return c.moveToFirst();
        }
        catch (SQLException e) {
            // The SQLException is rethrown unchanged; the finally block still closes the cursor
            // and releases the reference.
            throw e;
        }
        finally {
            if (c != null)
                c.close();

            if (ref != null)
                ref.release();
        }
    }

    @Override
    public void addEvents(List<TransactionEvent> events, String contentId) throws TransactionStoreException {

        // All inserts run in one transaction, so either every non-duplicate event in the list is
        // stored or, on failure, none is.
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        SQLiteDatabase db = ref.obj();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            for (TransactionEvent event : events) {
                // Duplicates are skipped silently, so calling this again with the same events adds
                // nothing.
                if (isDuplicate(event))
                    continue;

                // One ContentValues object is reused for every event; clearing it keeps values
                // from the previous event out of this row.
                cv.clear();
                cv.put("type", event.getType().getType());
                cv.put("asin", event.getAsin());
                cv.put("sku", event.getSku());
                cv.put("parent_asin", event.getParentAsin());
                cv.put("customer_id", event.getCustomerId());
                cv.put("token", event.getVerificationToken());
                cv.put("signature", event.getSignature());
                // parseEvent checks this checksum with isValid using the same salt string, so
                // changing either string makes existing rows fail validation and be dropped on
                // read.
                cv.put("checksum", event.getChecksum("CHECKSUM_SALT_PLACEHOLDER"));
                cv.put("receipt_id", event.getReceiptId());
                cv.put("content_id", contentId);

                // The timestamp is the stop date when present, else the start date, else 0. For
                // example, start 1000 and stop 2000 gives 2000, while start 1000 with no stop
                // gives 1000. This value drives the paging order in getPurchaseUpdateEvents.
                long timestamp = 0;
                if (event.getStartDate() != null) {
                    cv.put("start_date", event.getStartDate().getTime());
                    timestamp = event.getStartDate().getTime();
                } else {
                    cv.put("start_date", 0L);
                }
                if (event.getStopDate() != null) {
                    cv.put("stop_date", event.getStopDate().getTime());
                    timestamp = event.getStopDate().getTime();
                } else {
                    cv.put("stop_date", 0L);
                }
                cv.put("timestamp", timestamp);

                // When the state is null no state value is written, so that column is left NULL
                // for the row.
                if (event.getState() != null)
                    cv.put("state", event.getState().getState());

                // insertOrThrow raises SQLException on failure, and the catch wraps it in
                // TransactionStoreException. endTransaction in the finally block then rolls back
                // the whole batch because setTransactionSuccessful was never reached.
                db.insertOrThrow("iap_transactions", "event_id", cv);
            }
            // This marks the batch for commit; endTransaction commits only if this line ran.
            db.setTransactionSuccessful();
        }
        catch (SQLException e) {
            throw new TransactionStoreException("Failed to insert event", e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void addEvent(final TransactionEvent event, String contentId) throws TransactionStoreException {
        // Wraps a single event in a list so it gets the same duplicate check and transaction as a
        // batch.
        final List<TransactionEvent> events = new ArrayList<TransactionEvent>();
        events.add(event);
        addEvents(events, contentId);
    }

    /**
     * Returns one page of up to 50 events for a customer and parent app whose timestamp is
     * strictly greater than offset, oldest first.
     */
    @Override
    public TransactionPage getPurchaseUpdateEvents(String customerId, String parentAsin, long offset) {
        List<TransactionEvent> events = new ArrayList<TransactionEvent>();
        final String[] selectionArgs = { String.valueOf(offset), parentAsin,
                customerId };

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor c = null;
        try {
            c = ref.obj().rawQuery("select * from "
                            + "iap_transactions"
                            + " where "
                            + "timestamp"
                            + " > ? and "
                            + "parent_asin"
                            + " = ? and "
                            + "customer_id"
                            + " = ? order by "
                            + "timestamp"
                            + " ASC LIMIT 50",
                    selectionArgs);

            while (c.moveToNext()) {
                events.add(parseEvent(c));
            }
        }
        catch (SQLException e) {
            // On SQLException the error is logged, and the page is built from whatever rows were
            // already read, possibly none, instead of the call failing.
            Log.e("Failed to query events", e);
        }
        finally {
            if (c != null)
                c.close();

            if (ref != null)
                ref.release();
        }
        TransactionPage page = new TransactionPage(events);
        if (events != null) {
            // A full page of 50 is taken to mean more rows may follow; a shorter page ends the
            // sequence.
            page.hasMore(events.size() == 50);

            if (events.size() > 0) {
                // The next offset is the last row's timestamp. For example, offset 0 returning 50
                // rows that end at timestamp 5000 gives hasMore true and offset "5000", so the
                // next call asks for timestamp > 5000. An empty page keeps the caller's offset.
                page.setOffset(String.valueOf(events.get(events.size() - 1)
                        .getTimestamp()));
            } else {
                page.setOffset(String.valueOf(offset));
            }
        }
        return page;
    }

    /**
     * Reverses the 0-for-null encoding used in addEvents: a timestamp of 0 or less gives a null
     * Date.
     */
    private Date getDate(long timestamp) {
        Date date = null;
        if (timestamp > 0) {
            date = new Date(timestamp);
        }
        return date;
    }

    /**
     * Deletes every row for the parent app across all customers and types.
     */
    @Override
    public void clearEvents(final String parentAsin) throws TransactionStoreException {
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            String[] args = { parentAsin };
            ref.obj().delete("iap_transactions", "parent_asin = ?", args);
        }
        catch (SQLException e) {
            throw new TransactionStoreException(
                    "Failed to clear transactions. parentAsin: " + parentAsin);
        }
        finally {
            if (ref != null)
                ref.release();
        }
    }

    /**
     * Returns the first row that matches the customer and receipt id. It returns null when there
     * is no match, when the row's checksum fails validation, or when the query throws.
     */
    @Override
    public TransactionEvent getEvent(String customerId, String receiptId) {

        TransactionEvent event = null;

        final String sqlCols = "" + "customer_id" + " = ? AND " + "receipt_id" + " = ?";
        final String[] args = { customerId, receiptId};

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor c = null;
        try {
            c = ref.obj().query("iap_transactions", COLUMNS, sqlCols, args, null, null, null);

            // Only the first matching row is read, and because the query gives no order, which row
            // comes first is not fixed when several share a receipt id.
            if (c.moveToNext()) {
                event = parseEvent(c);
            }

            return event;
        } catch (SQLException e) {
            Log.e("Failed to query events", e);
        } finally {
            if (c != null)
                c.close();

            if (ref != null)
                ref.release();
        }

        return event;
    }


    /**
     * Builds an event from the current cursor row by column name, so the cursor must include every
     * column read here; both select * and COLUMNS do.
     */
    private TransactionEvent parseEvent(final Cursor cursor) {
        TransactionEvent event = new TransactionEvent();
        event.setAsin(cursor.getString(cursor.getColumnIndex("asin")));
        event.setParentAsin(cursor.getString(cursor.getColumnIndex("parent_asin")));
        event.setSku(cursor.getString(cursor.getColumnIndex("sku")));
        event.setCustomerId(cursor.getString(cursor.getColumnIndex("customer_id")));
        event.setEventId(cursor.getInt(cursor.getColumnIndex("event_id")));

        event.setStartDate(getDate(cursor.getLong(cursor.getColumnIndex("start_date"))));
        event.setStopDate(getDate(cursor.getLong(cursor.getColumnIndex("stop_date"))));
        event.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        event.setState(TransactionEvent.State.getValue(cursor
                .getInt(cursor.getColumnIndex("state"))));
        event.setType(TransactionEvent.Type.getValue(cursor
                .getInt(cursor.getColumnIndex("type"))));
        event.setVerificationToken(cursor.getString(cursor
                .getColumnIndex("token")));
        event.setSignature(cursor.getString(cursor
                .getColumnIndex("signature")));
        event.setChecksum(cursor.getString(cursor
                .getColumnIndex("checksum")));
        event.setReceiptId(cursor
                .getString(cursor.getColumnIndex("receipt_id")));
        event.setEventId(cursor.getLong(cursor
                .getColumnIndex("event_id")));

        // A row whose stored checksum does not validate against its fields is returned as null, so
        // callers see a missing event instead of altered data.
        if (!event.isValid("CHECKSUM_SALT_PLACEHOLDER")) {
            event = null;
        }

        return event;
    }

    /**
     * Deletes all rows of the given type for every customer and app.
     */
    @Override
    public void clearAllEvents(TransactionEvent.Type type) throws TransactionStoreException {
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            final String whereClause = "type= ?";
            final String[] whereArgs = new String[]{String.valueOf(type.getType())};
            ref.obj().delete("iap_transactions", whereClause, whereArgs);
        } catch (final SQLException e) {
            throw new TransactionStoreException("Failed to clear transactions");
        } finally {
            if (ref != null) {
                ref.release();
            }
        }
    }

   /**
     * Deletes the transactions of the given type for the customer id and parentAsin
     * whose content id differs from the given contentId.
     *
     * @param customerId The customer id
     * @param parentAsin The app id
     * @param contentId The content id
     * @param type The Transaction Type
     * @return number of rows deleted
     * @throws TransactionStoreException if the delete fails
     */
    @Override
    public int clearEvents(final String customerId, final String parentAsin,
                           final String contentId, final TransactionEvent.Type type) throws TransactionStoreException {
        int rowsDeleted;
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            // In SQLite, IS NOT treats NULL as an ordinary value. Rows with a NULL content_id,
            // such as those kept from before version 40, therefore count as different and are
            // deleted. Passing a null contentId deletes only rows that have a content id.
            final String sqlCols = "" + "customer_id" + " = ? and " + "parent_asin" + " = ? and "
                    + "content_id" + " IS NOT ? AND " + "type" + " = ?";
            final String[] args = new String[]{customerId, parentAsin, contentId, String.valueOf(type.getType())};
            rowsDeleted = ref.obj().delete("iap_transactions", sqlCols, args);
        } catch (final SQLException e) {
            throw new TransactionStoreException("Failed to clear transactions. parentAsin: " + parentAsin);
        }
        finally {
            if (ref != null)
                ref.release();
        }
        return rowsDeleted;
    }
}

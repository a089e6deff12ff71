/*
 * Stores workflow checkpoints in one SQLite table keyed by request id. Every method borrows the
 * database from the store with getDbRef, uses obj(), and releases the reference in finally.
 * saveCheckpoint writes or overwrites a row, deleteCheckpoint and deleteOldEntries remove rows,
 * and getAllEntries reads rows back in creation order as PersistentData. The values map makes a
 * round trip through JSON text in the data column. Every failure is logged and swallowed, so
 * callers never see an exception and only the missing or unchanged rows show it.
 */
package com.amazon.mas.client.iap.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPDataStoreImpl;
import com.amazon.mas.client.iap.datastore.IAPDataTable;
import com.amazon.mas.client.iap.datastore.Migration;
import com.amazon.mas.client.iap.persistence.Persistence;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.resources.Reference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The workflow checkpoints of PersistentData: one row per request id with its workflow type,
 * checkpoint, values (as JSON) and creation time.
 */
public class PersistenceTable extends IAPDataTable {

    private static final Logger LOG = Logger.getLogger(PersistenceTable.class);

    private static final String TABLE = "IAPWorkflowCheckpoint";

    /**
     * request_id is the primary key, so there is at most one row per request. LONG is no SQLite
     * type keyword, so creation_time takes NUMERIC affinity: integers stay integers, and the
     * string arguments of deleteOldEntries compare as numbers.
     */
    private static final String CREATE_DDL = "CREATE TABLE " + TABLE + "("
            + "request_id TEXT PRIMARY KEY, "
            + "workflow_type TEXT, "
            + "checkpoint INTEGER, "
            + "data TEXT, "
            + "creation_time LONG)";

    /**
     * The store that lends out the database; the table keeps no connection of its own.
     */
    private final IAPDataStoreImpl helper;

    public PersistenceTable(final IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    @Override
    protected List<Migration> getMigrations() {
        final List<Migration> migrations = new ArrayList<Migration>(1);
        // Version 41 creates the table. This migration ignores the locker argument, which
        // IAPDataTable passes as null on an upgrade.
        migrations.add(new Migration(41) {
            @Override
            public void performMigration(final SQLiteDatabase db, final SQLiteDatabase locker) {
                db.execSQL(CREATE_DDL);
            }
        });
        return migrations;
    }

    /**
     * With CONFLICT_REPLACE, a second save for the same request id replaces the earlier row, so
     * each request keeps only its latest checkpoint. The map is written as JSON text, for example
     * {"a":"1"}, and getAllEntries reads it back key by key.
     */
    public void saveCheckpoint(final String requestId, final Persistence.WorkflowType workflowType,
            final int checkpointId, final Map<String, String> data, final long creationTime) {
        final ContentValues values = new ContentValues();
        values.put("request_id", requestId);
        // The enum is stored by name so that getAllEntries can rebuild it with valueOf. Rows whose
        // name no longer matches a constant are skipped there.
        values.put("workflow_type", workflowType.name());
        values.put("checkpoint", checkpointId);
        values.put("data", new JSONObject(data).toString());
        values.put("creation_time", creationTime);
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            // On failure the error is logged and no row is written; the caller is not told.
            ref.obj().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (final Exception e) {
            LOG.e("Error saving the checkpoint of " + requestId, e);
        } finally {
            ref.release();
        }
    }

    public void deleteCheckpoint(final String requestId) {
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            ref.obj().delete(TABLE, "request_id = ?", new String[] { requestId });
        } catch (final Exception e) {
            LOG.e("Error deleting the checkpoint of " + requestId, e);
        } finally {
            ref.release();
        }
    }

    /**
     * Every stored workflow, to be resumed; rows whose values cannot be read are skipped.
     */
    public List<PersistentData> getAllEntries() {
        final List<PersistentData> entries = new ArrayList<PersistentData>();
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor cursor = null;
        try {
            cursor = ref.obj().query(TABLE, new String[] { "request_id", "workflow_type", "checkpoint", "data",
                    "creation_time" }, null, null, null, null, "creation_time");
            while (cursor.moveToNext()) {
                try {
                    // Invalid JSON, or an unknown workflow_type rejected by valueOf, throws inside
                    // this inner try. Only that row is skipped, and the loop moves on to the next.
                    final JSONObject json = new JSONObject(cursor.getString(3));
                    final Map<String, String> data = new HashMap<String, String>();
                    for (final Iterator<String> keys = json.keys(); keys.hasNext();) {
                        final String key = keys.next();
                        data.put(key, json.getString(key));
                    }
                    entries.add(new PersistentData(cursor.getString(0),
                            Persistence.WorkflowType.valueOf(cursor.getString(1)), cursor.getInt(2), data,
                            cursor.getLong(4)));
                } catch (final JSONException | IllegalArgumentException e) {
                    LOG.e("Skipping the unreadable checkpoint of " + cursor.getString(0), e);
                }
            }
        } catch (final Exception e) {
            LOG.e("Error reading the checkpoints", e);
        } finally {
            // The cursor stays null when the query threw before assigning it.
            if (cursor != null) {
                cursor.close();
            }
            ref.release();
        }
        return entries;
    }

    /**
     * Deletes each workflow type's entries created before its cut-off time.
     */
    public void deleteOldEntries(final Map<Persistence.WorkflowType, Long> expirationTimes) {
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            // Each workflow type gets its own DELETE. For example, a map holding one type with
            // 1000 removes only that type's rows whose creation_time is below 1000; types absent
            // from the map keep all their rows. An exception stops the remaining types.
            for (final Map.Entry<Persistence.WorkflowType, Long> entry : expirationTimes.entrySet()) {
                ref.obj().delete(TABLE, "workflow_type = ? AND creation_time < ?",
                        new String[] { entry.getKey().name(), String.valueOf(entry.getValue()) });
            }
        } catch (final Exception e) {
            LOG.e("Error deleting old checkpoints", e);
        } finally {
            ref.release();
        }
    }
}

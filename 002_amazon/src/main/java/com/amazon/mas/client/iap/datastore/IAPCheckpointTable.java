package com.amazon.mas.client.iap.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for IAP's checkpoint table.
 *
 */
public class IAPCheckpointTable extends IAPDataTable {

    private static final Logger LOG = Logger.getLogger(IAPCheckpointTable.class);

    /**
     * Columns that getCheckpoint selects; of these, only checkpoint and cursor are read from the
     * result.
     */
    private static String[] COLUMNS = {"customer_id", "app_asin", "type", "checkpoint", "cursor"};

    final private IAPDataStoreImpl helper;

    public IAPCheckpointTable(IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    /**
     * The composite key allows one row per customer, app and type, which is what lets SAVE_DML's
     * INSERT OR REPLACE overwrite the previous checkpoint. In SQLite the declared type LONG gets
     * NUMERIC affinity, which still stores whole numbers as integers.
     */
    private static final String CREATE_DDL =
            "CREATE TABLE " + "IAPCheckpoint" + "(" +
                    "customer_id" + " TEXT, " +
                    "app_asin" + " TEXT, " +
                    "type" + " TEXT, " +
                    "checkpoint" + " LONG, " +
                    "cursor" + " TEXT, " +
                    "CONSTRAINT IAPCheckpoint_PK PRIMARY KEY (" +
                    "customer_id, app_asin, type" + "))";

    /**
     * Ends at VALUES; saveCheckpoint appends a parenthesised tuple of the encoded values.
     */
    private static final String SAVE_DML =
            "INSERT OR REPLACE INTO " + "IAPCheckpoint" +
                    "(" + "customer_id" +
                    "," + "app_asin" +
                    "," + "type" +
                    "," + "checkpoint" +
                    "," + "cursor" + ")" +
                    " VALUES ";

    /**
     * Ends at WHERE; deleteCheckpoints appends the conditions.
     */
    private static final String DELETE_BY_APP_ASIN_DML =
            "DELETE FROM " + "IAPCheckpoint" + " WHERE ";

    /**
     * Matches on type alone, so one update touches that type's rows for every customer and app.
     */
    private static final String UPDATE_DML =
            "UPDATE " + "IAPCheckpoint" + " SET " +
                    "checkpoint" + " = ?" +
                    " WHERE " + "type" + " = ?";

    /**
     * Creates database migrations for the various versions of the Table.
     *
     * Please be sure that migrations are added in the correct order.
     */
    @Override
    protected List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<Migration>(2);

        // Migrations must stay in this order: version 38 creates the table, and version 39 relies
        // on it existing.
        migrations.add(new Migration(38) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase old_db) {
                db.execSQL(CREATE_DDL);
            }

        });

        // A null WHERE clause deletes every row and keeps the schema, so the table is emptied once
        // when this migration runs.
        migrations.add(new Migration(39) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase old_db) {
                db.delete("IAPCheckpoint",
                        null, // WHERE clause
                        new String[]{ // Selection args
                                // No parameters. Delete all rows.
                        }
                );
            }
        });

        return migrations;
    }

    public void saveCheckpoint(String customerId, String appAsin, String type, long checkPoint, String cursor) {

        // A blank type, or a checkpoint of 0 or less, makes the call a logged no-op; customerId,
        // appAsin and cursor are not checked.
        if (StringUtils.isBlank(type)) {
            LOG.e("checkpoint type cannot be null.");
            return;
        }

        if (checkPoint <= 0) {
            LOG.e("checkpoint must have a value strictly greater than 0.");
            return;
        }
        
        final Obfuscator obfuscator = helper.getObfuscator();

        StringBuilder insertBuilder = new StringBuilder();
        
        insertBuilder.append("(");
        insertBuilder.append("'").append(obfuscator.obfuscate(customerId)).append("',");
        insertBuilder.append("'").append(obfuscator.obfuscate(appAsin)).append("',");
        insertBuilder.append("'").append(obfuscator.obfuscate(type)).append("',");
        insertBuilder.append(checkPoint).append(",");
        insertBuilder.append("'").append(obfuscator.obfuscate(cursor)).append("')");

        String insertStatement = SAVE_DML + insertBuilder.toString();

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            ref.obj().execSQL(insertStatement);
        } catch (Exception e) {
            // On failure the whole statement, encoded values included, is logged, and the call
            // returns normally.
            LOG.e("Exception encountered while inserting checkpoint: " + insertStatement);
        } finally {
            if (ref != null) {
                ref.release();
            }
        }
    }

    public void deleteCheckpoints(String customerId, String appASIN) {

        final Obfuscator obfuscator = helper.getObfuscator();

        Reference<SQLiteDatabase> ref = helper.getDbRef();

        StringBuilder deleteBuilder = new StringBuilder();

        // Check For Customer
        if(!StringUtils.isBlank(customerId))
        {
            deleteBuilder.append("customer_id" + " = '"
                    + obfuscator.obfuscate(customerId) + "' ");
            deleteBuilder.append("AND ");
        }

        // Check For App ASIN
        deleteBuilder.append(
                "app_asin" + " = '"
                + obfuscator.obfuscate(appASIN != null ? appASIN : "null_asin") + "' ");

        String deleteStatement = DELETE_BY_APP_ASIN_DML + deleteBuilder.toString();

        try {
            ref.obj().execSQL(deleteStatement);
        } catch (Exception e) {
            // The log message includes only the statement prefix, not the conditions that were
            // built.
            LOG.e("Exception encountered while deleting checkpoints for app " + appASIN
                    + " owned by customer " + customerId + ": " + DELETE_BY_APP_ASIN_DML);
        } finally {
            if (ref != null) {
                ref.release();
            }
        }
    }

    public IAPCheckpoint getCheckpoint(String customerId, String appAsin, String type) {
        final Reference<SQLiteDatabase> ref = helper.getDbRef();

        final Obfuscator obfuscator = helper.getObfuscator();

        final String[] selectionArgs = {
                              obfuscator.obfuscate(customerId),
                              obfuscator.obfuscate(appAsin),
                              obfuscator.obfuscate(type)
        };

        // Default result when no row matches or the query throws: checkpoint 0 and a null cursor.
        // saveCheckpoint never stores a checkpoint of 0 or less, so 0 cannot come from a saved
        // row.
        IAPCheckpoint data = new IAPCheckpoint(customerId, appAsin, type, 0L, null);
        Cursor dbCursor = null;

        try {
            dbCursor = ref.obj().query(
                    "IAPCheckpoint",
                    COLUMNS,
                    "customer_id" + " = ? AND "
                            + "app_asin" + " = ? AND "
                            + "type" + " = ?",
                    selectionArgs,
                    null,
                    null,
                    null
            );

            // The primary key allows at most one row, and moveToNext steps onto it.
            if(dbCursor != null && dbCursor.getCount() != 0) {
                dbCursor.moveToNext();

                // returning only the first result since checkpoint is of type LONG
               long checkpoint = dbCursor.getLong(dbCursor.getColumnIndex("checkpoint"));
               // The cursor was encoded at save time and is decoded here; the checkpoint number is
               // stored and read as a plain value.
               String cursor = obfuscator.deobfuscate(dbCursor.getString(dbCursor.getColumnIndex("cursor")));
              data = new IAPCheckpoint(customerId, appAsin, type, checkpoint, cursor);
            }


        } catch (Exception e) {
            LOG.e("Exception encountered while retrieving checkpoint for app = " + appAsin
                    + ", type = " + type);
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
            if (ref != null) {
                ref.release();
            }
        }
        return data;
    }

    /**
     * A blank type is logged at info level and ignored. Unlike saveCheckpoint, the value is not
     * range-checked, and no row is created when none exists for the type.
     */
    public void updateCheckPointByType(String checkpointType, long checkpoint) {
        if (StringUtils.isBlank(checkpointType)) {
            LOG.i("Invalid checkpoint type");
            return;
        }

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        final Obfuscator obfuscator = helper.getObfuscator();

        try {
            ref.obj().execSQL(UPDATE_DML, new Object[]{checkpoint, obfuscator.obfuscate(checkpointType)});
        } catch (Exception e) {
            LOG.e("Error updating checkpoint in IAPCheckpoint table. ", e);
        } finally {
            if (ref != null) {
                ref.release();
            }
        }
    }
}

package com.amazon.mas.client.iap.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceiptCheckPoint;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.util.Serializer;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a SQLite table that stores the checkpoint for the physical
 * receipts. The data is stored using the following fields:
 * <ul>
 * <li>App ASIN</li>
 * <li>Customer ID</li>
 * <li>Check Point</li>
 * <li>Cursor string</li>
 * </ul>
 */
public class IAPPhysicalReceiptsCheckPoint extends IAPDataTable {
    private static final Logger LOG = Logger.getLogger(IAPPhysicalReceiptsCheckPoint.class);

    private static String[] COLUMNS = { "AppAsin",
        "CustomerId",
        "CheckPoint",
        "cursor" };

    private static final String CREATE_DDL = "CREATE TABLE " + "IAPPhysicalReceiptsCheckPoint" + "(" +
            "AppAsin" + " TEXT, " +
            "CustomerId" + " TEXT, " +
            "CheckPoint" + " LONG, " +
            "cursor" + " TEXT, " +
            "CONSTRAINT IAPPhysicalReceiptsCheckPoint_PK PRIMARY KEY (" + "AppAsin, CustomerId" + "))";


    /**
     * The value placeholders are appended in saveCheckPoint. INSERT OR REPLACE overwrites any
     * existing checkpoint for the pair.
     */
    private static final String SAVE_DML = "INSERT OR REPLACE INTO " + "IAPPhysicalReceiptsCheckPoint" + "(" +
            "AppAsin" + "," +
            "CustomerId" + "," +
            "CheckPoint" + "," +
            "cursor" + ")" +
            " VALUES ";

    private static final String DELETE_BY_APP_ASIN_DML = "DELETE FROM " +
            "IAPPhysicalReceiptsCheckPoint" + " WHERE ";

    /** Helper memory. */
    private final IAPDataStoreImpl helper;

    /**
     * Create a {@link IAPPhysicalReceiptsCheckPoint} with the provided
     * IAPDataStoreImpl.
     * 
     * @param helper the helper
     */
    public IAPPhysicalReceiptsCheckPoint(final IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    @Override
    protected List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<Migration>(1);
        migrations.add(new Migration(33) {
            @Override
            public void performMigration(final SQLiteDatabase db, final SQLiteDatabase old_db) {
                db.execSQL(CREATE_DDL);
            }
        });
        return migrations;
    }

    /**
     * Saves a check point for a particular app and customer pair.
     *
     * @param appAsin app asin
     * @param customerId customer id
     * @param checkPoint check point, must have a value > 0.
     * @param cursor cannot be null nor blank.
     */
    public void saveCheckPoint(final String appAsin, final String customerId, final long checkPoint, final String cursor) {
        // Invalid input is logged and dropped: nothing is written and no exception is thrown. The
        // checkpoint must be above 0 because getCheckPoint uses 0 to mean "never fetched".
        if (StringUtils.isBlank(appAsin)) {
            LOG.e("AppAsin cannot be null.");
        } else if (StringUtils.isBlank(customerId)) {
            LOG.e("customerId cannot be null.");
        } else if (StringUtils.isBlank(cursor)) {
            LOG.e("cursor cannot be null.");
        } else if (checkPoint <= 0L) {
            LOG.e("checkpoint must have a value strictly greater than 0.");
        } else {

            String insertStatement = SAVE_DML + "(?, ?, ?, ?)";
            Object[] insertArgs = new Object[] { obfuscate(appAsin), obfuscate(customerId), checkPoint, obfuscate(cursor) };

            Reference<SQLiteDatabase> ref = helper.getDbRef();
            try {
                ref.obj().execSQL(insertStatement, insertArgs);
            } catch (Exception e) {
                // The failure is logged without the exception, and the caller gets no signal.
                LOG.e("Exception encountered while inserting physical receipts checkpoint: " + insertStatement);
            } finally {
                if (ref != null) {
                    ref.release();
                }
            }
        }
    }

    /**
     * Returns the check point for a specific app and customer.
     *
     * @param appAsin app asin
     * @param customerId customer id
     * @return A {@link PhysicalPurchaseReceiptCheckPoint} with a check point of 0 if none is stored,
     *         <code>null</code> on error or if more than one is stored.
     */
    public PhysicalPurchaseReceiptCheckPoint getCheckPoint(final String appAsin, final String customerId) {
        PhysicalPurchaseReceiptCheckPoint data = null;
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        String[] where = new String[]{obfuscate(appAsin), obfuscate(customerId)};
        Cursor cursor = null;
        try {
            cursor = ref.obj().query("IAPPhysicalReceiptsCheckPoint", COLUMNS,
                    "AppAsin = ? AND CustomerId = ?",
                    where, null, null, null);
            // With no stored row, the caller gets checkpoint 0 and a null cursor, which means all
            // data must be fetched.
            if (cursor == null || (cursor != null && cursor.getCount() == 0)) {
                data = new PhysicalPurchaseReceiptCheckPoint.Builder()
                .setAppAsin(appAsin)
                .setCustonerId(customerId)
                .setCheckPoint(0L) // we return a checkpoint of 0 (0 = never fetched before, must fetch all data)
                .setCursor(null) // we return a null cursor (null cursor = never fetched before, must fetch all data)
                .build();
            } else if (cursor.getCount() == 1) {
                cursor.moveToNext();
                // ok we found a row for a specific app and customer.
                final String deobCursor = deobfuscate(cursor.getString(cursor.getColumnIndex("cursor")));
                final long checkPoint = cursor.getLong(cursor.getColumnIndex("CheckPoint"));

                data = new PhysicalPurchaseReceiptCheckPoint.Builder()
                .setAppAsin(appAsin)
                .setCustonerId(customerId)
                .setCheckPoint(checkPoint)
                .setCursor(deobCursor)
                .build();
            } else {
                // The primary key should prevent more than one row. If it happens, null is
                // returned.
                LOG.e("Exception encountered because there should at most be one unique check point for app " + appAsin + ".");
            }
        } catch (Exception e) {
            // Any exception leaves data null, so callers must handle null.
            LOG.e("Exception encountered while retrieving physical receipts check point for app " + appAsin + ".");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (ref != null) {
                ref.release();
            }
        }
        return data;
    }

    private String obfuscate(final Serializable object) {
        final Obfuscator encryptor = helper.getObfuscator();
        String result = Serializer.getSerialized(object);

        if (!StringUtils.isBlank(result)) {
            result = encryptor.obfuscate(result);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private <T extends Serializable> T deobfuscate(final String hiddenObject) {
        final Obfuscator encryptor = helper.getObfuscator();
        final String unobfuscated = encryptor.deobfuscate(hiddenObject);
        final T object = (T) Serializer.getDeserialized(unobfuscated);

        return object;
    }
}

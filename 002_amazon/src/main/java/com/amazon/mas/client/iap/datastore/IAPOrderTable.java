package com.amazon.mas.client.iap.datastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.order.SubscriptionPurchaseResults;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.Serializer;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.util.StringUtils;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Provides insert, delete and query functionality for IAP Order table.
 */

public class IAPOrderTable extends IAPDataTable {
    private static final Logger      Log         = Logger.getLogger(IAPOrderTable.class);

    private static final String      TABLE_NAME  = "IAPOrder";

    /* Backing column names for the database.
     * NOTE: These names must not change, otherwise, DB migration will not succeed. */
    private static final String      COL_REQUEST_ID          = "RequestId";
    private static final String      COL_CUSTOMER_ID         = "CustomerId";
    private static final String      COL_ASIN                = "Asin";
    private static final String      COL_VERSION             = "Version";
    private static final String      COL_SKU                 = "Sku";
    private static final String      COL_PARENT_APP_ASIN     = "ParentAppAsin";
    private static final String      COL_PARENT_APP_VERSION  = "ParentAppVersion";
    private static final String      COL_ITEM_TYPE           = "ItemType";
    private static final String      COL_PURCHASE_RESPONSE   = "PurchaseResponse";
    private static final String      COL_PURCHASE_RECEIPT    = "PurchaseReceipt";
    private static final String      COL_SAVE_DATE           = "SaveDate";
    private static final String      COL_RECEIPT_ID          = "ReceiptId";
    private static final String      COL_FULFILLMENT_STATUS  = "FulfillmentStatus";
    /**
     * Holds 0 or 1. Rows start at 0 through the column default, markReceiptAsSynced sets 1, and
     * setReceiptFulfillmentStatus resets it to 0 when the status changes; the synced deletes only
     * remove rows at 1.
     */
    private static final String      COL_IS_SYNCED           = "IsSynced";
    /**
     * Added with default 0 by the migration tagged 35.
     */
    private static final String      COL_IS_FULFILLED        = "IsFulfilled";
    /**
     * Named ReceiptTimeStamp in the database; saveReceipt fills it with the caller's timestamp and
     * parseResultData returns it with each response.
     */
    private static final String      COL_RECEIPT_SAVE_DATE   = "ReceiptTimeStamp";

    /**
     * Creates only the eleven original columns; IsFulfilled, ReceiptTimeStamp, IsSynced,
     * FulfillmentStatus and ReceiptId are added by later migrations. The primary key on RequestId
     * is what makes INSERT OR REPLACE in SAVE_DML overwrite an existing order instead of adding a
     * second row.
     */
    private static final String      CREATE_DDL
            = "CREATE TABLE "
            + TABLE_NAME
            + "("
            + COL_REQUEST_ID
            + " TEXT, "
            + COL_CUSTOMER_ID
            + " TEXT, "
            + COL_ASIN
            + " TEXT, "
            + COL_VERSION
            + " TEXT, "
            + COL_SKU
            + " TEXT, "
            + COL_PARENT_APP_ASIN
            + " TEXT, "
            + COL_PARENT_APP_VERSION
            + " TEXT, "
            + COL_ITEM_TYPE
            + " TEXT, "
            + COL_PURCHASE_RESPONSE
            + " TEXT, "
            + COL_PURCHASE_RECEIPT
            + " TEXT, "
            + COL_SAVE_DATE
            + " INT, "
            + "CONSTRAINT IAPOrder_PK PRIMARY KEY ("
            + COL_REQUEST_ID
            + "))";


    private static final String      CREATE_INDEX_DDL
            = "CREATE INDEX IAPOrder_IND ON "
            + TABLE_NAME
            + "("
            + COL_ASIN
            + ","
            + COL_VERSION
            + ")";

    /**
     * Index on SaveDate, the column every age-based delete statement below filters with a
     * less-than comparison.
     */
    private static final String      CREATE_SAVE_DATE_INDEX_DDL
        = "CREATE INDEX IAPOrder_SAVE_DATE_IND ON "
        + TABLE_NAME
        + "("
        + COL_SAVE_DATE
        + ")";

    /**
     * Thirteen placeholders are bound by position, so the Object arrays in saveTransaction and the
     * migration must list values in exactly this column order. Columns left out (IsSynced,
     * IsFulfilled, ReceiptTimeStamp) take their defaults on every write, because SQLite's REPLACE
     * removes the old row before inserting; re-saving a request id therefore resets IsSynced to 0
     * and ReceiptTimeStamp to null.
     */
    private static final String      SAVE_DML             = "INSERT OR REPLACE INTO " + TABLE_NAME + "("
            + COL_REQUEST_ID + "," + COL_CUSTOMER_ID + "," + COL_ASIN + "," + COL_VERSION + "," + COL_SKU + ","
            + COL_PARENT_APP_ASIN + "," + COL_PARENT_APP_VERSION + "," + COL_ITEM_TYPE + "," + COL_PURCHASE_RESPONSE
            + "," + COL_PURCHASE_RECEIPT + "," + COL_SAVE_DATE + ","
            + COL_RECEIPT_ID + "," + COL_FULFILLMENT_STATUS + ")" + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Deletes one order by request id, but only once it has been marked synced (IsSynced = 1).
     */
    private static final String DELETE_DML
            = "DELETE FROM "
            + TABLE_NAME
            + " WHERE "
            + COL_REQUEST_ID
            + "=?"
            + " AND " + COL_IS_SYNCED + "=" + 1;

    /**
     * Binds one value, a cutoff compared with SaveDate, which saveTransaction writes as
     * milliseconds since the epoch; only synced rows are removed.
     */
    private static final String DELETE_SYNCED_OLD_RECORDS_DML
        = "DELETE FROM "
        + TABLE_NAME
        + " WHERE " + COL_SAVE_DATE + " < ?"
        + " AND " + COL_IS_SYNCED + "=" + 1;

    /**
     * Same cutoff as above, but removes older rows whatever their IsSynced value.
     */
    private static final String DELETE_ALL_OLD_RECORDS_DML
        = "DELETE FROM "
        + TABLE_NAME
        + " WHERE " + COL_SAVE_DATE + " < ?";

    private static final String DELETE_FULFILLED_RECORDS_DML
        = "DELETE FROM "
        + TABLE_NAME
        + " WHERE " + COL_FULFILLMENT_STATUS + "= ? "
        + " AND " + COL_IS_SYNCED + "=" + 1
        + " AND " + COL_SAVE_DATE + " < ?";

    /**
     * SQLite fills the new column with 0 for rows that already exist.
     */
    private static final String ALTER_TABLE_ADD_FULFILLED_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_IS_FULFILLED
                                                                 + " INT DEFAULT " + 0;
    private static final String ALTER_TABLE_ADD_IS_SYNC_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
            + COL_IS_SYNCED + " INT DEFAULT " + 0;
    private static final String ALTER_TABLE_ADD_FULFILLMENT_STATUS_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_FULFILLMENT_STATUS
                                                                          + " TEXT";
    private static final String ALTER_TABLE_ADD_RECEIPT_ID_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_RECEIPT_ID
                                                                          + " TEXT";
    private static final String ALTER_TABLE_ADD_RECEIPT_SAVE_DATE_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_RECEIPT_SAVE_DATE
            + " INT";
    /**
     * Backfills ReceiptTimeStamp from SaveDate for rows that already hold a receipt; rows without
     * one keep null.
     */
    private static final String UPDATE_TABLE_FOR_RECEIPT_SAVE_DATE_COLUMN =
            "UPDATE " + TABLE_NAME + " SET " + COL_RECEIPT_SAVE_DATE + "=" + COL_SAVE_DATE + " WHERE " + COL_PURCHASE_RECEIPT + " IS NOT NULL";

    /**
     * The eleven columns created by CREATE_DDL, read from the old database during the migration
     * tagged 30.
     */
    private static String[] COLUMNS_FOR_DB_MIGRATION = {
            COL_REQUEST_ID,
            COL_CUSTOMER_ID,
            COL_ASIN,
            COL_VERSION,
            COL_SKU,
            COL_PARENT_APP_ASIN,
            COL_PARENT_APP_VERSION,
            COL_ITEM_TYPE,
            COL_PURCHASE_RESPONSE,
            COL_PURCHASE_RECEIPT,
            COL_SAVE_DATE
    };

    /**
     * Projection for every read that parseResultData handles: the eleven original columns plus
     * ReceiptTimeStamp, FulfillmentStatus and ReceiptId, so reads need the migrations tagged 37
     * and 38 applied first. IsSynced and IsFulfilled are not selected.
     */
    private static String[] COLUMNS = {
            COL_REQUEST_ID,
            COL_CUSTOMER_ID,
            COL_ASIN,
            COL_VERSION,
            COL_SKU,
            COL_PARENT_APP_ASIN,
            COL_PARENT_APP_VERSION,
            COL_ITEM_TYPE,
            COL_PURCHASE_RESPONSE,
            COL_PURCHASE_RECEIPT,
            COL_SAVE_DATE,
            COL_RECEIPT_SAVE_DATE,
            COL_FULFILLMENT_STATUS,
            COL_RECEIPT_ID
    };

    private final IAPDataStoreImpl  helper;

    /**
     * Construct a new IAP Order table object.
     * @param helper IAP Data Store Helper.
     */
    public IAPOrderTable(IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    /**
     * Returns migrations tagged 30, 35, 37 and 38, added in that order; each later one alters the
     * table that the first one creates.
     */
    @Override
    protected List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<Migration>(4);
        migrations.add(new Migration(30) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase oldDb) {
                // The table and both indexes exist before any import, so the copied rows below
                // have a table to go into.
                db.execSQL(CREATE_DDL);
                db.execSQL(CREATE_INDEX_DDL);
                db.execSQL(CREATE_SAVE_DATE_INDEX_DDL);

                // oldDb may be null, in which case only the empty table and its indexes are
                // created.
                if (oldDb != null) {
                    Cursor c = null;
                    try {
                        c = oldDb.query(TABLE_NAME, COLUMNS_FOR_DB_MIGRATION, null, null, null, null, null);
                        Log.i(new StringBuilder("importing ").append(c.getCount()).append(" rows from locker to IAPOrder").toString());
                        while (c.moveToNext()) {
                            // Each old row is written through SAVE_DML, so a request id that
                            // repeats in the old data keeps only its last copy.
                            db.execSQL(SAVE_DML, new Object[] {
                                    c.getString(c.getColumnIndex(COL_REQUEST_ID)),
                                    c.getString(c.getColumnIndex(COL_CUSTOMER_ID)),
                                    c.getString(c.getColumnIndex(COL_ASIN)),
                                    c.getString(c.getColumnIndex(COL_VERSION)),
                                    c.getString(c.getColumnIndex(COL_SKU)),
                                    c.getString(c.getColumnIndex(COL_PARENT_APP_ASIN)),
                                    c.getString(c.getColumnIndex(COL_PARENT_APP_VERSION)),
                                    c.getString(c.getColumnIndex(COL_ITEM_TYPE)),
                                    c.getString(c.getColumnIndex(COL_PURCHASE_RESPONSE)),
                                    c.getString(c.getColumnIndex(COL_PURCHASE_RECEIPT)),
                                    c.getString(c.getColumnIndex(COL_SAVE_DATE)),
                                    c.getString(c.getColumnIndex(COL_RECEIPT_ID)),
                                    c.getString(c.getColumnIndex(COL_FULFILLMENT_STATUS))
                            });
                        }
                    }
                    catch (SQLException se) {
                        // A failure is logged and not rethrown, so the migration returns normally
                        // with the table and indexes in place.
                        Log.e("Failed to import old data to IAPOrder", se);
                    }
                    finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            }
        });

        migrations.add(new Migration(35) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase oldDb) {
                // Existing rows get IsFulfilled = 0 from the column default.
                db.execSQL(ALTER_TABLE_ADD_FULFILLED_COLUMN);
            }
        });

        migrations.add(new Migration(37) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase oldDb) {
                // The column is added before the UPDATE that fills it; reversed, the UPDATE would
                // fail on an unknown column.
                db.execSQL(ALTER_TABLE_ADD_RECEIPT_SAVE_DATE_COLUMN);
                db.execSQL(UPDATE_TABLE_FOR_RECEIPT_SAVE_DATE_COLUMN);
            };
        });

        migrations.add(new Migration(38) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase oldDb) {
                // Adds IsSynced (default 0), then FulfillmentStatus and ReceiptId, which start as
                // null.
                db.execSQL(ALTER_TABLE_ADD_IS_SYNC_COLUMN);
                db.execSQL(ALTER_TABLE_ADD_FULFILLMENT_STATUS_COLUMN);
                db.execSQL(ALTER_TABLE_ADD_RECEIPT_ID_COLUMN);
                try {
                    // Removes every row after the new columns are added; a failure is only logged,
                    // so the method still returns with the columns in place.
                    db.delete(TABLE_NAME, null, null);
                } catch (Exception e) {
                    Log.e("Failed to delete data from IAPOrderTable.", e);
                }
            };
        });

        return migrations;
    }

    /**
     * Save complete purchase transaction data into IAP database.
     * @param request Initial purchase request data.
     * @param results Response data for the purchase request.
     *        This could be either {@link PurchaseResults} or {@link SubscriptionPurchaseResults}.
     */
    public <PurchaseResultType extends Serializable> void saveTransaction(PurchaseRequestInfo request, PurchaseResultType results) {
        // Generate data based on given objects and save into database.
        Assert.notNull(String.format("%s can not be null.", "request"), request);
        // The request id becomes the primary key and is stored as given, so lookups by request id
        // bind it unencoded.
        String reqId = request.getPurchaseRequestId();
        String customerId = request.getCustomerId();
        // A null item leaves asin and version null; likewise a null item type leaves itemType
        // null.
        String asin = request.getItem() != null ? request.getItem().getAsin() : null;
        String version = request.getItem() != null ? request.getItem().getVersion() : null;
        String sku = request.getSku();
        // getParentApp() is dereferenced without a check, so the request must carry a parent app.
        String parentAppAsin = request.getParentApp().getAsin();
        String parentAppVersion = request.getParentApp().getVersion();
        String itemType = request.getItemType() != null ? request.getItemType().toString() : null;
        Obfuscator obfuscator = helper.getObfuscator();
        String resultData = Serializer.getSerialized(results);
        if (!StringUtils.isBlank(resultData)) {
            resultData = obfuscator.obfuscate(resultData);
        }
        // Version and parentAppVersion are written unencoded, matching parseResultData, which uses
        // parentAppVersion exactly as read.
        customerId = obfuscator.obfuscate(customerId);
        asin = obfuscator.obfuscate(asin);
        parentAppAsin = obfuscator.obfuscate(parentAppAsin);
        sku = obfuscator.obfuscate(sku);
        itemType = obfuscator.obfuscate(itemType);

        // A new transaction has no receipt, receipt id or fulfillment status yet; these are bound
        // as null and filled later by saveReceipt and setReceiptFulfillmentStatus.
        String fulfillmentStatus = null;
        String receiptData = null;
        String receiptId = null;
        // If savedate already exists, use that or else use current time.
        long saveDate = getSaveDate(reqId);
        // getSaveDate returns -1 both for an unknown request id and on a read error, and either
        // way the current time in epoch milliseconds is used; a re-save of a known id keeps the
        // first date, so age-based deletes count from the original save.
        if (saveDate < 0) {
            saveDate = Calendar.getInstance().getTime().getTime();
        }

        // The reference is released in finally even if execSQL throws; the exception still reaches
        // the caller.
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            ref.obj().execSQL(SAVE_DML, new Object[] {
                reqId,
                customerId,
                asin,
                version,
                sku,
                parentAppAsin,
                parentAppVersion,
                itemType,
                resultData,
                receiptData,
                saveDate,
                receiptId,
                fulfillmentStatus
            });
        }
        finally {
            ref.release();
        }
    }

    /**
     * Save purchase transaction result into IAP database.
     * @param requestId Previous purchase request ID.
     * @param results Purchase result obtained for the given purchase request Id.
     */
    public <PurchaseResultType extends Serializable> void saveResult(String requestId, PurchaseResultType results) {
        // Preconditions are a non-blank request id, non-null results, and a row saved earlier by
        // saveTransaction; each failed check goes through Assert.
        Assert
                .isTrue(String.format("%s can not be null.", "requestId"), !StringUtils.isBlank(requestId));
        Assert.notNull(String.format("%s can not be null.", "results"), results);

        /* Get existing transaction */
        PurchaseResponseInfo<?> purchaseResponse = getPurchaseResultData(requestId);
        Assert.notNull("No record found while saving receipt for requestId: " + requestId, purchaseResponse);

        // Only PurchaseResponse changes. If serialization yields a blank string, nothing is
        // written and the method returns without notice.
        String resultData = Serializer.getSerialized(results);
        if (!StringUtils.isBlank(resultData)) {
            Obfuscator obfuscator = helper.getObfuscator();
            resultData = obfuscator.obfuscate(resultData);
            ContentValues contentValue = new ContentValues(1);
            contentValue.put(COL_PURCHASE_RESPONSE, resultData);

            String[] whereArgs = { requestId };
            Reference<SQLiteDatabase> ref = helper.getDbRef();
            try {
                // Updating by request id touches at most one row, since it is the primary key.
                ref.obj().update(TABLE_NAME, contentValue, COL_REQUEST_ID + " = ?", whereArgs);
            } finally {
                ref.release();
            }
        }
    }

    /**
     * Save receipt of a purchase transaction into IAP database.
     * @param requestId Previous purchase request ID.
     * @param receipt Receipt data obtained for a given request Id.
     * @param receiptTimeStamp time when the receipt is saved.
     */
    public void saveReceipt(String requestId, PurchaseReceipt receipt, long receiptTimeStamp) {
        Assert
                .isTrue(String.format("%s can not be null.", "requestId"), !StringUtils.isBlank(requestId));
        // Like saveResult, this requires the row created by saveTransaction; the existence check
        // reads and deserializes the whole stored row.
        Assert.notNull(String.format("%s can not be null.", "receipt"), receipt);

        /* Get existing transaction */
        PurchaseResponseInfo<?> purchaseResponse = getPurchaseResultData(requestId);
        Assert.notNull("No record found while saving receipt for requestId: " + requestId, purchaseResponse);

        String receiptData = Serializer.getSerialized(receipt);
        // With a blank serialized receipt, nothing is written, including the receipt id and
        // timestamp.
        if (!StringUtils.isBlank(receiptData)) {
            Obfuscator obfuscator = helper.getObfuscator();
            String receiptId = receipt.getReceiptId();
            receiptId = obfuscator.obfuscate(receiptId);
            receiptData = obfuscator.obfuscate(receiptData);

            ContentValues contentValue = new ContentValues(2);
            contentValue.put(COL_PURCHASE_RECEIPT, receiptData);
            // The timestamp comes from the caller, not the clock; parseResultData returns it as
            // the receipt timestamp.
            contentValue.put(COL_RECEIPT_SAVE_DATE, Long.valueOf(receiptTimeStamp));
            contentValue.put(COL_RECEIPT_ID, receiptId);

            String[] whereArgs = { requestId };
            Reference<SQLiteDatabase> ref = helper.getDbRef();
            try {
                ref.obj().update(TABLE_NAME, contentValue, COL_REQUEST_ID + " = ?", whereArgs);
            } finally {
                ref.release();
            }
        }
    }

    /**
     * Set the fulfillment status of a purchase transaction.
     * @param requestId Previous purchase request ID.
     * @param fulfillmentStatus fulfillment status {@link ReceiptFulfillmentStatus} to be set for the receipt.
     */
    public synchronized void setReceiptFulfillmentStatus(String requestId,
                                             ReceiptFulfillmentStatus fulfillmentStatus) {
        // The method is synchronized on this table object, as is markReceiptAsSynced, so the
        // read-compare-write below cannot interleave with a sync mark from the same instance. A
        // null status is rejected before any read.
        if (fulfillmentStatus == null) {
            throw new InvalidParameterException("setReceiptFulfillmentStatus : " +
                    "Passed null fulfillment status for requestId: " + requestId);
        }

        /* Get existing transaction */
        PurchaseResponseInfo<?> result = getPurchaseResultData(requestId);

        if (result == null) {
            Log.w("No purchase record exists in IAPOrderTable for requestId: " + requestId);
        }

        // The status is only written for orders that already hold a receipt; with no row or no
        // receipt, the call ends after the warning without writing.
        PurchaseReceipt purchaseReceipt = (result == null) ? null : result.getPurchaseReceipt();
        // Set the fulfillment status and mark the transaction as unsynced if the status changed.
        if (purchaseReceipt != null) {
            Obfuscator obfuscator = helper.getObfuscator();
            // Previous status as enum text, or null if none was set.
            String prevFulfillmentStatus = (result.getFulfillmentStatus() != null) ? result.getFulfillmentStatus().toString() : null;

            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_FULFILLMENT_STATUS, obfuscator.obfuscate(fulfillmentStatus.toString()));

            // IsSynced goes back to 0 only when the text differs. Example: stored FULFILLED and
            // new FULFILLED rewrites the status and leaves IsSynced as is; stored null and new
            // FULFILLED also sets IsSynced to 0, so getUnSyncedReceipts returns the row again.
            if (!fulfillmentStatus.toString().equals(prevFulfillmentStatus)) {
                contentValues.put(COL_IS_SYNCED, Integer.valueOf(0));
            }

            Reference<SQLiteDatabase> ref = helper.getDbRef();
            try {
                ref.obj().update(TABLE_NAME, contentValues, COL_REQUEST_ID + " = ?",
                        new String[] { requestId });
            } catch (SQLException e) {
                // SQL errors are logged and swallowed; callers get no signal that the status was
                // not saved.
                Log.e("Error marking receipt as fulfilled in IAPOrderTable. ", e);
            } finally {
                ref.release();
            }
        }
    }

    /**
     * Update the receipt {@link PurchaseReceipt} as synced with IAP remote server.
     * @param requestId Purchase request ID.
     * @param status If not null, the receipt is marked only if its fulfillment status matches.
     */
    public synchronized void markReceiptAsSynced(String requestId, ReceiptFulfillmentStatus status) {
        // Only null is rejected here, unlike the blank-string checks in the other methods.
        Assert.notNull(String.format("%s can not be null.", "requestId"), requestId);
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(COL_IS_SYNCED, Integer.valueOf(1));
        Obfuscator obfuscator = helper.getObfuscator();

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            // If a status is specified, verify the status before marking as synced else just mark as synced.
            if (status != null) {
                ref.obj().update(TABLE_NAME, contentValues, COL_REQUEST_ID + " = ? AND " + COL_FULFILLMENT_STATUS + " = ?",
                        new String[] { requestId, obfuscator.obfuscate(status.toString()) });
            }
            else {
                // Without a status, the row is marked synced whatever its fulfillment status.
                ref.obj().update(TABLE_NAME, contentValues, COL_REQUEST_ID + " = ?",
                        new String[] { requestId });
            }
        } catch (SQLException e) {
            // Errors are logged and not rethrown.
            Log.e("Error marking receipt as synced in IAPOrderTable. ", e);
        } finally {
            ref.release();
        }
    }

    /**
     * Fetch unsynced receipts.
     * @return All unsynced receipts.
     */
    public List<PurchaseResponseInfo<? extends IapPurchaseResults>> getUnSyncedReceipts() {
        // Returns every row whose IsSynced is not 1, including orders with no receipt yet, in the
        // order SQLite yields since orderBy is null; a read error gives an empty list.
        List<PurchaseResponseInfo<? extends IapPurchaseResults>> transactions =
                getPurchaseResultData(COL_IS_SYNCED + " != ?", new String[] { String.valueOf(1) }, null);
        return transactions;
    }

    /**
     * Get saveDate for a given requestId.
     * @param requestId Request Id.
     * @return -1 if no saveDate exists. Else saveDate.
     */
    private long getSaveDate(String requestId) {
        // -1 means no row or a failed read; saveTransaction treats any negative value as missing.
        long saveDate = -1;
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        String[] selectColumns = new String[] { COL_SAVE_DATE };
        String[] selectionArgs = new String[] { requestId };
        Cursor c = null;
        try {
            c = ref.obj()
                   .query(TABLE_NAME, selectColumns, COL_REQUEST_ID + "=?", selectionArgs, null, null, null);

            // The request id is the primary key, so at most one row is read.
            if (c.moveToNext()) {
                saveDate = c.getLong(c.getColumnIndex(COL_SAVE_DATE));
            }
        } catch (Exception e) {
            // Any exception, including a missing table or column, is logged and the method falls
            // through to return -1.
            Log.e("Error retrieving saveDate from IAPOrderTable. ", e);
        } finally {
            if (c != null) c.close();
            if (ref != null) {
                ref.release();
            }
        }
        return saveDate;
    }

    /**
     * Get stored purchase transaction data based on given requestId.
     *
     * @param requestId Request Id.
     * @return The first matching purchase transaction, or null if none is found.
     */
    public PurchaseResponseInfo<? extends IapPurchaseResults> getPurchaseResultData(String requestId) {
        // Blank ids throw here, before any query runs.
        if (StringUtils.isBlank(requestId)) {
            throw new IllegalArgumentException("Purchase request id can't be null or empty.");
        }
        List<PurchaseResponseInfo<? extends IapPurchaseResults>> data =
                getPurchaseResultData(COL_REQUEST_ID + "=?", new String[] { requestId });
        // RequestId is the primary key, so the list holds zero or one entry; a read or parse
        // failure also yields an empty list and thus null.
        return (data.size() > 0) ? data.get(0) : null;
    }

    /**
     * Get responses based on given receiptId.
     *
     * @param receiptId Receipt Id.
     * @return The response for the receiptId, or null if no record exists.
     */
    public PurchaseResponseInfo<? extends IapPurchaseResults> getPurchaseResultByReceiptId(String receiptId) {
        if (StringUtils.isBlank(receiptId)) {
            throw new IllegalArgumentException("Receipt id can't be null or empty.");
        }
        Obfuscator obfuscator = helper.getObfuscator();
        List<PurchaseResponseInfo<? extends IapPurchaseResults>> data =
                getPurchaseResultData(COL_RECEIPT_ID + "=?",
                        new String[] { obfuscator.obfuscate(receiptId) }
                );
        return (data.size() > 0) ? data.get(0) : null;
    }

    /**
     * This method deletes the purchase transactions older than the timeThreshold.
     * If synced is true, only the transactions marked as synced are deleted.
     *
     * @param timeThreshold Delete all records saved before this time.
     * @param synced Whether to delete only synced transactions.
     */
    public void deleteOldTransactions(long timeThreshold, boolean synced) {
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        String DML;
        // When synced is true, only rows at IsSynced = 1 older than the cutoff are removed; when
        // false, every older row is removed. Example: threshold = now - 7 * 86_400_000 deletes
        // orders first saved more than seven days ago, since SaveDate keeps the first save time.
        if (synced) {
            DML = DELETE_SYNCED_OLD_RECORDS_DML;
        } else {
            DML = DELETE_ALL_OLD_RECORDS_DML;
        }

        try {
            // The threshold is bound as a long and compared with SaveDate in epoch milliseconds;
            // errors are logged, not thrown.
            ref.obj().execSQL(DML, new Object[] { timeThreshold });
        } catch (Exception e) {
            Log.e("Error deleting aged transactions from IAPOrderTable. ", e);
        } finally {
            ref.release();
        }
    }

    /**
     * This method deletes the synced, fulfilled purchase transactions older than the timeThreshold.
     *
     * @param timeThreshold Delete all records saved before this time.
     */
    public void deleteFulfilledTransactions(long timeThreshold) {
        Reference<SQLiteDatabase> ref = helper.getDbRef();

        try {
            Obfuscator obfuscator = helper.getObfuscator();

            ref.obj().execSQL(DELETE_FULFILLED_RECORDS_DML,
                    new Object[] {
                            obfuscator.obfuscate(ReceiptFulfillmentStatus.FULFILLED.toString()),
                            timeThreshold
                    });
        } catch (Exception e) {
            Log.e("Error deleting aged transactions from IAPOrderTable. ", e);
        } finally {
            ref.release();
        }
    }

    /**
     * Get stored purchase transaction data based on given selection criteria.
     *
     * @param selection      Selection clause. To retrieve all entries set it to null.
     * @param selectionArgs  Values for the selection clause.
     *
     * @return List of transactions on success. In case of failure, an empty list.
     */
    private List<PurchaseResponseInfo<? extends IapPurchaseResults>> getPurchaseResultData(String selection,
            String[] selectionArgs) {
        // Passes a null orderBy, leaving row order to SQLite.
        return getPurchaseResultData(selection, selectionArgs, null);
    }

    /**
     * Get stored purchase transaction data based on given selection criteria.
     *
     * @param selection      Selection clause. To retrieve all entries set it to null.
     * @param selectionArgs  Values for the selection clause.
     * @param orderBy        Column by which the result should be ordered
     *
     * @return List of transactions on success. In case of failure, an empty list.
     */
    private List<PurchaseResponseInfo<? extends IapPurchaseResults>> getPurchaseResultData(String selection,
            String[] selectionArgs, String orderBy) {
        // data starts as an empty list and is replaced only after parseResultData finishes, so any
        // failure in the query or in parsing returns an empty list rather than a partial one.
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor c = null;
        List<PurchaseResponseInfo<? extends IapPurchaseResults>> data =
                new ArrayList<PurchaseResponseInfo<? extends IapPurchaseResults>>();
        try {
            // Selects COLUMNS, so every column added by the migrations must exist, or the query
            // fails and an empty list is returned.
            c = ref.obj()
                   .query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, orderBy);
            data = parseResultData(c);
        } catch (Exception e) {
            Log.e("Error getting data from IAPOrderTable. ", e);
        } finally {
            if (c != null) c.close();
            if (ref != null) {
                ref.release();
            }
        }
        return data;
    }

    private List<PurchaseResponseInfo<? extends IapPurchaseResults>> parseResultData(Cursor c) {
        List<PurchaseResponseInfo<? extends IapPurchaseResults>> data =
                new ArrayList<PurchaseResponseInfo<? extends IapPurchaseResults>>();
        if (c != null) {
            Obfuscator obfuscator = helper.getObfuscator();
            while (c.moveToNext()) {
                // Fetch values
                String id = c.getString(c.getColumnIndex(COL_REQUEST_ID));
                String customerId = c.getString(c.getColumnIndex(COL_CUSTOMER_ID));
                String sku = c.getString(c.getColumnIndex(COL_SKU));
                String parentAppAsin = c.getString(c.getColumnIndex(COL_PARENT_APP_ASIN));
                String parentAppVersion = c.getString(c.getColumnIndex(COL_PARENT_APP_VERSION));
                String itemType = c.getString(c.getColumnIndex(COL_ITEM_TYPE));
                String resultData = c.getString(c.getColumnIndex(COL_PURCHASE_RESPONSE));
                String receiptData = c.getString(c.getColumnIndex(COL_PURCHASE_RECEIPT));
                String fulfillmentStatus = c.getString(c.getColumnIndex(COL_FULFILLMENT_STATUS));
                String receiptId = c.getString(c.getColumnIndex(COL_RECEIPT_ID));
                PurchaseResults result = null;
                SubscriptionPurchaseResults subResult = null;
                PurchaseReceipt receipt = null;
                ReceiptFulfillmentStatus fulfillmentStatusEnum = null;
                // ReceiptTimeStamp is read as a long for every row, including rows that have no
                // receipt.
                long receiptTimeStamp = c.getLong(c.getColumnIndex(COL_RECEIPT_SAVE_DATE));

                // These four are decoded without a blank check, unlike the receipt, results,
                // status and receipt id below; parentAppVersion was stored unencoded and is used
                // as read.
                customerId = obfuscator.deobfuscate(customerId);
                parentAppAsin = obfuscator.deobfuscate(parentAppAsin);
                sku = obfuscator.deobfuscate(sku);
                itemType = obfuscator.deobfuscate(itemType);

                // A blank item type maps to Unknown; otherwise IAPItemType.toEnum parses the
                // decoded text that saveTransaction wrote from getItemType().toString().
                IAPItemType type = StringUtils.isBlank(itemType) ? IAPItemType.Unknown : IAPItemType
                        .toEnum(itemType);
                ProductIdentifier parentAppId = new ProductIdentifier(parentAppAsin, parentAppVersion);

                // The receipt stays null for orders that saveReceipt has not yet updated.
                if (!StringUtils.isBlank(receiptData)) {
                    receiptData = obfuscator.deobfuscate(receiptData);
                    receipt = (PurchaseReceipt)Serializer.getDeserialized(receiptData);
                }

                if (!StringUtils.isBlank(resultData)) {
                    resultData = obfuscator.deobfuscate(resultData);
                    // The item type picks the class the stored results are cast to: Subscription
                    // rows hold SubscriptionPurchaseResults, and every other type holds
                    // PurchaseResults.
                    if (type == IAPItemType.Subscription) {
                        subResult = (SubscriptionPurchaseResults)Serializer.getDeserialized(resultData);
                    }
                    else {
                        result = (PurchaseResults)Serializer.getDeserialized(resultData);
                    }
                }

                if (!StringUtils.isBlank(fulfillmentStatus)) {
                    fulfillmentStatus = obfuscator.deobfuscate(fulfillmentStatus);
                    // valueOf throws on a name that is not a ReceiptFulfillmentStatus constant,
                    // which empties the caller's result.
                    fulfillmentStatusEnum = ReceiptFulfillmentStatus.valueOf(fulfillmentStatus);
                }

                if (!StringUtils.isBlank(receiptId)) {
                    receiptId = obfuscator.deobfuscate(receiptId);
                }

                // The same item-type test chooses the generic type. The unused one of subResult
                // and result is null, and both are null when no results were saved.
                if (type == IAPItemType.Subscription) {
                    data.add(new PurchaseResponseInfo<SubscriptionPurchaseResults>(id, customerId, receiptId, sku,
                            parentAppId, type, subResult, receipt, fulfillmentStatusEnum, receiptTimeStamp));
                }
                else {
                    data.add(new PurchaseResponseInfo<PurchaseResults>(id, customerId, receiptId, sku, parentAppId,
                            type, result, receipt, fulfillmentStatusEnum, receiptTimeStamp));
                }

            }
        }
        return data;
    }
}

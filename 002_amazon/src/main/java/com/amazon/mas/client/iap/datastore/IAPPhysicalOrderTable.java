package com.amazon.mas.client.iap.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseRequestInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResponseInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResults;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.Serializer;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Database table for save physical Order information.
 */

public class IAPPhysicalOrderTable extends IAPDataTable {
    private static final Logger Log = Logger.getLogger(IAPPhysicalOrderTable.class);

    /**
     * RequestId is the primary key, so each request id has at most one row.
     */
    private static final String CREATE_DDL = "CREATE TABLE " + "IAPPhysicalOrder" + "(" +
            "RequestId" + " TEXT, " +
            "CustomerId" + " TEXT, " +
            "Asin" + " TEXT, " +
            "ParentAppAsin" + " TEXT, " +
            "ParentAppVersion" + " TEXT, " +
            "PurchaseResponse" + " TEXT, " +
            "ReceiveReceipt" + " INT, " +
            "PurchaseReceipt" + " TEXT, " +
            "SaveDate" + " INT, " +
            "CONSTRAINT IAPPhysicalOrder_PK PRIMARY KEY (" + "RequestId" + "))";

    /**
     * Indexes on Asin and on SaveDate; no query here filters on either column.
     */
    private static final String CREATE_INDEX_DDL = "CREATE INDEX IAPPhysicalOrder_IND ON " +
            "IAPPhysicalOrder" + "(" + "Asin" + ")";

    private static final String CREATE_SAVE_DATE_INDEX_DDL = "CREATE INDEX IAPPhysicalOrder_SAVE_DATE_IND ON " +
            "IAPPhysicalOrder" + "(" + "SaveDate" + ")";

    /**
     * INSERT OR REPLACE makes saving an existing RequestId overwrite that row instead of failing
     * on the primary key. The nine placeholders follow the column order listed here.
     */
    private static final String SAVE_DML = "INSERT OR REPLACE INTO " + "IAPPhysicalOrder" + "(" +
            "RequestId" + "," + "CustomerId" + "," +
            "Asin" + "," + "ParentAppAsin" + "," +
            "ParentAppVersion" + "," + "PurchaseResponse" + "," +
            "ReceiveReceipt" + "," + "PurchaseReceipt" + "," +
            "SaveDate" + ") VALUES " +
            "(?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String DELETE_DML = "DELETE FROM " + "IAPPhysicalOrder"
            + " WHERE " + "RequestId" + "=?";

    /**
     * Read projection; the query helper looks each column up by name, so the order here does not
     * matter.
     */
    private static String[] COLUMNS = {
            "RequestId",
            "CustomerId",
            "Asin",
            "ParentAppAsin",
            "ParentAppVersion",
            "PurchaseResponse",
            "ReceiveReceipt",
            "PurchaseReceipt",
            "SaveDate"
    };

    private final IAPDataStoreImpl helper;

    /**
     * Create a IAPPhysicalOrderTable with the provided
     * IAPDataStoreImpl.
     * 
     * @param helper the helper
     */
    public IAPPhysicalOrderTable(final IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    @Override
    protected List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<Migration>(1);
        // Runs once, when the store migrates to schema version 31; it creates the table and both
        // indexes.
        migrations.add(new Migration(31) {
            @Override
            public void performMigration(final SQLiteDatabase db, final SQLiteDatabase old_db) {
                db.execSQL(CREATE_DDL);
                db.execSQL(CREATE_INDEX_DDL);
                db.execSQL(CREATE_SAVE_DATE_INDEX_DDL);
            }
        });
        return migrations;
    }

    /**
     * Save the given transaction to the database.
     *
     * @param requestInfo
     *           Request information.
     * @param purchaseResults
     *           Purchase response information.
     * @param detailedReceipts
     *           Purchase receipts information.
     */
    public <PurchaseResultType extends Serializable> void saveTransaction(final PhysicalPurchaseRequestInfo requestInfo,
            final PurchaseResultType purchaseResults, final List<PhysicalPurchaseReceipt> detailedReceipts) {
        // requestInfo must be non-null; getParentApp() is also dereferenced below without a check.
        Assert.notNull(String.format("%s can not be null.", "request"), requestInfo);
        String reqId = requestInfo.getPurchaseRequestId();
        String customerId = requestInfo.getCustomerId();
        String asin = requestInfo.getProductAsin();
        String parentAppAsin = requestInfo.getParentApp().getAsin();
        String parentAppVersion = requestInfo.getParentApp().getVersion();
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        int receiveReceipt = requestInfo.getReceiveReceipt() ? 1 : 0;

        Obfuscator encryptor = helper.getObfuscator();
        String serializedPurchaseResults = Serializer.getSerialized(purchaseResults);

        if (!StringUtils.isBlank(serializedPurchaseResults)) {
            serializedPurchaseResults = encryptor.obfuscate(serializedPurchaseResults);
        }

        // With a null receipt list the PurchaseReceipt column is stored as NULL. Otherwise the
        // list is turned into an array before serializing, which the reader casts back to
        // PhysicalPurchaseReceipt[].
        String receiptData = null;
        if (detailedReceipts != null) {
            receiptData =  Serializer.getSerialized(detailedReceipts.toArray(new PhysicalPurchaseReceipt[detailedReceipts.size()]));
            if (!StringUtils.isBlank(receiptData)) {
                receiptData = encryptor.obfuscate(receiptData);
            }
        }

        // Customer id and both ASINs are stored encoded, while RequestId and ParentAppVersion stay
        // plain. That is why lookups can match RequestId directly against the caller's string.
        customerId = encryptor.obfuscate(customerId);
        asin = encryptor.obfuscate(asin);
        parentAppAsin = encryptor.obfuscate(parentAppAsin);
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            // SaveDate is the current time in epoch milliseconds. Unlike deleteTransaction, a
            // failure here is not caught and reaches the caller.
            ref.obj().execSQL(SAVE_DML,
                    new Object[] { reqId, customerId, asin, parentAppAsin, parentAppVersion, serializedPurchaseResults, receiveReceipt, receiptData, Calendar.getInstance().getTime().getTime() });
        } finally {
            // The reference is released even when execSQL throws.
            ref.release();
        }
    }

    /**
     * Query the receipt and result data with given parameters.
     *
     * @param purchaseRequestId
     *           Purchase Request Id that identifies the transaction.
     * @return The first matching PhysicalPurchaseResponseInfo, or null if none is found.
     */
    public PhysicalPurchaseResponseInfo getPurchaseResultData(final String purchaseRequestId) {
        // A blank id is rejected before any database access.
        if (StringUtils.isBlank(purchaseRequestId)) {
            throw new IllegalArgumentException("Purchase request id can't be null or empty.");
        }

        List<PhysicalPurchaseResponseInfo> data = getPurchaseResultData("RequestId" + "=?", new String[] {purchaseRequestId});

        // Because RequestId is the primary key, the list holds at most one row, so this returns
        // that row or null.
        if (data.size() > 0) {
            return (PhysicalPurchaseResponseInfo) data.get(0);
        } else {
            return null;
        }
    }

    /**
     * Delete the given transaction from the database.
     *
     * @param purchaseRequestId
     *            Purchase Request Id that identifies the transaction.
     */
    public void deleteTransaction(final String purchaseRequestId) {
        // There is no blank check here; an id that matches no row deletes nothing.
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            ref.obj().execSQL(DELETE_DML, new Object[] { purchaseRequestId });
            Log.v("Request " + purchaseRequestId + " deleted from IAPPhysicalOrderTable.");
        } catch (Exception e) {
            // Errors are logged and swallowed, so the caller cannot tell that a delete failed.
            Log.e("Error deleting transaction from IAPPhysicalOrderTable. ", e);
        } finally {
            ref.release();
        }
    }

    /**
     * Query the purchase result data from the table with the where selection.
     *
     * @param selection
     *           the where selection statement.
     * @param selectionArgs
     *           the selection arguments. null if no selection arguments needed.
     * @return the list of purchase result data retrieved from the database.
     */
    private List<PhysicalPurchaseResponseInfo> getPurchaseResultData(final String selection, final String[] selectionArgs) {
        // The shared query path used by the public lookup; it always returns a list, never null.
        List<PhysicalPurchaseResponseInfo> data = new ArrayList<PhysicalPurchaseResponseInfo>();
        Obfuscator encryptor = helper.getObfuscator();
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor cursor = null;
        try {
            // No ordering is requested, so the row order is whatever SQLite returns.
            cursor = ref.obj().query("IAPPhysicalOrder", COLUMNS, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                // get cursor data by column name
                String id = cursor.getString(cursor.getColumnIndex("RequestId"));
                String customerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
                String asin = cursor.getString(cursor.getColumnIndex("Asin"));
                String parentAppAsin = cursor.getString(cursor.getColumnIndex("ParentAppAsin"));
                String parentAppVersion = cursor.getString(cursor.getColumnIndex("ParentAppVersion"));
                String serializedPurchaseResults = cursor.getString(cursor.getColumnIndex("PurchaseResponse"));
                // Only a stored 1 reads back as true; 0 or any other value gives false.
                boolean receiveReceipt = cursor.getInt(cursor.getColumnIndex("ReceiveReceipt")) == 1 ? true : false;
                String detailedReceipts = cursor.getString(cursor.getColumnIndex("PurchaseReceipt"));

                PhysicalPurchaseResults purchaseResults = null;
                List<PhysicalPurchaseReceipt> receipts = null;

                customerId = encryptor.deobfuscate(customerId);
                parentAppAsin = encryptor.deobfuscate(parentAppAsin);
                asin = encryptor.deobfuscate(asin);

                // ParentAppVersion was stored plain, so it is used directly.
                ProductIdentifier pid = new ProductIdentifier(parentAppAsin, parentAppVersion);

                if (!StringUtils.isBlank(detailedReceipts)) {
                    PhysicalPurchaseReceipt[] tempData = (PhysicalPurchaseReceipt[]) Serializer.getDeserialized(encryptor.deobfuscate(detailedReceipts));
                    // Arrays.asList returns a fixed-size list backed by the array, so callers
                    // cannot add to or remove from it.
                    receipts = Arrays.asList(tempData);
                }

                if (!StringUtils.isBlank(serializedPurchaseResults)) {
                    // The blob is cast to PhysicalPurchaseResults even though saveTransaction
                    // accepts any Serializable. An object of another type throws
                    // ClassCastException, which the catch below handles.
                    purchaseResults = (PhysicalPurchaseResults) Serializer.getDeserialized(encryptor.deobfuscate(serializedPurchaseResults));
                }
                data.add(new PhysicalPurchaseResponseInfo(id, customerId, asin, pid, purchaseResults, receipts, receiveReceipt));
            }

        } catch (Exception e) {
            // An exception on any row ends the loop; the rows already built are still returned.
            Log.e("Error getting data from IAPPhysicalOrderTable. ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The cursor is closed before the reference is released, so the database stays
            // available while the cursor is open.
            if (ref != null) {
                ref.release();
            }
        }
        return data;
    }
}

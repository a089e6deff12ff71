package com.amazon.mas.client.iap.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.type.PhysicalReceiptStatus;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.util.Serializer;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Table that stores purchase receipts for physical items as they are received from the service.
 */
public class IAPPhysicalReceiptsTable extends IAPDataTable {

    private static final Logger Log = Logger.getLogger(IAPPhysicalReceiptsTable.class);

    /**
     * Projection read by getReceipts; it includes ParentProductId, so the query needs migration 36
     * to have run as well as migration 32.
     */
    private static String[] COLUMNS = new String[]{
    	"OrderId",
    	"LineItemId",
    	"CustomerId",
        "ReceiptId",
        "ProductId",
        "AppAsin",
        "PurchaseDate",
        "LastUpdatedDate",
        "PurchaseToken",
        "Signature",
        "Quantity",
        "Status",
        "CanceledDate",
        "ParentProductId"
    };

    /**
     * ReceiptId is the primary key, so the INSERT OR REPLACE in SAVE_DML overwrites an existing
     * row with the same stored receipt id instead of failing; ParentProductId is absent here
     * because migration 36 adds it.
     */
    private static final String CREATE_DDL = new StringBuilder()
            .append("CREATE TABLE ").append("IAPPhysicalReceipts").append("(")
            .append("OrderId").append(" TEXT, ")  // Obfuscated
            .append("LineItemId").append(" TEXT, ")  // Obfuscated
            .append("CustomerId").append(" TEXT, ")  // Obfuscated
            .append("ReceiptId").append(" TEXT, ")  // Obfuscated
            .append("ProductId").append(" TEXT, ")  // Obfuscated
            .append("AppAsin").append(" TEXT, ")  // Obfuscated
            .append("PurchaseDate").append(" INT, ")
            .append("LastUpdatedDate").append(" INT, ")
            .append("PurchaseToken").append(" TEXT, ")  // Obfuscated
            .append("Signature").append(" TEXT, ")  // Obfuscated
            .append("Quantity").append(" INT, ")
            .append("Status").append(" TEXT, ")  // Obfuscated
            .append("CanceledDate").append(" INT, ")
            .append("CONSTRAINT IAPPhysicalReceipts_PK PRIMARY KEY (")
            .append("ReceiptId").append("))").toString();

    private static final String CREATE_APP_ASIN_INDEX_DDL = new StringBuilder()
            .append("CREATE INDEX ").append("IAPPhysicalReceipts_AppAsin_IND ON ")
            .append("IAPPhysicalReceipts").append("(").append("AppAsin").append(")").toString();

    private static final String CREATE_PURCHASE_DATE_INDEX_DDL = new StringBuilder()
            .append("CREATE INDEX ").append("IAPPhysicalReceipts_PurchaseDate_IND ON ")
            .append("IAPPhysicalReceipts").append("(").append("PurchaseDate").append(")").toString();

    /**
     * Composite index matching the getReceipts filter, which selects one app's rows with
     * LastUpdatedDate at or after an offset.
     */
    private static final String CREATE_OFFSET_INDEX_DDL = new StringBuilder()
            .append("CREATE INDEX ").append("IAPPhysicalReceipts_Offset_IND ON ")
            .append("IAPPhysicalReceipts").append("(").append("AppAsin")
            .append(", ").append("LastUpdatedDate").append(")").toString();
    
    private static final String ADD_PARENT_PRODUCT_ID_DDL = new StringBuilder()
    		.append("ALTER TABLE ").append("IAPPhysicalReceipts").append(" ADD COLUMN ")
    		.append("ParentProductId").append(" TEXT").toString();

    /**
     * Ends in " VALUES " so saveReceipts can append one parenthesised tuple per receipt; that
     * tuple must list its values in exactly this column order.
     */
    private static final String SAVE_DML = new StringBuilder()
            .append("INSERT OR REPLACE INTO ").append("IAPPhysicalReceipts").append("(")
            .append("OrderId").append(",")
            .append("LineItemId").append(",")
            .append("CustomerId").append(",")
            .append("ReceiptId").append(",")
            .append("ProductId").append(",")
            .append("AppAsin").append(",")
            .append("PurchaseDate").append(",")
            .append("LastUpdatedDate").append(",")
            .append("PurchaseToken").append(",")
            .append("Signature").append(",")
            .append("Quantity").append(",")
            .append("Status").append(",")
            .append("CanceledDate").append(",")
            .append("ParentProductId").append(")")
            .append(" VALUES ").toString();

    @SuppressWarnings("unused")
    private static final String CLEAR_TABLE_DML = new StringBuilder()
            .append("DELETE FROM ").append("IAPPhysicalReceipts").toString();

    @SuppressWarnings("unused")
    private static final String DELETE_BY_APP_ASIN_DML = new StringBuilder()
            .append("DELETE FROM ").append("IAPPhysicalReceipts")
            .append(" WHERE ").append("AppAsin").append(" = ?")
            .toString();

    private final IAPDataStoreImpl helper;

    public IAPPhysicalReceiptsTable(IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<Migration>(1);

        // Creates the table before its indexes, since each index DDL needs the table to exist.
        migrations.add(new Migration(32) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase oldDb) {
                db.execSQL(CREATE_DDL);
                db.execSQL(CREATE_APP_ASIN_INDEX_DDL);
                db.execSQL(CREATE_PURCHASE_DATE_INDEX_DDL);
                db.execSQL(CREATE_OFFSET_INDEX_DDL);
            }
        });
        
        migrations.add(new Migration(36) {
        	@Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase oldDb) {
        		db.execSQL(ADD_PARENT_PRODUCT_ID_DDL);
        	}
        });

        return migrations;
    }

    /**
     * Save the list of {@link PhysicalPurchaseReceipt}s to the database
     *
     * @param receiptList
     */
    public void saveReceipts(List<PhysicalPurchaseReceipt> receiptList, String customerId, String appAsin) {
        // A blank app asin returns at once, so nothing is written and no database reference is
        // taken.
        if (StringUtils.isBlank(appAsin)) {
            return;
        }

        Reference<SQLiteDatabase> ref = helper.getDbRef();

        // Each receipt is executed as a separate statement, so an exception abandons the remaining
        // receipts while those already executed stay saved; the error is logged and not rethrown.
        try {
            StringBuilder row;
            String inDml;

            for (PhysicalPurchaseReceipt receipt : receiptList) {
                row = new StringBuilder();

                // The primary key column must be non-blank, so receipts without a receipt id are
                // logged and skipped while the loop continues.
                if (!StringUtils.isBlank(receipt.getReceiptId())) {
                	row.append("(");
                    row.append("'").append(obfuscate(receipt.getOrderId())).append("',");
                    row.append("'").append(obfuscate(receipt.getLineItemId())).append("',");
                    row.append("'").append(obfuscate(customerId)).append("',");
                    row.append("'").append(obfuscate(receipt.getReceiptId())).append("',");
                    row.append("'").append(obfuscate(receipt.getAsin())).append("',");
                    row.append("'").append(obfuscate(appAsin)).append("',");
                    // A missing date is stored as 0. getReceipts turns a 0 purchase or
                    // last-updated date into Date(0), but reads a 0 canceled date as no canceled
                    // date.
                    if (null != receipt.getPurchaseDate()) {
                        row.append(receipt.getPurchaseDate().getTime()).append(",");
                    } else {
                        row.append(0).append(",");
                    }
                    Date lastUpdatedDate = receipt.getLastUpdatedDate();
                    if (null != lastUpdatedDate) {
                        row.append(lastUpdatedDate.getTime()).append(",");
                    } else {
                        row.append(0).append(",");
                    }
                    row.append("'").append(obfuscate(receipt.getVerificationToken())).append("',");
                    row.append("'").append(obfuscate(receipt.getVerificationSignature())).append("',");
                    row.append(receipt.getQuantity()).append(",");
                    // Calls toString on the status directly, so a receipt with a null status
                    // throws here; the outer catch then ends the whole batch.
                    row.append("'").append(obfuscate(receipt.getStatus().toString())).append("',");
                    if (null != receipt.getCanceledDate()) {
                        row.append(receipt.getCanceledDate().getTime()).append(",");
                    } else {
                        row.append(0).append(",");
                    }
                    if(StringUtils.isBlank(receipt.getParentProductAsin())) {
                    	row.append("'')");
                    } else {
                    	row.append("'").append(obfuscate(receipt.getParentProductAsin())).append("')");
                    }
                } else {
                    Log.e("Encountered a receipt that does not have a vaild order id line item pair.");
                    // No values to insert for this receipt
                    continue;
                }

                // Only one tuple is appended, so each statement inserts or replaces a single row.
                inDml = SAVE_DML + row.toString();
                
                // Runs the statement immediately, before the next receipt's tuple is built.
                ref.obj().execSQL(inDml);
            }
        } catch (Exception e) {
            Log.e("Exception encountered while inserting physical receipts", e);
        } finally {
            if (null != ref) {
                ref.release();
            }
        }
    }

    /**
     * Get physical receipts from the table filtering on asin and offset and returns an in memory list of those.
     *
     * @param asin App asin to filter on
     * @param offset start offset to filter on
     * @return list of the {@link PhysicalPurchaseReceipt} in the database in memory.
     */
    public List<PhysicalPurchaseReceipt> getReceipts(String customerId, String asin, long offset) {
        Reference<SQLiteDatabase> ref = helper.getDbRef();

        String selection = "AppAsin = ? AND LastUpdatedDate >= ? AND CustomerId = ?";
        String[] params = new String[]{obfuscate(asin), String.valueOf(offset), obfuscate(customerId)};

        List<PhysicalPurchaseReceipt> data = new ArrayList<PhysicalPurchaseReceipt>();

        Cursor cursor = null;

        try {
            // Results come oldest purchase first, and columns are looked up by name, so their
            // order in COLUMNS does not matter.
            cursor = ref.obj().query("IAPPhysicalReceipts", COLUMNS, selection, params, null, null, "PurchaseDate ASC");

            while (cursor.moveToNext()) {
            	String orderId = deobfuscate(cursor.getString(cursor.getColumnIndex("OrderId")));
            	String lineItemId = deobfuscate(cursor.getString(cursor.getColumnIndex("LineItemId")));
                String productAsin = deobfuscate(cursor.getString(cursor.getColumnIndex("ProductId")));
                String receiptId = deobfuscate(cursor.getString(cursor.getColumnIndex("ReceiptId")));
                long purchaseDate = cursor.getLong(cursor.getColumnIndex("PurchaseDate"));
                long lastUpdatedDate = cursor.getLong(cursor.getColumnIndex("LastUpdatedDate"));
                String purchaseToken = deobfuscate(cursor.getString(cursor.getColumnIndex("PurchaseToken")));
                String verificationSignature = deobfuscate(cursor.getString(cursor.getColumnIndex("Signature")));
                long quantity = cursor.getLong(cursor.getColumnIndex("Quantity"));
                String status = deobfuscate(cursor.getString(cursor.getColumnIndex("Status")));
                long canceledDate = cursor.getLong(cursor.getColumnIndex("CanceledDate"));
                String parentProductAsin = deobfuscate(cursor.getString(cursor.getColumnIndex("ParentProductId")));

                // Dates come back as Date objects built from the stored milliseconds, and the
                // status string goes back to the enum through PhysicalReceiptStatus.toEnum.
                PhysicalPurchaseReceipt.Builder builder = new PhysicalPurchaseReceipt.Builder();

                builder.setAsin(productAsin)
                        .setOrderId(orderId)
                        .setLineItemId(lineItemId)
                        .setReceiptId(receiptId)
                        .setVerificationToken(purchaseToken)
                        .setQuantity(quantity)
                        .setPurchaseDate(new Date(purchaseDate))
                        .setLastUpdatedDate(new Date(lastUpdatedDate))
                        .setVerificationSignature(verificationSignature)
                        .setStatus(PhysicalReceiptStatus.toEnum(status))
                        .setParentProductAsin(parentProductAsin);
                // 0 is the value saveReceipts writes when a receipt had no canceled date, so the
                // builder's canceled date is set only for non-zero values.
                if (0 != canceledDate) {
                    builder.setCanceledDate(new Date(canceledDate));
                }

                data.add(builder.build());
            }
        } catch (Exception e) {
            // The exception is logged without its stack trace, and the method still returns the
            // receipts built before the failure, which may be an empty list.
            Log.e("Exception encountered while retrieving physical receipts for app " + asin + " with offset " + offset);
        } finally {
            // The cursor is closed before the reference is released, while the database it reads
            // from is still held.
            if (null != cursor) {
                cursor.close();
            }

            if (null != ref) {
                ref.release();
            }
        }

        // Never null; an empty list means no matching rows or an early failure.
        return data;
    }

    private String obfuscate(Serializable object) {
        Obfuscator obfuscator = helper.getObfuscator();

        String serializedString = Serializer.getSerialized(object);
        if (!StringUtils.isBlank(serializedString)) {
            serializedString = obfuscator.obfuscate(serializedString);
        }

        return serializedString;
    }

    @SuppressWarnings("unchecked")
    private <T extends Serializable> T deobfuscate(String value) {
        T deObfuscatedObject = null;
        if (!StringUtils.isBlank(value)) {
            Obfuscator obfuscator = helper.getObfuscator();
            String deObfuscatedString = obfuscator.deobfuscate(value);
            deObfuscatedObject = (T) Serializer.getDeserialized(deObfuscatedString);
        }
        return deObfuscatedObject;
    }
}

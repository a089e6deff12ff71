package com.amazon.mas.client.iap.datastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * getMigrations supplies the schema steps to IAPDataTable. Besides the helper it holds no instance
 * state, so each method takes and releases its own database reference.
 */
public class IAPConsumablePurchaseTable extends IAPDataTable {
    private static final Logger Log = Logger.getLogger(IAPConsumablePurchaseTable.class);

    private static final String CREATE_TABLE_SQL;
    private static final String CREATE_CUST_APP_INDEX;
    private static final String SAVE_CONSUMABLES_SQL;
    private static final String DELETE_CONSUMABLES_SQL;
    private static final String ALTER_TABLE_ADD_CONTENT_ID_COLUMN;
    /**
     * Projection used by both query methods. It lists content_id, which exists only after
     * migration 40, so a query on a table below that version raises an exception that the query
     * methods catch and log.
     */
    private static String[] COLUMNS = {
            "order_id",
            "product_id",
            "sku",
            "app_id",
            "customer_id",
            "purchase_date",
            "cancel_date",
            "fulfillment_date",
            "delivery_date",
            "receipt_id",
            "purchase_token",
            "signature",
            "request_id",
            "content_id"
    };

    static {
        // The CREATE statement has no content_id; that column comes from
        // ALTER_TABLE_ADD_CONTENT_ID_COLUMN, so the full schema needs migration 38 and then 40.
        // receipt_id is the primary key, so with INSERT OR REPLACE, saving a purchase whose stored
        // receipt id already exists overwrites that row.
        StringBuilder tableCreateSql = new StringBuilder();
        tableCreateSql.append("CREATE TABLE ").append("consumable_purchase")
        .append("(").append("order_id").append(" TEXT, ")
        .append("product_id").append(" TEXT, ")
        .append("sku").append(" TEXT, ")
        .append("app_id").append(" TEXT, ")
        .append("customer_id").append(" TEXT, ")
        .append("purchase_date").append(" INT, ")
        .append("cancel_date").append(" INT, ")
        .append("fulfillment_date").append(" INT, ")
        .append("delivery_date").append(" INT, ")
        .append("receipt_id").append(" TEXT, ")
        .append("purchase_token").append(" TEXT, ")
        .append("signature").append(" TEXT, ")
        .append("request_id").append(" TEXT, ")
        .append("CONSTRAINT IAPConsumable_PK PRIMARY KEY (").append("receipt_id").append("))");

        CREATE_TABLE_SQL = tableCreateSql.toString();

        StringBuilder iapConsumableCustomerAppIndex = new StringBuilder();
        // The index on (customer_id, app_id) matches the equality pair that getConsumablePurchases
        // and deleteConsumablePurchases filter on.
        iapConsumableCustomerAppIndex.append("CREATE INDEX cust_app_idx ON ").append("consumable_purchase").append(" (")
        .append("customer_id").append(", ").append("app_id").append(")");
        CREATE_CUST_APP_INDEX = iapConsumableCustomerAppIndex.toString();

        StringBuilder saveConsumables = new StringBuilder();
        // The column order here differs from COLUMNS and from the table definition: receipt_id is
        // seventh and the dates follow signature. The Object[] in saveConsumablePurchases binds by
        // position, so its order must match this list of 14 columns and 14 placeholders.
        saveConsumables.append("INSERT OR REPLACE INTO ").append("consumable_purchase").append(" ( ")
        .append("order_id").append(", ")
        .append("product_id").append(", ")
        .append("sku").append(", ")
        .append("app_id").append(", ")
        .append("customer_id").append(", ")
        .append("purchase_date").append(", ")
        .append("receipt_id").append(", ")
        .append("purchase_token").append(", ")
        .append("signature").append(", ")
        .append("delivery_date").append(", ")
        .append("fulfillment_date").append(", ")
        .append("cancel_date").append(", ")
        .append("request_id").append(", ")
        .append("content_id").append(") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        SAVE_CONSUMABLES_SQL = saveConsumables.toString();

        StringBuilder deleteConsumables = new StringBuilder();
        // Rows with a NULL fulfillment_date never match, since NULL < ? is not true in SQLite. For
        // example, with ? bound to 1000, a row fulfilled at 999 is deleted and an unfulfilled row
        // is kept.
        deleteConsumables.append("DELETE FROM ")
        .append("consumable_purchase")
        .append(" WHERE ").append("fulfillment_date").append(" < ?");
        DELETE_CONSUMABLES_SQL = deleteConsumables.toString();

        // Adds content_id with no declared type, so the column has no type affinity and existing
        // rows read NULL for it.
        StringBuilder alterTableAddContentId = new StringBuilder()
            .append("ALTER TABLE ")
            .append("consumable_purchase")
            .append(" ADD COLUMN ")
            .append("content_id");

        ALTER_TABLE_ADD_CONTENT_ID_COLUMN = alterTableAddContentId.toString();
    }

    private final IAPDataStoreImpl helper;

    /**
     * Create a new consumable table
     */
    public IAPConsumablePurchaseTable(IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    @Override
    protected List<Migration> getMigrations() {
        // Migrations are keyed by schema version and act only on newDb; oldDb is not read by any
        // of the three.
        List<Migration> migrations = new ArrayList<Migration>(3);
        migrations.add(new Migration(38) {
            @Override
            public void performMigration(SQLiteDatabase newDb, SQLiteDatabase oldDb) {
                newDb.execSQL(CREATE_TABLE_SQL);
                newDb.execSQL(CREATE_CUST_APP_INDEX);
            }
        });
        migrations.add(new Migration(39) {
            @Override
            public void performMigration(SQLiteDatabase newDb, SQLiteDatabase oldDb) {
                // A null where clause deletes every row; the empty args array binds nothing.
                newDb.delete("consumable_purchase", null, new String[0]);
            }
        });
        migrations.add(new Migration(40) {
            @Override
            public void performMigration(SQLiteDatabase newDb, SQLiteDatabase oldDb) {
                // Existing rows keep NULL in content_id after this step, and
                // deleteConsumablePurchases' IS NOT test treats them as differing from any
                // non-null contentId.
                newDb.execSQL(ALTER_TABLE_ADD_CONTENT_ID_COLUMN);
            }
        });
        return migrations;
    }

    /**
     * Saves consumables to the consumable_purchase table
     *
     * @param consumables
     *            the consumables to save
     * @param contentId
     *            the content id stored with each consumable
     */
    public void saveConsumablePurchases(List<ConsumablePurchase> consumables, String contentId) {
        // Only the list itself is checked. Each purchase's getProductId() and getAppId() are
        // dereferenced below, so both must be non-null.
        Assert.notNull(String.format("%s can not be null.", "consumables"), consumables);

        // The reference is taken once for the whole batch and released after the loop, not once
        // per row.
        final Obfuscator obfuscator = helper.getObfuscator();
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        for (ConsumablePurchase purchase : consumables) {
            String orderId = obfuscator.obfuscate(purchase.getOrderId());
            String productAsin = obfuscator.obfuscate(purchase.getProductId().getAsin());
            String sku = obfuscator.obfuscate(purchase.getSku());
            String appAsin = obfuscator.obfuscate(purchase.getAppId().getAsin());
            String customerId = obfuscator.obfuscate(purchase.getCustomerId());
            String purchaseToken = obfuscator.obfuscate(purchase.getPurchaseToken());
            String signature = obfuscator.obfuscate(purchase.getSignature());

            // A null Date binds SQL NULL. That keeps a row visible to the unfulfilledOnly query as
            // long as its fulfillment and cancel dates are null.
            Long deliveryDate = null;
            if (purchase.getDeliveryDate() != null) {
                deliveryDate = Long.valueOf(purchase.getDeliveryDate().getTime());
            }
            Long fulfillmentDate = null;
            if (purchase.getFulfillmentDate() != null) {
                fulfillmentDate = Long.valueOf(purchase.getFulfillmentDate().getTime());
            }
            Long purchaseDate = null;
            if (purchase.getPurchaseDate() != null) {
                purchaseDate = Long.valueOf(purchase.getPurchaseDate().getTime());
            }

            Long cancelDate = null;
            if (purchase.getCancelDate() != null) {
                cancelDate = Long.valueOf(purchase.getCancelDate().getTime());
            }

            String receiptId = obfuscator.obfuscate(purchase.getReceiptId());
            String requestId = obfuscator.obfuscate(purchase.getRequestId());

            try {
                ref.obj().execSQL(
                    SAVE_CONSUMABLES_SQL,
                    new Object[] {
                            orderId,
                            productAsin,
                            sku,
                            appAsin,
                            customerId,
                            purchaseDate,
                            receiptId,
                            purchaseToken,
                            signature,
                            deliveryDate,
                            fulfillmentDate,
                            cancelDate,
                            requestId,
                            contentId });
            } catch (SQLException e) {
                Log.e("Failed insert consumable into table consumable_purchase", e);
            }
        }

        if (ref != null) {
            ref.release();
        }
    }

    /**
     * Gets a list of consumables stored in the consumable_purchase table.
     *
     * @param customerId
     *            the customer to get consumables for
     * @return the list of found consumables, or an empty list if none were found
     */
    public List<ConsumablePurchase> getConsumablePurchases(String customerId, String appId, boolean unfulfilledOnly) {
        Assert.notNull(String.format("%s can not be null.", "customerId"), customerId);
        Assert.notNull(String.format("%s can not be null.", "appId"), appId);

        final StringBuilder selectBuilder = new StringBuilder();
        selectBuilder.append("customer_id").append(" = ? AND ")
            .append("app_id").append(" = ? ");

        // With unfulfilledOnly, a row counts as pending only if both cancel_date and
        // fulfillment_date are NULL. setFulfillmentDate is what takes a row out of this result.
        if (unfulfilledOnly) {
            selectBuilder.append(" AND ").append("cancel_date").append(" IS NULL AND ")
                .append("fulfillment_date").append(" IS NULL ");
        }

        final String selection = selectBuilder.toString();

        List<ConsumablePurchase> consumables = new ArrayList<ConsumablePurchase>();
        final Obfuscator obfuscator = helper.getObfuscator();
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor cursorOfConsumables = null;
        try {
            // If anything throws, the assignment below is skipped and the caller gets the empty
            // list created above, never null. The finally block closes the cursor and releases the
            // reference in both cases.
            cursorOfConsumables = ref.obj().query(
                "consumable_purchase", COLUMNS,
                selection, new String[] { obfuscator.obfuscate(customerId), obfuscator.obfuscate(appId) }, null, null, null);
            consumables = parseResultData(cursorOfConsumables);
        } catch (Exception e) {
            Log.e("Error getting data from IAPConsumablePurchaseTable. ", e);
        } finally {
            if (cursorOfConsumables != null) {
                cursorOfConsumables.close();
            }
            if (ref != null) {
                ref.release();
            }
        }
        return consumables;
    }

    public ConsumablePurchase getConsumablePurchase(String customerId, String receiptId) {
        Assert.notNull(String.format("%s can not be null.", "customerId"), customerId);
        Assert.notNull(String.format("%s can not be null.", "receiptId"), receiptId);

        final StringBuilder selectBuilder = new StringBuilder();
        // receipt_id is the table's primary key, so this filter matches at most one row, and
        // customer_id further limits it to that customer.
        selectBuilder.append("customer_id").append("=? AND ")
        .append("receipt_id").append("=?");
        final String selection = selectBuilder.toString();

        List<ConsumablePurchase> consumables = new ArrayList<ConsumablePurchase>();
        final Obfuscator obfuscator = helper.getObfuscator();
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor cursorOfConsumables = null;
        try {
            cursorOfConsumables = ref.obj().query(
                "consumable_purchase", COLUMNS,
                selection, new String[] { obfuscator.obfuscate(customerId), obfuscator.obfuscate(receiptId) }, null, null, null);
            consumables = parseResultData(cursorOfConsumables);
        } catch (Exception e) {
            Log.e("Error getting data from IAPConsumablePurchaseTable by receiptId, " + receiptId, e);
        } finally {
            if (cursorOfConsumables != null) {
                cursorOfConsumables.close();
            }
            if (ref != null) {
                ref.release();
            }
        }

        // No match and a logged query failure both return null.
        return consumables.size() > 0 ? consumables.get(0) : null;
    }

    /**
     * Reads each column by name through getColumnIndex, so the order of COLUMNS does not matter
     * here. A null cursor yields an empty list.
     */
    private List<ConsumablePurchase> parseResultData(Cursor cursor) {
        final List<ConsumablePurchase> consumablePurchases = new ArrayList<ConsumablePurchase>();
        if (cursor != null) {
            final Obfuscator obfuscator = helper.getObfuscator();
            while (cursor.moveToNext()) {
                String orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                String productId = cursor.getString(cursor.getColumnIndex("product_id"));
                String sku = cursor.getString(cursor.getColumnIndex("sku"));
                String purchaseToken = cursor.getString(cursor.getColumnIndex("purchase_token"));
                String signature = cursor.getString(cursor.getColumnIndex("signature"));
                String customerId = cursor.getString(cursor.getColumnIndex("customer_id"));
                String appId = cursor.getString(cursor.getColumnIndex("app_id"));
                // A NULL date column reads as 0 from the SQLite cursor, and the > 0 checks below
                // turn that back into a null Date. For example, a NULL cancel_date gives
                // cancelLong 0 and cancelDate null, while 1000 gives new Date(1000). A stored
                // value of 0 or below also comes back as null.
                long purchaseLong = cursor.getLong(cursor.getColumnIndex("purchase_date"));
                long fulfillmentLong = cursor.getLong(cursor.getColumnIndex("fulfillment_date"));
                long deliveryLong = cursor.getLong(cursor.getColumnIndex("delivery_date"));
                long cancelLong = cursor.getLong(cursor.getColumnIndex("cancel_date"));
                cursor.getString(cursor.getColumnIndex("content_id"));
                String receiptId = cursor.getString(cursor.getColumnIndex("receipt_id"));
                receiptId = obfuscator.deobfuscate(receiptId);

                String requestId = cursor.getString(cursor.getColumnIndex("request_id"));
                requestId = obfuscator.deobfuscate(requestId);
                orderId = obfuscator.deobfuscate(orderId);
                productId = obfuscator.deobfuscate(productId);
                customerId = obfuscator.deobfuscate(customerId);
                appId = obfuscator.deobfuscate(appId);
                sku = obfuscator.deobfuscate(sku);
                purchaseToken = obfuscator.deobfuscate(purchaseToken);
                signature = obfuscator.deobfuscate(signature);

                Date purchaseDate = null;
                if (purchaseLong > 0) {
                    purchaseDate = new Date(purchaseLong);
                }

                Date fulfillmentDate = null;
                if (fulfillmentLong > 0) {
                    fulfillmentDate = new Date(fulfillmentLong);
                }

                Date deliveryDate = null;
                if (deliveryLong > 0) {
                    deliveryDate = new Date(deliveryLong);
                }

                Date cancelDate = null;
                if (cancelLong > 0) {
                    cancelDate = new Date(cancelLong);
                }

                // Only the asin of each identifier was stored, so both ProductIdentifier objects
                // are rebuilt from the asin with a fixed "0" as the second argument.
                ConsumablePurchase consumablePurchase = new ConsumablePurchase.Builder()
                .setOrderId(orderId)
                .setProductId(new ProductIdentifier(productId, "0"))
                .setAppId(new ProductIdentifier(appId, "0"))
                .setCustomerId(customerId)
                .setSku(sku)
                .setPurchaseDate(purchaseDate)
                .setPurchaseToken(purchaseToken)
                .setReceiptId(receiptId)
                .setSignature(signature)
                .setDeliveryDate(deliveryDate)
                .setFulfillmentDate(fulfillmentDate)
                .setReceiptId(receiptId)
                .setRequestId(requestId)
                .setCancelDate(cancelDate)
                .build();

                consumablePurchases.add(consumablePurchase);
            }
        }
        return consumablePurchases;
    }

    public void setFulfillmentDate(String receiptId, long fulfillmentDate) {
        // An empty receiptId fails this assertion before any database access.
        Assert.isTrue(String.format("%s can not be empty.", "receiptId"), !StringUtils.isEmpty(receiptId));

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Obfuscator obfuscator = helper.getObfuscator();
        try {
            String table = "consumable_purchase";
            String fulfillmentDateCol = "fulfillment_date";

            String receiptIdCol = "receipt_id";
            String whereClause = receiptIdCol + "=?";
            String[] whereArgs = { obfuscator.obfuscate(receiptId) };
            ContentValues updateEntry = new ContentValues(1);
            updateEntry.put(fulfillmentDateCol, Long.valueOf(fulfillmentDate));
            ref.obj().update(table, updateEntry, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e("Failed setting the fulfillment date for consumable with receiptId " + receiptId, e);
        } finally {
            ref.release();
        }
    }

    /**
     * Deletes all consumable data from the consumable_purchase table.
     */
    public void deleteAllConsumablePurchases() {
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            // A null where clause removes every row for all customers and apps, unlike
            // deleteConsumablePurchases, which is limited to one customer and app.
            ref.obj().delete("consumable_purchase", null, null);
            Log.v("Deleted all consumable data");
        } catch (Exception e) {
            Log.e("Failed deleting consumables", e);
        } finally {
            ref.release();
        }
    }

    public int deleteConsumablePurchases(String customerId, String appAsin, String contentId) {
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        final Obfuscator obfuscator = helper.getObfuscator();

        int numDeleted = 0;
        try {
            String table = "consumable_purchase";
            // Deletes this customer's rows for the app whose content_id differs from contentId.
            // SQLite's IS NOT treats NULL as an ordinary value: with contentId "b", rows tagged
            // "a" or NULL are deleted and rows tagged "b" stay. contentId is bound raw because
            // saveConsumablePurchases stored it raw.
            String whereClause = "customer_id" + " = ? and " +
                    "app_id" + " = ? and " +
                    "content_id" + " IS NOT ?";
            String[] whereArgs;
            whereArgs = new String[] {
                    obfuscator.obfuscate(customerId),
                    obfuscator.obfuscate(appAsin),
                    contentId };
            // Returns the number of rows removed; stays 0 when the delete throws SQLException.
            numDeleted = ref.obj().delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            Log.e("Failed to delete consumable item for. parentAsin: " + appAsin + " customerId " + customerId, e);
        } finally {
            if (ref != null) {
                ref.release();
            }
        }
        return numDeleted;
    }
}

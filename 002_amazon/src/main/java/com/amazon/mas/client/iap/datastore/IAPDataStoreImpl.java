/*
 * Owns the single SQLite database of the IAP client and routes each IAPDataStore call to the table
 * object that keeps that data. The constructor builds every table around this store, so each table
 * can later borrow the database from it, and then passes them all to initializeHelper along with
 * the name and version. Being a Singleton with an injected constructor, one store serves the whole
 * Dagger graph. Nearly every method is a one-line delegation, so its behaviour on null arguments,
 * missing rows or failure is that of the table called.
 */
package com.amazon.mas.client.iap.datastore;

import android.content.Context;

import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseRequestInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResponseInfo;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceiptCheckPoint;
import com.amazon.mas.client.iap.transaction.TransactionStoreException;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.util.encryption.Obfuscator;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The IAP database: one shared SQLite database holding every IAP table; each operation goes to
 * the table that keeps its rows.
 */
@Singleton
public class IAPDataStoreImpl extends ReferenceCountedDatabase implements IAPDataStore {

    /**
     * The same name goes both to super and to initializeHelper.
     */
    static final String DATABASE_NAME = "iap_data_store";
    /** The newest version any table's migrations name. */
    static final int DATABASE_VERSION = 41;

    private final Obfuscator obfuscator;
    private final IAPOrderTable orderTable;
    private final IAPTransactionsTableImpl transactionsTable;
    private final CacheTable cacheTable;
    private final IAPCheckpointTable checkpointTable;
    private final IAPConsumablePurchaseTable consumablePurchaseTable;
    private final IAPPhysicalOrderTable physicalOrderTable;
    private final IAPPhysicalReceiptsTable physicalReceiptsTable;
    private final IAPPhysicalReceiptsCheckPoint physicalReceiptsCheckPoint;
    private final DfatEventsTable dfatEventsTable;
    private final PersistenceTable persistenceTable;

    @Inject
    public IAPDataStoreImpl(final Context context, final Obfuscator obfuscator) {
        // super receives the name before any table exists; the tables come next because they need
        // this store.
        super(DATABASE_NAME);
        this.obfuscator = obfuscator;
        // Each table gets this store before initializeHelper runs, because that call takes the
        // finished tables. A new table must also be added to that argument list, which is the only
        // place the tables are handed to the base class.
        orderTable = new IAPOrderTable(this);
        transactionsTable = new IAPTransactionsTableImpl(this);
        cacheTable = new CacheTable(this);
        checkpointTable = new IAPCheckpointTable(this);
        consumablePurchaseTable = new IAPConsumablePurchaseTable(this);
        physicalOrderTable = new IAPPhysicalOrderTable(this);
        physicalReceiptsTable = new IAPPhysicalReceiptsTable(this);
        physicalReceiptsCheckPoint = new IAPPhysicalReceiptsCheckPoint(this);
        dfatEventsTable = new DfatEventsTable(this);
        persistenceTable = new PersistenceTable(this);
        initializeHelper(context, DATABASE_NAME, DATABASE_VERSION, orderTable, transactionsTable, cacheTable,
                checkpointTable, consumablePurchaseTable, physicalOrderTable, physicalReceiptsTable,
                physicalReceiptsCheckPoint, dfatEventsTable, persistenceTable);
    }

    /**
     * Package-private, so only code in the datastore package can fetch it.
     */
    Obfuscator getObfuscator() {
        return obfuscator;
    }

    /**
     * Returns the instance built in the constructor, the same object on every call.
     */
    public PersistenceTable getPersistenceTable() {
        return persistenceTable;
    }

    @Override
    public <PurchaseResultType extends IapPurchaseResults> void saveIAPTransactionData(
            final PurchaseRequestInfo request, final PurchaseResultType result) {
        // saveIAPTransactionData, saveResult and saveReceipt all write through the order table;
        // the table decides which columns each one fills.
        orderTable.saveTransaction(request, result);
    }

    @Override
    public <PurchaseResultType extends IapPurchaseResults> void saveResult(final String requestId,
            final PurchaseResultType result) {
        orderTable.saveResult(requestId, result);
    }

    @Override
    public void saveReceipt(final String requestId, final PurchaseReceipt receipt, final long fulfillmentDate) {
        orderTable.saveReceipt(requestId, receipt, fulfillmentDate);
    }

    @Override
    public PurchaseResponseInfo getIAPTransactionData(final String requestId) {
        // Looks up by request id; getPurchaseResultByReceiptId below searches the same table by
        // receipt id.
        return orderTable.getPurchaseResultData(requestId);
    }

    @Override
    public PurchaseResponseInfo<? extends IapPurchaseResults> getPurchaseResultByReceiptId(final String receiptId) {
        return orderTable.getPurchaseResultByReceiptId(receiptId);
    }

    @Override
    public List<PurchaseResponseInfo<? extends IapPurchaseResults>> getUnSyncedReceipts() {
        // Unsynced receipts come from the order table, the same table markReceiptAsSynced updates.
        return orderTable.getUnSyncedReceipts();
    }

    @Override
    public void deleteSyncedIAPTransactionData(final long olderThan) {
        // Passes true to deleteOldTransactions where deleteAnyOldIAPTransactionData passes false;
        // that flag is the only difference between the two methods.
        orderTable.deleteOldTransactions(olderThan, true);
    }

    @Override
    public IAPTransactionsTable getIAPTransactionsTable() {
        // Hands out the table object itself instead of delegating its calls, so callers work on it
        // directly.
        return transactionsTable;
    }

    @Override
    public <T extends Serializable> void putItemInCache(final String key, final T data, final Date expiration) {
        cacheTable.save(key, data, expiration);
    }

    @Override
    public <T extends Serializable> T getItemFromCache(final String key) {
        // The caller chooses T and nothing is checked at this call; cacheTable.get decides what a
        // stored value of another type produces.
        return cacheTable.<T>get(key);
    }

    @Override
    public void deleteItemFromCache(final String key) {
        cacheTable.delete(key);
    }

    @Override
    public void markReceiptAsSynced(final String receiptId, final ReceiptFulfillmentStatus status) {
        // markReceiptAsSynced and setReceiptFulfillmentStatus both pass a receipt id and status to
        // the order table, through different table methods.
        orderTable.markReceiptAsSynced(receiptId, status);
    }

    @Override
    public void deleteFulfilledIAPTransactionData(final long timestamp) {
        orderTable.deleteFulfilledTransactions(timestamp);
    }

    @Override
    public void deleteIAPPhysicalTransactionData(final String requestId) {
        // Physical transactions are deleted by request id, while the order table's deletes here
        // all take a time.
        physicalOrderTable.deleteTransaction(requestId);
    }

    @Override
    public void deleteAnyOldIAPTransactionData(final long timestamp) {
        orderTable.deleteOldTransactions(timestamp, false);
    }

    @Override
    public <PurchaseResultType extends IapPurchaseResults> void saveIAPPhysicalTransactionData(
            final PhysicalPurchaseRequestInfo request, final PurchaseResultType result,
            final List<PhysicalPurchaseReceipt> receipts) {
        // The receipts are passed together with the transaction in one call to the physical order
        // table.
        physicalOrderTable.saveTransaction(request, result, receipts);
    }

    @Override
    public PhysicalPurchaseResponseInfo getIAPPhysicalTransactionData(final String requestId) {
        return physicalOrderTable.getPurchaseResultData(requestId);
    }

    @Override
    public void saveIAPPhysicalReceipts(final List<PhysicalPurchaseReceipt> receipts, final String customerId,
            final String appAsin) {
        physicalReceiptsTable.saveReceipts(receipts, customerId, appAsin);
    }

    @Override
    public List<PhysicalPurchaseReceipt> getReceipts(final String customerId, final String appAsin,
            final long fromDate) {
        // Receipts are selected by customer, app and a starting date, all handled by the receipts
        // table.
        return physicalReceiptsTable.getReceipts(customerId, appAsin, fromDate);
    }

    @Override
    public void setReceiptFulfillmentStatus(final String receiptId, final ReceiptFulfillmentStatus status) {
        orderTable.setReceiptFulfillmentStatus(receiptId, status);
    }

    @Override
    public PhysicalPurchaseReceiptCheckPoint getIAPPhysicalReceiptsCheckPoint(final String customerId,
            final String appId) {
        // appId fills the position that saveIAPPhysicalReceiptsCheckPoint fills with appAsin.
        return physicalReceiptsCheckPoint.getCheckPoint(customerId, appId);
    }

    @Override
    public void saveIAPPhysicalReceiptsCheckPoint(final String customerId, final String appAsin,
            final long timestamp, final String fsm) {
        physicalReceiptsCheckPoint.saveCheckPoint(customerId, appAsin, timestamp, fsm);
    }

    @Override
    public void updateCheckPointByType(final String checkPointId, final long checkPointValue) {
        checkpointTable.updateCheckPointByType(checkPointId, checkPointValue);
    }

    @Override
    public void saveCheckpoint(final String checkPointType, final String checkPointId, final String parentID,
            final long checkPointValue, final String fsm) {
        // These checkpoints go to IAPCheckpointTable, separate from the workflow checkpoints kept
        // by PersistenceTable.
        checkpointTable.saveCheckpoint(checkPointType, checkPointId, parentID, checkPointValue, fsm);
    }

    @Override
    public IAPCheckpoint getCheckpoint(final String customerId, final String checkPointType, final String appAsin) {
        return checkpointTable.getCheckpoint(customerId, checkPointType, appAsin);
    }

    @Override
    public void deleteCheckpoints(final String customerId, final String appAsin) {
        checkpointTable.deleteCheckpoints(customerId, appAsin);
    }

    @Override
    public void saveConsumablePurchases(final List<ConsumablePurchase> consumables, final String contentId) {
        // Consumables are saved under a content id, and read back below by customer and app or by
        // receipt id.
        consumablePurchaseTable.saveConsumablePurchases(consumables, contentId);
    }

    @Override
    public List<ConsumablePurchase> getConsumablePurchases(final String customerId, final String appId,
            final boolean unfulfilled) {
        return consumablePurchaseTable.getConsumablePurchases(customerId, appId, unfulfilled);
    }

    @Override
    public ConsumablePurchase getConsumablePurchase(final String customerId, final String receiptId) {
        return consumablePurchaseTable.getConsumablePurchase(customerId, receiptId);
    }

    @Override
    public void setFulfillmentDate(final String receiptId, final long fulfillmentDate) {
        consumablePurchaseTable.setFulfillmentDate(receiptId, fulfillmentDate);
    }

    @Override
    public void deleteAllConsumablePurchases() {
        consumablePurchaseTable.deleteAllConsumablePurchases();
    }

    @Override
    public int deleteConsumablePurchases(final String customerId, final String appAsin, final String contentId)
            throws TransactionStoreException {
        // The only delegation that declares TransactionStoreException; it passes on the count the
        // table returns.
        return consumablePurchaseTable.deleteConsumablePurchases(customerId, appAsin, contentId);
    }

    @Override
    public void addDfatRow(final DfatRow dfatRow) {
        // The DFAT event calls go to one table: add a row, fetch rows, then delete the rows that
        // were handled.
        dfatEventsTable.addEvent(dfatRow);
    }

    @Override
    public Collection<DfatRow> fetchDfatRows() {
        return dfatEventsTable.fetchEvents();
    }

    @Override
    public void deleteDfatRows(final Collection<DfatRow> rows) {
        dfatEventsTable.removeEvents(rows);
    }
}

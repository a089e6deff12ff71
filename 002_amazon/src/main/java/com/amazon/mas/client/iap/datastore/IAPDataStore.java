package com.amazon.mas.client.iap.datastore;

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

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Persistence for purchase transactions, a persistent cache, physical receipts, checkpoints,
 * consumable purchases and DfatRow entries.
 */
public interface IAPDataStore {
    /**
     * Saves a purchase request together with its result.
     *
     * @param request
     *            The purchase request.
     * @param result
     *            The purchase result to save.
     */
    public <PurchaseResultType extends IapPurchaseResults> void saveIAPTransactionData(final PurchaseRequestInfo request,
            final PurchaseResultType result);

    /**
     * Saves a result with a requestId. This does not save anything but the
     * requestId, and the result.
     *
     * @param requestId
     *            The requestId for the purchase.
     * @param result
     *            The purchase result to save.
     */
    public <PurchaseResultType extends IapPurchaseResults> void saveResult(final String requestId,
            final PurchaseResultType result);

    /**
     * Saves a receipt for a requestId.
     *
     * @param requestId
     *            The requestId for the purchase.
     * @param receipt
     *            The receipt for the purchase.
     * @param fulfillmentDate
     *            The fulfillment date of the receipt.
     */
    public void saveReceipt(final String requestId, final PurchaseReceipt receipt, long fulfillmentDate);

    /**
     * Fetches a result, does not fetch related receipts.
     *
     * @param requestId
     *            The requestId of the purchase.
     */
    public PurchaseResponseInfo getIAPTransactionData(String requestId);

    /**
     *
     * Returns the purchase result Type from the IAP transction table corresponding to a given receipt id.
     */
    PurchaseResponseInfo<? extends IapPurchaseResults> getPurchaseResultByReceiptId(String receiptId);

    /***
     * Fetches the unSynced receipts corresponding to purchases made by user.
     */
    List<PurchaseResponseInfo<? extends IapPurchaseResults>> getUnSyncedReceipts();

    /**
     * The cut-off is a long timestamp. Only the name limits this to synced data, since no contract
     * is given here.
     */
    void deleteSyncedIAPTransactionData(long olderThan);

    /**
     * Exposes the transactions table directly, so callers can bypass the operations declared in
     * this interface.
     */
    IAPTransactionsTable getIAPTransactionsTable();

    /**
     * This is called to place a value in the persistent cache
     */
    public <T extends Serializable> void putItemInCache(String key, T data, Date expiration);

    /**
     * This returns a value from the persistent cache
     */
    public <T extends Serializable> T getItemFromCache(String key);

    /**
     * This deletes a value from the persistent cache
     */
    public void deleteItemFromCache(String key);

    /**
     * The status is recorded together with the synced mark for the given receipt.
     */
    void markReceiptAsSynced(String receiptId, ReceiptFulfillmentStatus receiptFulfillmentStatus);

    /**
     * Request the deletion of the IAP transaction data of fulfilled receipts
     * which is older than the given timestamp.
     *
     * @param timestamp
     */
    void deleteFulfilledIAPTransactionData(long timestamp);

    /**
     * Deletes the physical purchase transaction data for the given request id.
     *
     * @param requestId
     */
    public void deleteIAPPhysicalTransactionData(String requestId);

    /**
     * Request the deletion of any IAP transaction data which is older than the
     * given timeframe.
     *
     * @param timestamp
     */
    void deleteAnyOldIAPTransactionData(long timestamp);

    /**
     * Saves a physical purchase request together with its result and receipts.
     *
     * @param request
     *            The purchase request.
     * @param result
     *            The purchase result the save.
     * @param receipts A list of purchaseReceipts for the result to be saved.
     */
    public <PurchaseResultType extends IapPurchaseResults> void saveIAPPhysicalTransactionData(
            final PhysicalPurchaseRequestInfo request, final PurchaseResultType result, List<PhysicalPurchaseReceipt> receipts);

    /**
     * gets the request and result for the supplied requestId.
     *
     * @param requestId
     *            the request id to get the data for.
     * @return Reference to the request and result, or <code>null</code> if a matching requestId
     *         was not found.
     */
    public PhysicalPurchaseResponseInfo getIAPPhysicalTransactionData(String requestId);

    /**
     * Saves a list of physical purchase receipts for a customer and app.
     *
     * @param receipts
     *            The receipts to save
     * @param customerId
     *            The customerId for the device
     * @param appAsin
     *            The appId For the app in question
     */
    public void saveIAPPhysicalReceipts(List<PhysicalPurchaseReceipt> receipts, String customerId, String appAsin);

    /**
     * This function returns all the Receipts from the Physical Purchases.
     */
    List<PhysicalPurchaseReceipt> getReceipts(String customerId, String appAsin, long fromDate);

    /**
     * Sets the fulfillment status without marking the receipt as synced, unlike
     * markReceiptAsSynced.
     */
    void setReceiptFulfillmentStatus(String receiptId, ReceiptFulfillmentStatus status);

    /***
     * This method returns the Physical Purchase Receipts checkpoint.
     */
    PhysicalPurchaseReceiptCheckPoint getIAPPhysicalReceiptsCheckPoint(String customerId, String appId);

    /****
     * Updates the changes on receipts checkpoint
     */
    void saveIAPPhysicalReceiptsCheckPoint(String customerId, String appAsin, long timestamp, String fsm);

    /**
     * Saves the checkpoint value for the given checkPoint type.
     *
     * @param checkPointId
     * @param checkPointValue
     */
    public void updateCheckPointByType(String checkPointId, long checkPointValue);

    /**
     * Saves the checkpoint
     */
    public void saveCheckpoint(String checkPointType, String checkPointId, String parentID, long checkPointValue,
            String fsm);

    /**
     * Returns the CheckPoint for the given customer, checkpoint type and app Asin.
     */
    public IAPCheckpoint getCheckpoint(String customerId, String checkPointType, String appAsin);

    /**
     * Deletes checkpoints for the given customerId, appAsin.
     *
     * @param customerId
     * @param appAsin
     */
    void deleteCheckpoints(String customerId, String appAsin);

    /*
     * Consumable Purchases.
     */

    void saveConsumablePurchases(List<ConsumablePurchase> consumables, String contentId);

    /**
     * The boolean narrows the results to unfulfilled purchases. In IAPConsumablePurchaseTable,
     * that means rows with neither a cancel date nor a fulfillment date.
     */
    List<ConsumablePurchase> getConsumablePurchases(String customerId, String appId, boolean unfulfilled);

    /**
     * Looks up a single consumable by customer and receipt. In IAPConsumablePurchaseTable, a
     * receipt stored under another customer gives null.
     */
    ConsumablePurchase getConsumablePurchase(String customerId, String receiptId);

    /**
     * The date is a long rather than a Date. In IAPConsumablePurchaseTable it is stored unchanged
     * and compared with Date.getTime() values.
     */
    public void setFulfillmentDate(String receiptId, long fulfillmentDate);

    void deleteAllConsumablePurchases();

    /**
     * This is the only consumable operation declared with a checked exception, so callers must
     * handle TransactionStoreException.
     */
    int deleteConsumablePurchases(String customerId, String appAsin, String contentId) throws TransactionStoreException;

    /**
     * DfatRow entries are added one at a time but fetched and deleted as collections.
     */
    void addDfatRow(DfatRow dfatRow);

    Collection<DfatRow> fetchDfatRows();

    void deleteDfatRows(Collection<DfatRow> rows);
}

package com.amazon.mas.client.iap.purchasehistory;

import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * The interface to get purchase history information of a user: what purchases have been made
 */
public interface PurchaseHistoryManager {

    /**
     * The offset to use to start at the beginning of a collection.
     */
    public static final String BEGINNING_OFFSET = new String(Base64.encodeBase64("0".getBytes()));

    /**
     * Sync information for a particular user.
     * 
     * @param customerId
     *            customer whose information is being synced
     * @param requestingAppId
     *            calling application in which user is syncing
     * @param containerId
     *            container that federated this API
     * @param containerVersion
     *            application version of container
     */
    public void sync(String customerId, ProductIdentifier requestingAppId, String containerId,
            String containerVersion);

    /**
     * Get purchase history.
     * 
     * @param customerId
     *            customer whose history is being retrieved
     * @param requestingAppId
     *            the application id of the application requesting the history
     * @param requestingAppDN
     *            the device id to put into the receipts
     * @param offset
     *            the offset to use for the collection
     * @return the matching purchase history
     */
    public PurchaseHistory getPurchaseHistory(String customerId, ProductIdentifier requestingAppId,
            String requestingAppDN, String offset);

    /**
     * Clear checkpoint time for a particular customer.
     * 
     * @param customerId
     *            customer whose checkpoint(s) are being reset
     * @param requestingAppId
     *            application that is requesting the reset
     */
    public void clearCheckpointTime(String customerId, ProductIdentifier requestingAppId);

    /**
     * Get the receipts for any consumables that have not been fulfilled yet.
     * 
     * @param customerId
     *            customer whose history is being retrieved
     * @param requestingAppId
     *            the id of the requesting app
     * @param requestingAppDN
     *            the device id to put into the receipts
     * @return the list of receipts
     */
    public List<Receipt> getUnfulfilledReceipts(String customerId, ProductIdentifier requestingAppId,
            String requestingAppDN);
}

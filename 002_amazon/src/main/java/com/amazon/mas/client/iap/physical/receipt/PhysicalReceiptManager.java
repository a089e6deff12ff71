package com.amazon.mas.client.iap.physical.receipt;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;

import java.util.List;

import org.json.JSONException;

/**
 * Interface to access the DataStore where the
 * PhysicalPurchaseReceipts are saved.
 *
 */
public interface PhysicalReceiptManager {

    /**
     * Retrieves Physical Purchase Receipts from the data store
     *
     * @param marketplace
     * @param amazonUserId
     * @param appAsin
     * @return list of receipts.
     */
    public List<PhysicalPurchaseReceipt> getReceipts(String marketplace, String amazonUserId, long appAsin);

    /**
     * Sync purchase receipts from the Physical Purchase Web Service
     *
     * @param requestId request id
     * @param amazonUserId
     * @param appId of this app
     * @param apkVersion of this app
     * @param sdkVersion
     * @param marketplace
     * @throws ServiceException
     * @throws JSONException
     */
    public void syncReceipts(final String requestId, final String amazonUserId, final String appId, final String apkVersion,
            final String sdkVersion, final String marketplace) throws ServiceException, JSONException;
}

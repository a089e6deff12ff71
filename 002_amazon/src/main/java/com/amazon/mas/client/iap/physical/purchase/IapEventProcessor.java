package com.amazon.mas.client.iap.physical.purchase;

import com.amazon.mas.client.iap.order.AbstractPurchaseRequestInfo;
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;

import java.util.List;

/**
 * Interface to process the events of IAP for physical goods purchases
 * for needs like storing, reporting, tracking etc.
 */
public interface IapEventProcessor {

    /**
     * Method that will be invoked when IAP for physical goods purchase request from the parent application
     * is started.
     *
     * @param request
     *         IapPhysicalPurchaseRequest
     */
    public void purchaseStarted(AbstractPurchaseRequestInfo request);

    /**
     * Method that will be invoked when the IAP for physical goods purchase is completed.
     *
     * @param request
     *         The original request sent by the parent application.
     * @param value
     *         The result of the purchase.
     * @param physicalReceipts
     *         The receipts of the purchase, may be null.
     */
    public <PurchaseResultType extends IapPurchaseResults> void purchaseCompleted(
            AbstractPurchaseRequestInfo request, PurchaseResultType value,
            List<PhysicalPurchaseReceipt> physicalReceipts);
}

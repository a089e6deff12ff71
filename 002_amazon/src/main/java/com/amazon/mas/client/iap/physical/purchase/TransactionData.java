/*
 * Holds the mutable state of one purchase request: request info fixed at construction, plus
 * results and receipts that are overwritten as the workflow advances. It has no synchronization of
 * its own. PhysicalPurchaseManagerImpl reaches instances only inside actions running on its single
 * handler thread.
 */
package com.amazon.mas.client.iap.physical.purchase;

import com.amazon.mas.client.iap.order.AbstractPurchaseRequestInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResults;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;

import java.util.List;

/**
 * Collection of state related to a single physical purchase request. Each part may be empty (null)
 * until the respective data is made available.
 */
class TransactionData {

    private AbstractPurchaseRequestInfo purchaseRequestInfo;
    /**
     * Replaced as a whole each time. The start action sets a status first, and the receipts step
     * later overwrites it with the receipt outcome.
     */
    private PhysicalPurchaseResults purchaseResults;
    private List<PhysicalPurchaseReceipt> purchaseReceipts;

    TransactionData(AbstractPurchaseRequestInfo purchaseRequestInfo,
                    PhysicalPurchaseResults purchaseResults,
                    List<PhysicalPurchaseReceipt> purchaseReceipts) {
        this.purchaseRequestInfo = purchaseRequestInfo;
        this.purchaseResults = purchaseResults;
        this.purchaseReceipts = purchaseReceipts;
    }

    AbstractPurchaseRequestInfo getPurchaseRequestInfo() {
        return purchaseRequestInfo;
    }

    PhysicalPurchaseResults getPurchaseResults() {
        return purchaseResults;
    }

    void setPurchaseResults(PhysicalPurchaseResults purchaseResults) {
        this.purchaseResults = purchaseResults;
    }

    List<PhysicalPurchaseReceipt> getPurchaseReceipts() {
        return purchaseReceipts;
    }

    void setPurchaseReceipts(List<PhysicalPurchaseReceipt> purchaseReceipts) {
        this.purchaseReceipts = purchaseReceipts;
    }
}

package com.amazon.mas.client.iap.purchasehistory;

import com.amazon.mas.client.iap.receipt.Receipt;

import java.util.List;

/**
 * One page of purchase history. It comes with the receipts of the page and
 * an offset that allows the next page to be obtained.
 */
public class PurchaseHistory {

    /** List of receipts. */
    private final List<Receipt> receipts;
    /** Offset into the purchase history. */
    private final String offset;
    /** Flag to indicate if there may be more receipts. */
    private final boolean hasMore;

    /**
     * The list is stored as given, not copied, so the caller and this page share it. offset is
     * handed back to fetch the next page. hasMore false marks the last page.
     */
    public PurchaseHistory(List<Receipt> receipts, String offset, boolean hasMore) {
        this.receipts = receipts;
        this.offset = offset;
        this.hasMore = hasMore;
    }

    /**
     * Receipts lists. 
     * 
     * @return the receipts of this page
     */
    public List<Receipt> getReceipts() {
        return receipts;
    }

    /**
     * Offset of list. 
     * 
     * @return offset of purchase history
     */
    public String getOffset() {
        return offset;
    }

    /**
     * Flag indicating if more pages are available.
     * 
     * @return true if more pages are available, false otherwise
     */
    public boolean hasMore() {
        return hasMore;
    }
}

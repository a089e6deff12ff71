/*
 * Holds the receipt flag and the requested product ids for a physical purchase, on top of the
 * fields of IapPhysicalCommandRequest.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * PurchaseRequest Request object.
 */
public class PurchaseRequest extends IapPhysicalCommandRequest {
    private boolean receiveReceipt;
    /**
     * Starts as an empty list, so getProductIds and toString work before setProductIds is called.
     */
    private List<String> productIds = new ArrayList<String>();

    public boolean shouldReceiveReceipt() { return receiveReceipt; }

    public List<String> getProductIds() {
        return productIds;
    }

    public PurchaseRequest setReceiveReceipt(boolean receiveReceipt) {
        this.receiveReceipt = receiveReceipt;
        return this;
    }

    public PurchaseRequest setProductIds(List<String> productIds){
        // Rejects null or empty lists, so once set, the list always holds at least one id.
        if(productIds == null || productIds.size() == 0) {
            throw new IllegalArgumentException("productIds can not be null or empty.");
        }
        this.productIds = productIds;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", ReceiveReceipt: ").append(receiveReceipt);
        sb.append(", ProductIds: ");
        // Each id is followed by a comma, so the ids A and B print as "A,B,".
        for(String productId: productIds) {
            sb.append(productId).append(",");
        }
        return sb.toString();
    }
}

/*
 * Response for a purchase result lookup; setReceipts stores the receipt array as its JSON string
 * under "receipts", or null.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;

import org.json.JSONArray;

public class GetPurchaseResultResponse extends IapPhysicalCommandResponse {
    public GetPurchaseResultResponse setReceipts(JSONArray receipts) {
        this.data.put("receipts", receipts != null ? receipts.toString() : null);
        return this;
    }
}

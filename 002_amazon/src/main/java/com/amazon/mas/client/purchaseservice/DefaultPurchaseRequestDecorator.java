package com.amazon.mas.client.purchaseservice;

import org.json.JSONObject;

/**
 * Default purchase request decorator.
 * Default implementation: does not modify the request.
 */
public class DefaultPurchaseRequestDecorator implements PurchaseRequestDecorator {

    @Override
    public JSONObject decoratePurchaseRequest(JSONObject purchaseRequestJson) {
        // Returns the same object unchanged, not a copy; a null input comes back as null.
        return purchaseRequestJson;
    }

}

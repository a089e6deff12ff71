package com.amazon.mas.client.purchaseservice;

import org.json.JSONObject;

/**
 * Dynamically adds key-value pairs to the purchase request JSONObject.
 * Allows users to pass in parameters not present in Appstore's purchase request JSON.
 */
public interface PurchaseRequestDecorator {

    /**
     * Add information to the purchase request JSONObject.
     */
    public JSONObject decoratePurchaseRequest(JSONObject purchaseRequestJson);

}

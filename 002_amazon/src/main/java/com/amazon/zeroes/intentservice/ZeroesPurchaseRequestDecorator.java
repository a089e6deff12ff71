package com.amazon.zeroes.intentservice;

import org.json.JSONObject;

/**
 * Adds key-value pairs to a coins purchase or redemption request before it is sent, as
 * PurchaseRequestDecorator does for app purchases.
 */
public interface ZeroesPurchaseRequestDecorator {

    JSONObject decorateZeroesPurchaseRequest(JSONObject request);
}

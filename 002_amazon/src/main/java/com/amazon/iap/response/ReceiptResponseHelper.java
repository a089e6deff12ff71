/*
 * Builds a ServerReceipt from a receipt JSON object by reading each field by name into the
 * builder. Strings come through JsonUtil.optGet, nested ids through identifier and timestamps
 * through date. A missing nested id or date ends as null on the receipt.
 */
package com.amazon.iap.response;

import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ServerReceipt;

import java.util.Date;

import org.json.JSONObject;

/**
 * A response helper class for converting a receipt JSON object into a ServerReceipt, read the way
 * ConsumablePurchaseResponseHelper reads its receipts (dates in seconds).
 */
public class ReceiptResponseHelper {

    /**
     * Null input gives a null receipt, so callers check before use.
     */
    public static ServerReceipt fromJson(final JSONObject receiptJson) {
        if (receiptJson == null) {
            return null;
        }
        // A non-string value under any of the cast keys makes its cast throw ClassCastException.
        return new ServerReceipt.Builder()
                .setReceiptId((String) JsonUtil.optGet(receiptJson, "receiptId"))
                .setProductId(identifier(receiptJson.optJSONObject("productId")))
                .setSku((String) JsonUtil.optGet(receiptJson, "sku"))
                .setAppId(identifier(receiptJson.optJSONObject("appId")))
                .setCustomerId((String) JsonUtil.optGet(receiptJson, "customerId"))
                .setDeviceId((String) JsonUtil.optGet(receiptJson, "deviceId"))
                .setProductType(IAPItemType.toEnum((String) JsonUtil.optGet(receiptJson, "productType")))
                .setPurchaseDate(date(receiptJson, "purchaseDate"))
                .setCancelDate(date(receiptJson, "cancelDate"))
                .setFulfillmentDate(date(receiptJson, "fulfillmentDate"))
                .setDeliveryDate(date(receiptJson, "deliveryDate"))
                .setPurchaseToken((String) JsonUtil.optGet(receiptJson, "purchaseToken"))
                .setSignature((String) JsonUtil.optGet(receiptJson, "signature"))
                .build();
    }

    static ProductIdentifier identifier(final JSONObject idJson) {
        if (idJson == null) {
            return null;
        }
        // Both parts are read the same way and the identifier is built even when either is absent.
        return new ProductIdentifier((String) JsonUtil.optGet(idJson, "asin"),
                (String) JsonUtil.optGet(idJson, "version"));
    }

    static Date date(final JSONObject json, final String name) {
        // optLong gives 0 for a missing value, and 0 or below becomes null. For example,
        // 1500000000 seconds becomes a Date at 1500000000000 ms; 1000L keeps the product in long.
        final long seconds = json.optLong(name);
        return seconds > 0 ? new Date(1000L * seconds) : null;
    }
}

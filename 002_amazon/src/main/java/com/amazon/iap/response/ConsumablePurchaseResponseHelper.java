/*
 * Converts one consumable-purchase receipt JSON object into a ConsumablePurchase by reading each
 * field on its own and passing all of them to the builder in a single chain. The nested productId
 * and appId objects become ProductIdentifier values, and four epoch-second timestamps become Date
 * values. Missing parts stay null instead of causing a failure, so the result may be only partly
 * filled. GetConsumablePurchasesResponse calls this once for each object in its purchases array.
 */
package com.amazon.iap.response;

import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.Date;

import org.json.JSONObject;

/**
 * A response helper class for converting JSON objects into Java Helper object
 * for consumable purchase requests.
 * 
 */
public class ConsumablePurchaseResponseHelper {
    /**
     * A null input gives a null result and no builder is involved; the array-driven caller skips
     * null elements before calling, so it never reaches this branch.
     */
    public static ConsumablePurchase fromJson(final JSONObject receiptJson) {
        if (receiptJson == null) {
            return null;
        }

        @SuppressWarnings("rawtypes")
        final String receiptId = (String) JsonUtil.optGet(receiptJson, "receiptId");

        @SuppressWarnings("rawtypes")
        final String orderId = (String) JsonUtil.optGet(receiptJson, "orderId");

        @SuppressWarnings("rawtypes")
        final String requestId = (String) JsonUtil.optGet(receiptJson, "requestId");

        // productIdentifier stays null when "productId" is missing or is not a JSON object,
        // because optJSONObject returns null in both cases; when the object is present, asin and
        // version are passed through exactly as read.
        ProductIdentifier productIdentifier = null;
        final JSONObject productId = receiptJson.optJSONObject("productId");
        if (productId != null) {
            final String asin = (String) JsonUtil.optGet(productId, "asin");
            final String version = (String) JsonUtil.optGet(productId, "version");
            productIdentifier = new ProductIdentifier(asin, version);
        }

        @SuppressWarnings("rawtypes")
        final String sku = (String) JsonUtil.optGet(receiptJson, "sku");

        ProductIdentifier appIdentifier = null;
        final JSONObject appId = receiptJson.optJSONObject("appId");
        if (appId != null) {
            final String asin = (String) JsonUtil.optGet(appId, "asin");
            final String version = (String) JsonUtil.optGet(appId, "version");
            appIdentifier = new ProductIdentifier(asin, version);
        }

        @SuppressWarnings("rawtypes")
        final String customerId = (String) JsonUtil.optGet(receiptJson, "customerId");

        @SuppressWarnings("rawtypes")
        final String deviceId = (String) JsonUtil.optGet(receiptJson, "deviceId");

        // optLong returns 0 for a missing or non-numeric value, so only a positive value produces
        // a Date. The value is in seconds and is scaled to the milliseconds Date expects, e.g.
        // 1500000000 becomes new Date(1500000000000L).
        Date purchaseDate = null;
        final long purDate = receiptJson.optLong("purchaseDate");
        if (purDate > 0) {
            purchaseDate = new Date(1000L * purDate);
        }

        // cancelDate follows the same seconds-to-Date rule as purchaseDate, so a zero or negative
        // value leaves it null.
        Date cancelDate = null;
        final long canDate = receiptJson.optLong("cancelDate");
        if (canDate > 0) {
            cancelDate = new Date(1000L * canDate);
        }

        @SuppressWarnings("rawtypes")
        final String purchaseToken = (String) JsonUtil.optGet(receiptJson,
                "purchaseToken");

        @SuppressWarnings("rawtypes")
        final String signature = (String) JsonUtil.optGet(receiptJson, "signature");

        // fulfillmentDate and deliveryDate use the same rule, so any of the four dates can be null
        // independently of the others.
        Date fulfillmentDate = null;
        final long fulfillmentDateLong = receiptJson.optLong("fulfillmentDate");
        if (fulfillmentDateLong > 0) {
            fulfillmentDate = new Date(1000L * fulfillmentDateLong);
        }

        Date deliveryDate = null;
        final long deliveryDateLong = receiptJson.optLong("deliveryDate");
        if (deliveryDateLong > 0) {
            deliveryDate = new Date(1000L * deliveryDateLong);
        }

        return new ConsumablePurchase.Builder().setReceiptId(receiptId)
                .setProductId(productIdentifier).setSku(sku)
                .setAppId(appIdentifier).setCustomerId(customerId)
                .setPurchaseDate(purchaseDate).setCancelDate(cancelDate)
                .setDeliveryDate(deliveryDate).setPurchaseToken(purchaseToken)
                .setSignature(signature).setFulfillmentDate(fulfillmentDate)
                .setOrderId(orderId).setRequestId(requestId).build();
    }
}

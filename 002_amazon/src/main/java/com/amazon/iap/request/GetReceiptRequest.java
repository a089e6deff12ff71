/*
 * Builds the body of a receipt lookup: asin/version pairs for productId and appId, an orderId, a
 * requestId, signature options nested under signatureOptions.metadata, and a productType string.
 * Each setter puts one entry into the inherited object and returns this. Calls therefore chain in
 * any order, and a repeated call replaces the earlier value. A JSONException is logged and leaves
 * that entry unset.
 */
package com.amazon.iap.request;

import com.amazon.iap.client.request.Marshallable;
import com.amazon.logging.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To get the receipt of a product
 *
 */
public class GetReceiptRequest extends Marshallable {

    private static final Logger Log = Logger.getLogger(GetReceiptRequest.class);

    public GetReceiptRequest setProductId(final String asin, final String version) {
        // productId and appId share the same {asin, version} shape but sit under separate keys, so
        // both can be set on one request.
        final JSONObject o = new JSONObject();
        try {
            o.put("asin", asin);
            o.put("version", version);
            object.put("productId", o);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set productId (%s, %s)", asin, version), e);

        }
        return this;
    }

    public GetReceiptRequest setAppId(final String asin, final String version) {
        final JSONObject o = new JSONObject();
        try {
            o.put("asin", asin);
            o.put("version", version);
            object.put("appId", o);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set appId (%s, %s)", asin, version), e);
        }
        return this;
    }

    public GetReceiptRequest setOrderId(final String orderId) {
        try {
            object.put("orderId", orderId);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set orderId (%s)", orderId), e);

        }
        return this;
    }

    public GetReceiptRequest setRequestId(final String requestId) {
        try {
            object.put("requestId", requestId);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set requestId (%s)", requestId), e);
        }
        return this;
    }

    public GetReceiptRequest setSignatureOptions(final Map<String, String> signatureOptions) {
        final JSONObject o = new JSONObject();
        try {
            // Every map entry becomes a key of metadata; the wrapper goes in only after metadata
            // is built.
            final JSONObject metadata = new JSONObject(signatureOptions);
            o.put("metadata", metadata);
            object.put("signatureOptions", o);
        } catch (final JSONException e) {
            Log.e("failed to set signature options", e);
        }
        return this;
    }


    /**
     * set itemType to indicate the type of the requested product
     * 
     * @param itemType the type of the requested product.
     * @return this request
     */
    public GetReceiptRequest setItemType(final String itemType) {
        new JSONObject();
        try {
            // The value is stored under productType, not itemType.
            object.put("productType", itemType);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set itemType (%s)", itemType, e));
        }
        return this;
    }
}

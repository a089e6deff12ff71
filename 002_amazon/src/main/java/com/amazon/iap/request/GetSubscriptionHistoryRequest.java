/*
 * Builds the body of a subscription history query on top of the dfatEvents-capable base: the item
 * as an asin/version pair, a paging cursor, and signature options under signatureOptions.metadata.
 * Setters write into the inherited object, return this for chaining, and log rather than throw on
 * a JSONException.
 */
package com.amazon.iap.request;

import com.amazon.logging.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To get the subscription history of an item
 *
 */
public class GetSubscriptionHistoryRequest extends DfatSupplyingPayloadRequest {

    private static final Logger Log = Logger.getLogger(GetSubscriptionHistoryRequest.class);

    public GetSubscriptionHistoryRequest setItem(final String asin, final String version) {
        final JSONObject o = new JSONObject();
        try {
            o.put("asin", asin);
            o.put("version", version);
            // The pair is attached only after both fields are put, so a failure leaves item unset.
            object.put("item", o);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set item (%s, %s)", asin, version), e);
        }
        return this;
    }

    /*
     * Token used to page results.
     */
    public GetSubscriptionHistoryRequest setCursor(final String cursor) {
        try {
            object.put("cursor", cursor);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set cursor (%s)", cursor), e);
        }
        return this;
    }

    public GetSubscriptionHistoryRequest setSignatureOptions(final Map<String, String> signatureOptions) {
        final JSONObject o = new JSONObject();
        try {
            // For example, {"k":"v"} becomes {"metadata":{"k":"v"}} under signatureOptions.
            final JSONObject metadata = new JSONObject(signatureOptions);
            o.put("metadata", metadata);
            object.put("signatureOptions", o);
        } catch (final JSONException e) {
            Log.e("failed to set signature options", e);
        }
        return this;
    }
}

/*
 * Builds the body of a consumable-purchases query by putting entries into the inherited object:
 * appId as an asin/version pair, a paging cursor, and signature options nested as
 * signatureOptions.metadata. Each setter returns this, so calls can be chained in any order. Any
 * JSONException is logged and swallowed, leaving that entry unset.
 */
package com.amazon.iap.request;

import com.amazon.iap.client.request.Marshallable;
import com.amazon.logging.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to get the consumables owned by the calling account
 *
 */
public class GetConsumablePurchasesRequest extends Marshallable {

    private static final Logger Log = Logger.getLogger(GetConsumablePurchasesRequest.class);

    public GetConsumablePurchasesRequest setAppId(final String asin, final String version) {
        final JSONObject o = new JSONObject();
        try {
            o.put("asin", asin);
            o.put("version", version);
            // The nested object is attached only after both fields are in it, so if a put fails,
            // appId stays unset rather than half-filled.
            object.put("appId", o);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set appId (%s, %s)", asin, version), e);
        }
        return this;
    }

    /*
     * Token used to page results.
     */
    public GetConsumablePurchasesRequest setCursor(final String cursor) {
        try {
            object.put("cursor", cursor);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set cursor (%s)", cursor), e);
        }
        return this;
    }

    public GetConsumablePurchasesRequest setSignatureOptions(final Map<String, String> signatureOptions) {
        final JSONObject o = new JSONObject();
        try {
            // Each map entry becomes a metadata key; for example, {"k":"v"} yields
            // {"signatureOptions":{"metadata":{"k":"v"}}}.
            final JSONObject metadata = new JSONObject(signatureOptions);
            o.put("metadata", metadata);
            object.put("signatureOptions", o);
        } catch (final JSONException e) {
            Log.e("failed to set signature options", e);
        }
        return this;
    }
}

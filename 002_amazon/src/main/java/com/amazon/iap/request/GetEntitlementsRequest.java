/*
 * Builds the body of an entitlements query on top of the dfatEvents-capable base: an asin, a
 * numeric paging offset, a cursor, and signature options nested under signatureOptions.metadata.
 * Every setter writes into the inherited object and returns this for chaining. A JSONException is
 * logged rather than thrown.
 */
package com.amazon.iap.request;

import com.amazon.logging.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To get the current entitlements for the calling account
 *
 */
public class GetEntitlementsRequest extends DfatSupplyingPayloadRequest {

    private static final Logger Log = Logger.getLogger(GetEntitlementsRequest.class);

    /**
     * set the asin whose entitlements are queried.
     */
    public GetEntitlementsRequest setAsin(final String asin) {
        try {
            object.put("asin", asin);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set asin (%s)", asin), e);
        }
        return this;
    }

    /*
     * Offset used to page results; parsed as a long, ignored when null.
     */
    public GetEntitlementsRequest setOffset(final String offset) {
        try {

            // A null offset writes nothing, so any offset set earlier stays in place.
            if (offset != null) {
                try {
                    // The offset is sent as a JSON number: "25" becomes 25. "abc" throws
                    // NumberFormatException, which is logged here and leaves offset unset.
                    final long lOffset = Long.parseLong(offset);
                    object.put("offset", lOffset);
                } catch (final NumberFormatException e) {
                    Log.e("Error converting offset.", e);
                }
            }

        } catch (final JSONException e) {
            Log.e(String.format("failed to set offset (%s)", offset), e);
        }
        return this;
    }

    public GetEntitlementsRequest setCursor(final String cursor) {
        try {
            object.put("cursor", cursor);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set cursor (%s)", cursor), e);
        }
        return this;
    }

    public GetEntitlementsRequest setSignatureOptions(final Map<String, String> signatureOptions) {
        final JSONObject o = new JSONObject();
        try {
            // Map keys become metadata keys, and the wrapper is attached only once metadata is in
            // it.
            final JSONObject metadata = new JSONObject(signatureOptions);
            o.put("metadata", metadata);
            object.put("signatureOptions", o);
        } catch (final JSONException e) {
            Log.e("failed to set signature options", e);
        }
        return this;
    }
}

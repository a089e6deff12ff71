package com.amazon.iap.request;

import com.amazon.logging.Logger;

import org.json.JSONException;

/**
 * To get the subscriptions of the calling account
 *
 */
public class GetSubscriptionsRequest extends DfatSupplyingPayloadRequest {

    private static final Logger Log = Logger.getLogger(GetSubscriptionsRequest.class);

    /*
     * Token used to page results.
     */
    public GetSubscriptionsRequest setCursor(final String cursor) {
        // Only the cursor is set here; dfatEvents comes from the inherited setter. A null cursor
        // removes any cursor set earlier.
        try {
            object.put("cursor", cursor);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set cursor (%s)", cursor), e);
        }
        return this;
    }
}

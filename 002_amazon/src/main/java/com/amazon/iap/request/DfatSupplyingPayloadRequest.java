/*
 * Base for request bodies that can carry a dfatEvents entry. setDfatEventsData wraps the data and
 * encoding strings in a nested object in the inherited object and returns this for chaining; a
 * JSONException is logged, not thrown.
 */
package com.amazon.iap.request;

import com.amazon.iap.client.request.Marshallable;
import com.amazon.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DfatSupplyingPayloadRequest extends Marshallable {

    private static final Logger Log = Logger.getLogger(DfatSupplyingPayloadRequest.class);

    public DfatSupplyingPayloadRequest setDfatEventsData(final String data, final String encoding){
        try {
            final JSONObject o = new JSONObject();
            o.put("data", data); // no validation
            o.put("encoding", encoding ); // no validation
            // Replaces any earlier dfatEvents entry, so only the last call counts.
            object.put("dfatEvents", o);
        } catch (final JSONException e) {
            Log.e("Failed to set dfat events tag", e);
        }
        return this;
    }
}

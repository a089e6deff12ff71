/*
 * Answers a response-received command with no payload: toMap() returns an empty map and toString()
 * renders it as the JSON object {}.
 */
package com.amazon.mas.client.iap.command.responsereceived;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseReceivedResponse implements IapCommandResponse {

    @Override
    public Map<String, ?> toMap() {
        // The returned map is immutable, so a caller that tries to add entries gets an
        // UnsupportedOperationException.
        return Collections.<String, Object> emptyMap();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        try {
            return new JSONObject(toMap()).toString(2);
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }

}

package com.amazon.mas.client.locker.service.lockersync;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A response that supplies the entitlement data parsed from a locker sync call.
 */
public interface EntitlementSupplyingResponse {
    /**
     * @return The entitlement data as a {@link JSONArray}.
     */
    public JSONArray getEntitlementsAsJSONArray() throws JSONException;
}

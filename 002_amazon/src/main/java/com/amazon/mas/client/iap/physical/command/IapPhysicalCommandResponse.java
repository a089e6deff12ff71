/*
 * Base for physical command responses that keep every field in one string-keyed map. toMap hands
 * that map out as it is, and toString prints it. Each setter writes one fixed key and returns this
 * so that calls can chain.
 */
package com.amazon.mas.client.iap.physical.command;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Base response for IAP physical commands.
 */
public abstract class IapPhysicalCommandResponse implements IapCommandResponse {

    /**
     * Shared with subclasses, which can add their own keys; setting the same key again replaces
     * the earlier value.
     */
    protected Map<String, Object> data = new HashMap<String, Object>();

    /**
     * Convert to bundle/map.
     *
     * @return the data.
     */
    @Override
    public Map<String, ?> toMap() {
        // Returns the live map rather than a copy, so later setters and caller changes both show
        // up in what the caller holds.
        return data;
    }

    public IapPhysicalCommandResponse setRequestStatus(RequestStatus status) {
        // Stored as the status's toString text; a null status throws NullPointerException.
        data.put("requestStatus", status.toString());
        return this;
    }

    public IapPhysicalCommandResponse setUserId(String userId) {
        data.put("userId", userId);
        return this;
    }

    public IapPhysicalCommandResponse setRequestId(String requestId) {
        data.put("requestId", requestId);
        return this;
    }

    public IapPhysicalCommandResponse setErrorMessage(String errorMessage) {
        data.put("errorMessage", errorMessage);
        return this;
    }

    public IapPhysicalCommandResponse setDeviceId(String deviceId) {
        data.put("deviceId", deviceId);
        return this;
    }

    public IapPhysicalCommandResponse setProductsList(JSONArray dataArrayJson) {
        // Stored as the array's JSON text rather than as the JSONArray itself; a null array throws
        // NullPointerException.
        data.put("products", dataArrayJson.toString());
        return this;
    }

    /**
     * @return A string representation of the object's fields.
     */
    @Override
    public String toString() {
        return toMap().toString();
    }
}

package com.amazon.mas.client.authentication.deviceservice;

import org.json.JSONObject;

/**
 * Additional metadata (beyond what is normally included in the DS request).
 */
public interface OptionalRegistrationMetadata {

    /**
     * Returns optional metadata to include in the registration request, or null.
     */
    public JSONObject getMetadata();
}

package com.amazon.mas.client.authentication.deviceservice;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * This is only here as a default implementation in case the consumer does not provide their own.
 * You cannot bind a null instance, so you have empty instance instead.
 */
public class EmptyRegistrationMetadata implements OptionalRegistrationMetadata {


    @Inject
    public EmptyRegistrationMetadata() {

    }

    /**
     * @see OptionalRegistrationMetadata#getMetadata()
     */
    @Override
    public JSONObject getMetadata() {
        // Passed on as requestMetadata, a null result makes DeviceServiceSSORequest build the
        // request from an empty object.
        return null;
    }
}

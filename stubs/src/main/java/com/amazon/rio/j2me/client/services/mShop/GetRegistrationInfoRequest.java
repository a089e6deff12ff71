/*
 * Stand-in for the shopping service's request for a registration session's status (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

public class GetRegistrationInfoRequest {
    private String mRegistrationSessionId;

    public void setRegistrationSessionId(String registrationSessionId) {
        mRegistrationSessionId = registrationSessionId;
    }
}

/*
 * Stand-in for the shopping service's answer with a device registration session (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

public class CreateRegistrationSessionResponse {
    private String mRegistrationSessionId;

    public String getRegistrationSessionId() {
        return mRegistrationSessionId;
    }

    public void setRegistrationSessionId(String registrationSessionId) {
        mRegistrationSessionId = registrationSessionId;
    }
}

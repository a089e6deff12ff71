/*
 * Stand-in for the shopping service's answer with a registration session's status (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

public class GetRegistrationInfoResponse {
    private String mRegistrationId;
    private boolean mRegistered;
    private String mUrl;

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void setRegistrationId(String registrationId) {
        mRegistrationId = registrationId;
    }

    public boolean getRegistered() {
        return mRegistered;
    }

    public void setRegistered(boolean registered) {
        mRegistered = registered;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}

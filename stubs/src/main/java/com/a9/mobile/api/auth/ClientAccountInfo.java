/*
 * Stand-in for the visual-search client's account credentials (outside code).
 */
package com.a9.mobile.api.auth;

public class ClientAccountInfo {
    private final String mUser;
    private final String mSecret;

    public ClientAccountInfo(String user, String secret) {
        mUser = user;
        mSecret = secret;
    }

    public String getUser() {
        return mUser;
    }

    public String getSecret() {
        return mSecret;
    }
}

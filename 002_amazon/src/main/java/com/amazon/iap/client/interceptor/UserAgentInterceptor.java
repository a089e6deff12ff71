/*
 * The header written is x-amz-client-version, holding the version string fixed at construction;
 * null leaves it off.
 */
package com.amazon.iap.client.interceptor;

/**
 * Sends the clientVersion given at construction as the x-amz-client-version header.
 */
public class UserAgentInterceptor extends HeaderInterceptor {

    private final String clientVersion;

    public UserAgentInterceptor(String clientVersion) {
        super("x-amz-client-version");
        this.clientVersion = clientVersion;
    }

    @Override
    protected String getValue() {
        return clientVersion;
    }
}

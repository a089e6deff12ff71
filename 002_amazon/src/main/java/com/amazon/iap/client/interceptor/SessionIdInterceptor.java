/*
 * Fixed-value header interceptor: one session id per instance, sent on every request; a null id
 * leaves the header off.
 */
package com.amazon.iap.client.interceptor;

/**
 * Sends the sessionId given at construction as the x-amz-session-id header.
 */
public class SessionIdInterceptor extends HeaderInterceptor {

    private final String sessionId;

    public SessionIdInterceptor(String sessionId) {
        super("x-amz-session-id");
        this.sessionId = sessionId;
    }

    @Override
    protected String getValue() {
        return sessionId;
    }
}

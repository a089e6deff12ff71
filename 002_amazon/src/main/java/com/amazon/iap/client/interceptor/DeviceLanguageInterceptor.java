/*
 * Fixed-value header interceptor: the language is captured once, so a different language needs a
 * new interceptor; null means no header.
 */
package com.amazon.iap.client.interceptor;

/**
 * Sends the language given at construction as the Accept-Language header.
 */
public class DeviceLanguageInterceptor extends HeaderInterceptor {

    private final String language;

    public DeviceLanguageInterceptor(String language) {
        super("Accept-Language");
        this.language = language;
    }

    @Override
    protected String getValue() {
        return language;
    }
}

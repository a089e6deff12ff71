/*
 * Base for the single-header interceptors: the header name is fixed in the constructor, and
 * getValue is called again on every before call.
 */
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.util.Web;

/**
 * Adds one header to each request when its value is known; leaves responses alone.
 */
abstract class HeaderInterceptor implements Interceptor {

    private final String name;

    HeaderInterceptor(String name) {
        this.name = name;
    }

    protected abstract String getValue();

    @Override
    public void before(Web.Request request) {
        String value = getValue();
        // A null value skips the header; an empty string is still sent.
        if (value != null) {
            request.addHeader(name, value);
        }
    }

    @Override
    public void after(Web.Response response) throws ServiceException {
    }
}

/*
 * Two hooks around each request; after may throw ServiceException to turn a received response into
 * a failure for the caller.
 */
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.util.Web;

/**
 * Runs around every request a Web client sends: before() may change the request, after() may
 * read the response or turn it into a ServiceException.
 */
public interface Interceptor {

    void before(Web.Request request);

    void after(Web.Response response) throws ServiceException;
}

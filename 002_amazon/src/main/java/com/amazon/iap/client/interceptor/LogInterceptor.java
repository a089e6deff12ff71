/*
 * Interceptor that only logs: before and after write the request and response text at verbose
 * level, change nothing and never throw.
 */
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.util.Web;
import com.amazon.logging.Logger;

/**
 * Logs each request and response (verbose), on every stage but production.
 */
public class LogInterceptor implements Interceptor {

    private static final Logger LOG = Logger.getLogger(LogInterceptor.class);

    @Override
    public void before(Web.Request request) {
        LOG.v("request: " + request);
    }

    @Override
    public void after(Web.Response response) throws ServiceException {
        LOG.v("response: " + response);
    }
}

/*
 * Response check that lets statuses 200 to 299 through and throws for every other status, so a
 * caught exception always holds the failing code.
 */
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.util.Web;

/**
 * Turns a response outside 2xx into a ServiceException with its status code and message (the
 * body's "message" when the service sent JSON, else the status line).
 */
public class IAPErrorTypeInterceptor implements Interceptor {

    @Override
    public void before(Web.Request request) {
    }

    @Override
    public void after(Web.Response response) throws ServiceException {
        int code = response.getStatusCode();
        // 299 passes, while 300 and 404 throw, so redirects count as errors here.
        if (code >= 200 && code < 300) {
            return;
        }
        String message = response.getMessage();
        try {
            if (response.getResponse() != null) {
                // optString keeps the status line when the body has no message key. A body that is
                // not a JSON object throws JSONException, and the status line stays then too.
                message = new org.json.JSONObject(response.getResponse()).optString("message", message);
            }
        } catch (org.json.JSONException e) {
            // not JSON: the status line's message stays
        }
        throw new ServiceException(message, code);
    }
}

/*
 * Builds Apache HttpRequest objects from the request data held by AbstractWebRequest. Every
 * constructor passes its arguments unchanged to the base class. createHttpRequest makes the
 * request for a method and URI, applies an optional per-request socket timeout and attaches any
 * body as a UTF-8 string entity.
 */
package com.amazon.mas.client.http;

import android.text.TextUtils;

import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestFactory;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;

/**
 * Very simple concrete instance of AbstractWebRequest
 */
public class DefaultWebRequest extends AbstractWebRequest
{

    protected DefaultWebRequest(String method, String url, String body, int numRetries, List<Long> backoff,
            int timeout, String directedId, String cacheControl, List<String> cacheRelevantHeaders)
    {
        super(method, url, body, numRetries, backoff, timeout, directedId, cacheControl, cacheRelevantHeaders);
    }

    protected DefaultWebRequest(String method, String url, String body, int numRetries, List<Long> backoff)
    {
        super(method, url, body, numRetries, backoff);
    }

    protected DefaultWebRequest(String method, String url, int numRetries, List<Long> backoff)
    {
        super(method, url, numRetries, backoff);
    }

    protected DefaultWebRequest(String method, String url, int numRetries)
    {
        super(method, url, numRetries);
    }

    protected DefaultWebRequest(String method, String url)
    {
        super(method, url);
    }

    protected DefaultWebRequest(AbstractWebRequest request, String directedId)
    {
        super(request, directedId);
    }

    /**
     * A null or empty body adds no entity, so a GET with an empty body is accepted. A body that
     * cannot be attached raises IllegalStateException instead of being silently dropped.
     */
    @Override
    protected HttpRequest createHttpRequest(String method, String uri, String body, int timeout, String plid)
            throws MethodNotSupportedException
    {
        HttpRequestFactory requestFactory = new AbortableHttpRequestFactory();
        HttpRequest request = requestFactory.newHttpRequest(method, uri);

        // A timeout of zero or less keeps the client-wide socket timeout, which is 15 s when the
        // client comes from DefaultHttpClientFactory. A positive value, in milliseconds, overrides
        // it in this request's own params only.
        if (timeout > 0)
            HttpConnectionParams.setSoTimeout(request.getParams(), timeout);

        if (!TextUtils.isEmpty(body))
        {
            // Only request types that enclose an entity can carry a body. For any other type, a
            // non-empty body is treated as an error.
            if (request instanceof HttpEntityEnclosingRequest)
            {
                HttpEntityEnclosingRequest post = (HttpEntityEnclosingRequest) request;
                try
                {
                    post.setEntity(new StringEntity(body, "UTF-8"));
                }
                catch (UnsupportedCharsetException e)
                {
                    throw new IllegalStateException("Could not set charset for entity", e);
                }
            }
            else
            {
                throw new IllegalStateException("Non-empty body provided to entity-incompatible request");
            }
        }
        return request;
    }
}

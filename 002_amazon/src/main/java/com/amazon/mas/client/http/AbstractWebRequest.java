/*
 * Holds everything needed to send one HTTP request and builds the library request object lazily
 * through the subclass's createHttpRequest, passing the directed id as the last argument. The copy
 * constructor lets a subclass take over another request for a given account, carrying its headers
 * across to the new object once that is built. getCacheKey gives the string a cache can use to
 * match responses.
 */
package com.amazon.mas.client.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.MethodNotSupportedException;

/**
 * One HTTP request with its retry count, backoffs, timeout and cache control. The HttpRequest
 * itself is created on first use, so a subclass may be fully built before it is asked for it.
 */
public abstract class AbstractWebRequest
{
    private final String method;
    private final String url;
    private final String body;
    private final int numRetries;
    /**
     * Own copy of the caller's list, so later changes to the caller's list do not reach this
     * request.
     */
    private final ArrayList<Long> backoff;
    private final int timeout;
    private final String directedId;
    private final String cacheControl;
    private final List<String> cacheRelevantHeaders;
    /**
     * Headers taken from a copied request; applied when this request's own HttpRequest is built.
     */
    private final List<Header> copiedHeaders = new ArrayList<Header>();
    private HttpRequest request;
    private long requestSize;

    protected AbstractWebRequest(String method, String url, String body, int numRetries, List<Long> backoff,
            int timeout, String directedId, String cacheControl, List<String> cacheRelevantHeaders)
    {
        this.method = method;
        this.url = url;
        this.body = body;
        this.numRetries = numRetries;
        // Null becomes an empty list, so getBackoff never returns null.
        this.backoff = backoff == null ? new ArrayList<Long>() : new ArrayList<Long>(backoff);
        this.timeout = timeout;
        this.directedId = directedId;
        this.cacheControl = cacheControl;
        // Unlike the backoff list this one is kept, not copied; null becomes empty so getCacheKey
        // can loop over it.
        this.cacheRelevantHeaders = cacheRelevantHeaders == null ? new ArrayList<String>() : cacheRelevantHeaders;
    }

    protected AbstractWebRequest(String method, String url, String body, int numRetries, List<Long> backoff)
    {
        // Defaults: timeout 0, no account, no cache control, no cache-relevant headers.
        this(method, url, body, numRetries, backoff, 0, null, null, null);
    }

    protected AbstractWebRequest(String method, String url, int numRetries, List<Long> backoff)
    {
        this(method, url, null, numRetries, backoff);
    }

    protected AbstractWebRequest(String method, String url, int numRetries)
    {
        this(method, url, numRetries, null);
    }

    protected AbstractWebRequest(String method, String url)
    {
        this(method, url, 0);
    }

    /**
     * A copy of the other request for the given account: same method, URL, body, retries,
     * backoffs, timeout, cache control, headers and size.
     */
    protected AbstractWebRequest(AbstractWebRequest other, String directedId)
    {
        this(other.method, other.url, other.body, other.numRetries, other.backoff, other.timeout, directedId,
                other.cacheControl, other.cacheRelevantHeaders);
        // Builds the other request's HttpRequest if it was not built yet, so headers its subclass
        // sets are captured too.
        for (Header header : other.getRequest().getAllHeaders())
        {
            copiedHeaders.add(header);
        }
        this.requestSize = other.requestSize;
    }

    protected abstract HttpRequest createHttpRequest(String method, String uri, String body, int timeout, String plid)
            throws MethodNotSupportedException;

    /**
     * Synchronized so two threads asking at once build only one HttpRequest.
     */
    public synchronized HttpRequest getRequest()
    {
        if (request == null)
        {
            try
            {
                request = createHttpRequest(method, url, body, timeout, directedId);
                for (Header header : copiedHeaders)
                {
                    // setHeader replaces any header of the same name, so copied values win over
                    // those set by createHttpRequest.
                    request.setHeader(header);
                }
            }
            catch (MethodNotSupportedException e)
            {
                // Unchecked so callers of getRequest need not handle it; the unknown method and
                // cause are kept.
                throw new IllegalArgumentException("Unsupported method " + method, e);
            }
        }
        return request;
    }

    public int getNumRetries()
    {
        return numRetries;
    }

    public ArrayList<Long> getBackoff()
    {
        return backoff;
    }

    public long getRequestSize()
    {
        return requestSize;
    }

    public void setRequestSize(long requestSize)
    {
        this.requestSize = requestSize;
    }

    public String getCacheControl()
    {
        return cacheControl;
    }

    /**
     * The method, URL, account, body and cache-relevant header values that make two requests the
     * same for the cache.
     */
    public String getCacheKey()
    {
        // For example method GET, URL u, no account, no relevant headers and no body give "GET
        // u|null"; a POST with body b for account a gives "POST u|a|b".
        StringBuilder key = new StringBuilder(method).append(' ').append(url);
        key.append('|').append(directedId);
        for (String header : cacheRelevantHeaders)
        {
            key.append('|').append(header);
        }
        if (body != null)
        {
            key.append('|').append(body);
        }
        return key.toString();
    }
}

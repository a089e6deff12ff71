package com.amazon.mas.client.http.cache;

import com.amazon.mas.client.http.AbstractWebRequest;
import com.amazon.mas.client.http.HttpRequestCache;
import com.amazon.mas.client.http.WebResponse;

/**
 * Dummy implementation of the HttpRequestCache interface. This implementation
 * avoids any null checks by factoring out null cache behavior into a single
 * class.
 */
public class NullCache implements HttpRequestCache {

    /**
     * Nothing is ever cacheable, so lookups always miss and stores always report that nothing was
     * kept.
     */
    public boolean isCacheable(final AbstractWebRequest request) {
        return false;
    }

    public WebResponse getCachedResponse(final AbstractWebRequest request) {
        return null;
    }

    public boolean cacheResponse(final AbstractWebRequest request, final WebResponse response) {
        return false;
    }

    /**
     * Holds no entries, so there is nothing to clean.
     */
    public void cleanStaleCache() {
    }
}

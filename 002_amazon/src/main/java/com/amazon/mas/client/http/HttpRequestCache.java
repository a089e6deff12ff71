package com.amazon.mas.client.http;

public interface HttpRequestCache {

    public boolean isCacheable(AbstractWebRequest webRequest);

    public WebResponse getCachedResponse(AbstractWebRequest webRequest);

    /**
     * Returns true only when the response was stored.
     */
    public boolean cacheResponse(AbstractWebRequest webRequest, WebResponse webResponse);

    /**
     * Cleans up stale cache data from cache storage.
     */
    public void cleanStaleCache();
}

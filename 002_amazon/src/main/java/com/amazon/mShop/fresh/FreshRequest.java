/*
 * Volley GET request that sends the WebView cookies for the configured domain and hands the raw
 * NetworkResponse to a FreshCallback. The body is not parsed here, so T is expected to be
 * NetworkResponse, which deliverResponse casts back. An empty JSON body and network failures both
 * reach the callback's onError.
 */
package com.amazon.mShop.fresh;

import android.webkit.CookieManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class FreshRequest<T> extends Request<T> implements Response.ErrorListener {
    private final ObjectMapper mapper;
    private final String domain;
    private final FreshCallback callback;

    private static final String TAG = FreshRequest.class.getSimpleName();

    public FreshRequest(final int method, final ObjectMapper mapper, final String url, final String domain, final FreshCallback callback, boolean shouldCache) {
        super(method, url, new FreshNetworkErrorListener());
        setShouldCache(shouldCache);
        this.mapper = mapper;
        this.domain = domain;
        this.callback = callback;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headerMap = new HashMap<String, String>();
        CookieManager cookieMgr = CookieManager.getInstance();
        String cookieUrl = "https://www" + domain;
        String cookies = cookieMgr.getCookie(cookieUrl);
        headerMap.put("Cookie", cookies);
        return headerMap;
    }

    @Override
    protected Response<T> parseNetworkResponse(final NetworkResponse response) {
        if (response == null) {
            return null;
        }

        // An empty JSON object is treated as an error
        if("{}".equals(new String(response.data))) {
            return Response.error(parseNetworkError(new VolleyError("Empty server response")));
        }

        // Cache headers come from the HTTP response, so caching follows the server's headers when
        // shouldCache is set.
        return Response.success((T) response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(final T response) {
        if (response != null && callback != null) {
            callback.call((NetworkResponse) response);
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
        }
        if (callback != null) {
            callback.onError();
        }

        return volleyError;
    }

    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            callback.onError();
        }
    }
}

/*
 * Sends the global nav and subnav GET requests through one Volley queue created per client. Each
 * request goes through makeRequest with a 15-second timeout and the given callback. The cookie
 * domain is static and set by each constructor, so the static URL builders need a client to exist
 * before they are called. The global nav response may be cached; the subnav response is not.
 */
package com.amazon.mShop.fresh;

import android.content.Context;

import com.amazon.mShop.net.CookieBridge;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * @class FreshServiceClient
 * FreshServiceClient is the service term for all fresh RestFul service calls.
 * This class fetches the Global Nav Config which helps to decide if the user
 * is Fresh Eligible or not.
 */
public class FreshServiceClient {
    private final ObjectMapper mapper;
    private final RequestQueue queue;

    /**
     * Volley counts this as retries, so a request gets at most two attempts of 15000 ms each, and
     * a backoff of 0 keeps the timeout the same.
     */
    private static final int TRIES = 1;
    private static final int TIMEOUT = 15000; //15 seconds
    private static final float BACKOFF_MULT = 0f;
    private static final String FRESH_ENDPOINT = "https://af-mobile-api";
    private static final String FRESH_GLOBAL_NAV_URL = "/v1/shop/navigation/global";

    private static final String TAG = "FreshServiceClient";

    // Cookie domain appended to the endpoint host
    private static String domain; //set in constructor
    private static final int GET = Request.Method.GET;

    public FreshServiceClient(Context ctx, ObjectMapper mapper) {
        // Every new client overwrites the shared static domain used by all URL builders.
        domain = CookieBridge.getCookieDomain(ctx, true);
        queue = Volley.newRequestQueue(ctx);
        this.mapper = mapper;
    }

    private void makeRequest(String url, FreshCallback callback, boolean shouldCache) {
        final FreshRequest<NetworkResponse> freshRequest = new FreshRequest<NetworkResponse>(GET, this.mapper, url, domain, callback, shouldCache);
        freshRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, TRIES, BACKOFF_MULT));
        queue.add(freshRequest);
    }

    protected void getFreshGlobalNavConfig(FreshCallback callback) {
        final String url = getGlobalNavUrl();
        makeRequest(url, callback, true);
    }

    protected void getFreshSubNavConfig() {
        final String url = getSubNavUrl();
        // The callback is whichever subnav view was created last, and it is null if none has been
        // created.
        makeRequest(url, FreshNavigationController.getInstance().getListener(), false);
    }

    private static String getCoreUrl() {
        // The domain is appended directly to the endpoint host, and each path is then added after
        // it.
        return FRESH_ENDPOINT + domain;
    }

    protected static String getGlobalNavUrl() {
        return getCoreUrl() + FRESH_GLOBAL_NAV_URL;
    }

    protected static String getSubNavUrl() {
        // The controller returns "" before a config arrives, which leaves the bare core URL.
        return getCoreUrl() + FreshNavigationController.getInstance().getSubnavUrl();
    }

    protected void removeCache() {
        queue.getCache().clear();
    }
}

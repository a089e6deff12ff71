// Stand-in for the maker's web-view wrapper library (com.amazon.android.webkit): a plain version that
// hands everything on to the platform's android.webkit classes; only the members the part calls.
// The platform's cookie manager.
package com.amazon.android.webkit;

import android.webkit.CookieManager;

public class AmazonCookieManager {
    private static final AmazonCookieManager INSTANCE = new AmazonCookieManager();

    public static AmazonCookieManager getInstance() {
        return INSTANCE;
    }

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }
}

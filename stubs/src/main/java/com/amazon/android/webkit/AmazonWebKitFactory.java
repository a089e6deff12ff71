// Stand-in for the maker's web-view wrapper library (com.amazon.android.webkit): a plain version that
// hands everything on to the platform's android.webkit classes; only the members the part calls.
// Creates the wrapper's web views and gives its cookie manager.
package com.amazon.android.webkit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

public class AmazonWebKitFactory {
    private boolean initialized;

    public synchronized void initialize(Context context) {
        if (initialized) {
            throw new IllegalStateException("already initialized");
        }
        initialized = true;
    }

    public AmazonCookieManager getCookieManager() {
        return AmazonCookieManager.getInstance();
    }

    /** Readies a web view built by its constructor; the platform's web view needs nothing more. */
    public void initializeWebView(AmazonWebView webView, int defStyle, boolean privateBrowsing, AttributeSet attrs) {
    }

    public AmazonWebView createWebView(Activity activity, int defStyle, AttributeSet attrs, boolean privateBrowsing) {
        return new AmazonWebView(activity);
    }
}

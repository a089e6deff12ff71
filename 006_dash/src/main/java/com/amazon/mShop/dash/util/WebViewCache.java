/*
 * Keeps one preloaded WebView per URL in a single shared instance: cache builds a view on the
 * application context, enables JavaScript, starts loading the URL and stores the view by URL,
 * destroying any view it replaces.
 */
package com.amazon.mShop.dash.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewCache
{

    /**
     * Keyed by the exact URL string given to cache, so a second call with the same URL replaces
     * the entry.
     */
    private final Map<String, WebView> mViewCache = new ConcurrentHashMap<String, WebView>();

    /**
     * The nested holder creates the instance on first access to getInstance, through class
     * initialization.
     */
    private static class HOLDER {
        public static final WebViewCache INSTANCE = new WebViewCache();
    }

    public static WebViewCache getInstance() {
        return HOLDER.INSTANCE;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void cache(Context context, String url) {
        if(context == null)
        {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if(TextUtils.isEmpty(url))
        {
            throw new IllegalArgumentException("Url cannot be empty");
        }
        WebView webView = new WebView(context.getApplicationContext());
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // put returns the view stored earlier under this URL, which is destroyed so only one view
        // per URL stays live.
        WebView previous = mViewCache.put(url, webView);
        if(previous != null)
        {
            previous.destroy();
        }
    }

}

/*
 * Exposes a weakly held WebView so response scripts can be delivered.
 */
package com.amazon.mas.client.iap.physical.bridge;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

interface WebViewAware
{
    WeakReference<WebView> getWebView();
}

/*
 * Chooses which webview wrapper to build from a client preference: the platform WebView when
 * useAndroidWebview is true, otherwise the Amazon one.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.LoadingWebViewFragment;

public class IapWebViewFactory
{
    private final IAPClientPreferences iapClientPreferences;
    
    public IapWebViewFactory(IAPClientPreferences iapClientPreferences) {
        this.iapClientPreferences = iapClientPreferences;
    }
    
    public IapWebView makeIapWebView(LoadingWebViewFragment loadingWebViewFragment, String origin)
    {
        // Both constructors throw IllegalArgumentException when the fragment has no activity.
        return iapClientPreferences.useAndroidWebview()
                ? new IapAndroidWebViewImpl(loadingWebViewFragment, origin)
                : new IapAmazonWebViewImpl(loadingWebViewFragment, origin);
    }
}

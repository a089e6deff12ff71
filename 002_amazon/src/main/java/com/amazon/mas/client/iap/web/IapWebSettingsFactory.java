/*
 * Picks the settings adapter that matches the concrete view type of a webview wrapper.
 */
package com.amazon.mas.client.iap.web;

import android.webkit.WebView;

import com.amazon.android.webkit.AmazonWebView;

public class IapWebSettingsFactory
{
    public static IapWebSettings getIapWebSettings(IapWebView iapWebView) {
        IapWebSettings iapWebSettings;
        // Anything that is not IapAmazonWebViewImpl is treated as holding a platform WebView, and
        // any other view type makes the cast throw ClassCastException.
        if (iapWebView instanceof IapAmazonWebViewImpl) {
            // amazon webview settings
            iapWebSettings = new IapAmazonWebSettings(AmazonWebView.class.cast(iapWebView.getView()).getSettings());
        } else {
            // android webview settings
            iapWebSettings = new IapAndroidWebSettings(WebView.class.cast(iapWebView.getView()).getSettings());
        }
        return iapWebSettings;
    }
}

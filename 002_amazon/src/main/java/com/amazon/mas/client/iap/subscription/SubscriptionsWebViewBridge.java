/*
 * Exposes onPageReady() to the page's JavaScript. The call shows the fragment's web view, as the
 * fragment's own onPageFinished() also does.
 */
package com.amazon.mas.client.iap.subscription;

import android.webkit.JavascriptInterface;

import com.amazon.mas.client.iap.web.IapWebViewBridge;

/**
 * Lets the subscriptions page tell the fragment it is ready to be shown.
 */
class SubscriptionsWebViewBridge implements IapWebViewBridge {

    private final AbstractSubscriptionsWebViewFragment fragment;

    SubscriptionsWebViewBridge(AbstractSubscriptionsWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void onPageReady() {
        fragment.showWebView();
    }
}

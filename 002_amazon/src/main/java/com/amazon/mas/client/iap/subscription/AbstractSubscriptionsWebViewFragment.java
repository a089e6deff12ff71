/*
 * Base for the subscriptions page fragment. Subclasses show the web view and handle the back key.
 */
package com.amazon.mas.client.iap.subscription;

import com.amazon.mas.client.iap.util.LoadingFragment;

/**
 * The subscriptions page: shows the loading indicator until the page has loaded, then the web view.
 */
public abstract class AbstractSubscriptionsWebViewFragment extends LoadingFragment {

    SubscriptionsUrl getUrl() {
        return SubscriptionsUrl.create(getActivity());
    }

    public void onPageStarted() {
    }

    public void onPageFinished() {
        // Shows the web view when the page finishes loading. SubscriptionsWebViewBridge also calls
        // showWebView, so it may run more than once.
        showWebView();
    }

    abstract void showWebView();

    /**
     * @return true when the fragment went back a page itself.
     */
    public abstract boolean onBackPressed();
}

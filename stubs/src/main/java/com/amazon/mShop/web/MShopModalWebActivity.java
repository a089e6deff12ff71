/*
 * Stand-in for the shopping app's modal web page (outside code): shows the page whose URL the
 * intent carries under WebConstants.getWebViewUrlKey().
 */
package com.amazon.mShop.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mobile.mash.constants.WebConstants;

public class MShopModalWebActivity extends AmazonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(WebConstants.getWebViewUrlKey());
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}

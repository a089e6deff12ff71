// Stand-in for the maker's web-view wrapper library (com.amazon.android.webkit): a plain version that
// hands everything on to the platform's android.webkit classes; only the members the part calls.
// What a web view tells its client about page loads.
package com.amazon.android.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;

public class AmazonWebViewClient {
    public boolean shouldOverrideKeyEvent(AmazonWebView view, KeyEvent event) {
        return false;
    }

    public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
    }

    public void onLoadResource(AmazonWebView view, String url) {
    }

    public void onPageFinished(AmazonWebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(AmazonWebView view, String url) {
        return false;
    }

    public void onReceivedError(AmazonWebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(AmazonWebView view, AmazonSslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}

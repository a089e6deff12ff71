// Stand-in for the maker's web-view wrapper library (com.amazon.android.webkit): a plain version that
// hands everything on to the platform's android.webkit classes; only the members the part calls.
// A web view: the platform's WebView inside a frame, its clients adapted to the wrapper's.
package com.amazon.android.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Map;

public class AmazonWebView extends FrameLayout {
    private final WebView webView;
    private final AmazonWebSettings settings;

    public AmazonWebView(Context context) {
        this(context, null);
    }

    public AmazonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        settings = new AmazonWebSettings(webView.getSettings());
        addView(webView);
    }

    public AmazonWebSettings getSettings() {
        return settings;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroy() {
        webView.destroy();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void addJavascriptInterface(Object bridge, String name) {
        webView.addJavascriptInterface(bridge, name);
    }

    public void setWebChromeClient(final AmazonWebChromeClient client) {
        final AmazonWebView view = this;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return client.onConsoleMessage(new AmazonConsoleMessage(consoleMessage.message()));
            }

            @Override
            public void onProgressChanged(WebView v, int progress) {
                client.onProgressChanged(view, progress);
            }
        });
    }

    public void setWebViewClient(final AmazonWebViewClient client) {
        final AmazonWebView view = this;
        if (client == null) {
            webView.setWebViewClient(new WebViewClient());
            return;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView v, KeyEvent event) {
                return client.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView v, String url) {
                client.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(view, new AmazonSslErrorHandler(handler), error);
            }
        });
    }
}

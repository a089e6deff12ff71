/*
 * Relays the platform WebView's callbacks to an IapWebViewClientWorker, passing the IapWebView
 * wrapper instead of the raw view. Each client builds its own worker for the given fragment. Most
 * callbacks run the platform default first and then the worker.
 */
package com.amazon.mas.client.iap.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingWebViewFragment;

/**
 * The platform web view's client: hands each page event to the shared IapWebViewClientWorker, as
 * IapAmazonWebViewClient does for the wrapper's web view.
 */
public class IapAndroidWebViewClient extends WebViewClient {
    private static final Logger LOG = IapLogger.getLogger(IapAndroidWebViewClient.class);

    private final IapWebView iapWebView;
    private final IapWebViewClientWorker iapWebViewClientWorker;

    public IapAndroidWebViewClient(final LoadingWebViewFragment currentFragment, final IapWebView iapWebView) {
        this.iapWebView = iapWebView;
        iapWebViewClientWorker = new IapWebViewClientWorker(currentFragment);
    }

    @Override
    public boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
        // The worker decides first; only when it declines does the platform default handle the
        // key.
        return iapWebViewClientWorker.shouldOverrideKeyEvent(iapWebView, event)
                || super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        iapWebViewClientWorker.onPageStarted(iapWebView, url, favicon);
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {
        super.onLoadResource(view, url);
        // Resource loads are only logged, with a millisecond timestamp, and never reach the
        // worker.
        LOG.d("Load resource (" + System.currentTimeMillis() + "): " + url);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        iapWebViewClientWorker.onPageFinished(iapWebView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // There is no super call here: whether a URL load is taken over depends on the worker
        // alone.
        return iapWebViewClientWorker.shouldOverrideUrlLoading(iapWebView, url);
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description,
            final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        iapWebViewClientWorker.onReceivedError(iapWebView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // The platform default cancels the load on an SSL error. The worker is told of the error
        // afterwards, but it gets no handler to change that outcome.
        super.onReceivedSslError(view, handler, error);
        iapWebViewClientWorker.onReceivedSslError(iapWebView, error);
    }
}

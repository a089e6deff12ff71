/*
 * Forwards WebView client callbacks to an IapWebViewClientWorker. It passes the IapWebView given
 * at construction rather than the AmazonWebView each callback receives. For page start, page
 * finish, errors and SSL errors, the superclass handler runs first and then the worker. Key events
 * go to the worker before the superclass, URL loading decisions come from the worker alone, and
 * resource loads are only logged.
 */
package com.amazon.mas.client.iap.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;

import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingWebViewFragment;

/**
 * IapAmazonWebViewClient extends AmazonWebViewClient and passes the rendering events
 * (i.e. loading) of the associated IapWebView on to an IapWebViewClientWorker.
 *
 */
public class IapAmazonWebViewClient extends AmazonWebViewClient {

    private static final Logger LOG = IapLogger.getLogger(IapAmazonWebViewClient.class);

    private final IapWebView iapWebView;
    private final IapWebViewClientWorker iapWebViewClientWorker;

    /**
     * Constructor for IapAmazonWebViewClient
     *
     * @param currentFragment the fragment handed to the IapWebViewClientWorker
     * @param iapWebView the IapWebView in which this client is being used
     */
    public IapAmazonWebViewClient(final LoadingWebViewFragment currentFragment, final IapWebView iapWebView) {
        this.iapWebView = iapWebView;
        // Each client builds its own worker around the given fragment; the worker is not shared
        // with other clients.
        iapWebViewClientWorker = new IapWebViewClientWorker(currentFragment);
    }

    @Override
    public boolean shouldOverrideKeyEvent(final AmazonWebView view, final KeyEvent event) {
        // Because of short-circuiting, the superclass sees the key event only when the worker does
        // not claim it.
        return iapWebViewClientWorker.shouldOverrideKeyEvent(iapWebView, event)
                || super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onPageStarted(final AmazonWebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The superclass handles the start first, then the worker gets the same url and favicon,
        // but with iapWebView in place of view.
        iapWebViewClientWorker.onPageStarted(iapWebView, url, favicon);
    }

    @Override
    public void onLoadResource(final AmazonWebView view, final String url) {
        super.onLoadResource(view, url);
        // A millisecond timestamp is logged with each resource URL, so load order and timing can
        // be read from the log.
        LOG.d("Load resource (" + System.currentTimeMillis() + "): " + url);
    }

    @Override
    public void onPageFinished(final AmazonWebView view, final String url) {
        super.onPageFinished(view, url);
        iapWebViewClientWorker.onPageFinished(iapWebView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final AmazonWebView view, final String url) {
        // The superclass is not consulted, so the worker's return value alone decides whether the
        // WebView loads the URL itself.
        return iapWebViewClientWorker.shouldOverrideUrlLoading(iapWebView, url);
    }

    @Override
    public void onReceivedError(final AmazonWebView view, final int errorCode, final String description,
            final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        iapWebViewClientWorker.onReceivedError(iapWebView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(final AmazonWebView view, final AmazonSslErrorHandler handler, final SslError error) {
        super.onReceivedSslError(view, handler, error);
        // The superclass receives the handler, but the worker gets only the view and the error, so
        // it cannot proceed or cancel through the handler.
        iapWebViewClientWorker.onReceivedSslError(iapWebView, error);
    }
}

/*
 * Holds webview callback logic shared by both webview kinds, taking IapWebView so it works with
 * either wrapper. Page start and finish are timed with the profiler and passed to the fragment.
 * Load errors are reported to the fragment, and navigation is limited to URLs that URLUtils
 * accepts.
 */
package com.amazon.mas.client.iap.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingWebViewFragment;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

public class IapWebViewClientWorker
{
    private static final Logger LOG = IapLogger.getLogger(IapWebViewClientWorker.class);
    
    private final LoadingWebViewFragment fragment;
    
    public IapWebViewClientWorker(LoadingWebViewFragment fragment) {
        this.fragment = fragment;
    }
    
    public boolean shouldOverrideKeyEvent(IapWebView webView, KeyEvent event)
    {
        // Gamepad A is resent as Enter and B as Escape, keeping the original action so that both a
        // press and its release are translated. The result is true only for those two keys.
        boolean handled = true;
        
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A)
        {
            webView.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ENTER));
        }
        else if (keyCode == KeyEvent.KEYCODE_BUTTON_B)
        {
            webView.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ESCAPE));
        }
        else
        {
            // no keys were handled
            handled = false;
        }
        
        return handled;
    }
    
    public void onPageStarted(IapWebView view, String url, Bitmap favicon) {
        // The scope is closed in finally, so a throwing fragment callback still ends the profiling
        // scope.
        ProfilerScope profile = Profiler.methodScopeStart(IapWebViewClientWorker.class,
                "onPageStarted");
        try
        {
            LOG.d("Page started (" + System.currentTimeMillis() +  "): " + url);
            fragment.onPageStarted();
        }
        finally 
        {
            Profiler.scopeEnd(profile);
        }
    }

    public void onPageFinished(IapWebView view, String url) {
        ProfilerScope profile = Profiler.methodScopeStart(IapWebViewClientWorker.class,
                "onPageFinished");
        try
        {
            LOG.d("Page finished (" + System.currentTimeMillis() +  "): " + url);
            fragment.onPageFinished();
        }
        finally 
        {
            Profiler.scopeEnd(profile);
        }
    }

    public boolean shouldOverrideUrlLoading(IapWebView view, String urlString)
    {
        return !URLUtils.isValidUrl(urlString);
    }

    public void onReceivedError(IapWebView view, int errorCode, String description,
            String failingUrl)
    {
        LOG.e("WebView error: " + errorCode + " " + description + " " + failingUrl);
        // Failures with a null URL or a javascript: URL are only logged, while failures for any
        // other URL are also reported to the fragment.
        if (failingUrl != null && !failingUrl.startsWith("javascript:")) {
            fragment.onWebViewErrorReceived();
        }
    }

    public void onReceivedSslError(IapWebView view, SslError error)
    {
        LOG.e("onReceivedSslError");
        // Every SSL error is reported to the fragment, whatever the URL.
        fragment.onWebViewErrorReceived();
    }
}

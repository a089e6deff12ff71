// Stand-in for the host appstore app's web-view wrapper: holds the page's WebView and runs script in
// it on the UI thread.
package com.amazon.venezia.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class WebViewWrapper {
    private final WebView webView;

    public WebViewWrapper(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void runJavaScript(final String script) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + script);
            }
        });
    }
}

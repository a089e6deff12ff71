// Stand-in for the maker's web-view wrapper library (com.amazon.android.webkit): a plain version that
// hands everything on to the platform's android.webkit classes; only the members the part calls.
// What a web view tells its chrome client (console messages, load progress).
package com.amazon.android.webkit;

public class AmazonWebChromeClient {
    public boolean onConsoleMessage(AmazonConsoleMessage consoleMessage) {
        return false;
    }

    public void onProgressChanged(AmazonWebView view, int progress) {
    }
}

// Stand-in for the host appstore app's JavaScript bridge contract: an object that the web page calls
// and that answers through the web view it names.
package com.amazon.venezia.bridge;

import com.amazon.venezia.wrapper.WebViewWrapper;

public interface WebViewAware {
    WebViewWrapper getWebView();
}

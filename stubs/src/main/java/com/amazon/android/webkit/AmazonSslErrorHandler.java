// Stand-in for the maker's web-view wrapper library (com.amazon.android.webkit): a plain version that
// hands everything on to the platform's android.webkit classes; only the members the part calls.
// Goes on with or cancels a load that met an SSL error.
package com.amazon.android.webkit;

import android.webkit.SslErrorHandler;

public class AmazonSslErrorHandler {
    private final SslErrorHandler handler;

    AmazonSslErrorHandler(SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}

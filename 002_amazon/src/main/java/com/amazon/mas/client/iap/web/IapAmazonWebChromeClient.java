package com.amazon.mas.client.iap.web;

import com.amazon.android.webkit.AmazonConsoleMessage;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

public class IapAmazonWebChromeClient extends AmazonWebChromeClient {
    private static final Logger LOG = IapLogger.getLogger(IapAmazonWebChromeClient.class);


    @Override
    public boolean onConsoleMessage(final AmazonConsoleMessage consoleMessage) {
        // Every page console message is logged at debug level; returning true suppresses the
        // default handling.
        LOG.d(consoleMessage.message());
        return true; // the message has been consumed by the client and should not be further propagated
    }

}

/*
 * Chrome client for the platform WebView that sends page console output to the debug log.
 */
package com.amazon.mas.client.iap.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

public class IapAndroidWebChromeClient extends WebChromeClient
{
    private static final Logger LOG = IapLogger.getLogger(IapAndroidWebChromeClient.class);
    
    /*
     * Only logs the console message, even if its text is blank.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        LOG.d(consoleMessage.message());
        // Returning true marks the message as handled, so the platform does not log it a second
        // time.
        return true;
    }
}

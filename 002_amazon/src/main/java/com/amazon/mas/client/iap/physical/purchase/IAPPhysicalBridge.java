package com.amazon.mas.client.iap.physical.purchase;

import android.webkit.JavascriptInterface;

import com.amazon.logging.Logger;

/**
 *
 * Bridge class to intercept JavaScript calls in HTML
 *
 */
public class IAPPhysicalBridge {

    private static final Logger LOG = Logger.getLogger(IAPPhysicalBridge.class);

    /**
     * Returns the interface name used for this class.
     */
    public String getInterfaceName() {
        // JavaScript sees this object under the simple class name, so renaming the class changes
        // the name page scripts must use.
        return this.getClass().getSimpleName();
    }

    // reference to the listener object with callback
    private IAPPhysicalBridgeListener iapPhysicalBridgeListener = null;

    /**
     * Listener interface for the IAPPhysicalBridge class.
     */
    public interface IAPPhysicalBridgeListener {
        void processOrderIds(final String orderIdsString);
        void updateUserAgent();
        void finishActivity();
    }

    /**
     * Sets up the listener that receives the JavaScript callbacks.
     *
     * @param listener
     *         the listener to notify
     */
    public void setIAPPhysicalBridgeListener(final IAPPhysicalBridgeListener listener) {
        iapPhysicalBridgeListener = listener;
    }

    public void onPageLoad(final String url) {
        LOG.d("onPageLoad: " + url);
    }

    @JavascriptInterface
    public void processOrderIds(final String orderIdsString) {
        // Each bridge call goes straight to the listener, so setIAPPhysicalBridgeListener must run
        // before the page calls in. Otherwise the call throws NullPointerException.
        iapPhysicalBridgeListener.processOrderIds(orderIdsString);
    }

    @JavascriptInterface
    public void updateUserAgent() {
        iapPhysicalBridgeListener.updateUserAgent();
    }

    @JavascriptInterface
    public void finishActivity() {
        iapPhysicalBridgeListener.finishActivity();
    }
}

/*
 * Wraps an AmazonWebView behind the IapWebView interface so purchase screens can drive either
 * webview kind through one API. The constructor sets up the web kit factory, creates the view,
 * hands itself to IapWebViewHelper for settings and cookies, then styles the view and attaches the
 * chrome and view clients. Every other method forwards straight to the wrapped view or to the
 * static cookie manager. The field must be assigned before configure runs, because the helper
 * reads the view back through getView.
 */
package com.amazon.mas.client.iap.web;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.hardware.BasicHardwareEvaluator;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingWebViewFragment;

import org.json.JSONException;

public class IapAmazonWebViewImpl implements IapWebView
{
    private static final Logger LOG = IapLogger.getLogger(IapAmazonWebViewImpl.class);
    
    /**
     * Subclasses and same-package code can reach it. It is assigned once in the constructor and
     * returned by getView.
     */
    protected AmazonWebView webView;

    public IapAmazonWebViewImpl(LoadingWebViewFragment loadingWebViewFragment, String origin)
    {
        Activity activity = loadingWebViewFragment.getActivity();
        // getActivity is null when the fragment is detached, and both the factory and the view
        // need an activity.
        if (activity == null)
        {
            throw new IllegalArgumentException("Cannot instantiate a webview without an activity.");
        }
        
        AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
        try {
            // When initialize throws IllegalStateException, the cookie-acceptance call below is
            // skipped as well, and construction continues with whatever state the factory already
            // holds.
            factory.initialize(activity);
            factory.getCookieManager().setAcceptCookie(true);
        }
        catch (IllegalStateException ex) {
            // the factory may already have been initialized
            LOG.w("Duplicate initialization of AmazonWebKitFactory?", ex);
        }
        
        // Created before configure because IapWebViewHelper obtains the settings through this
        // object's getView, which would otherwise return null.
        webView = factory.createWebView(activity, 0, null, false);
        IapWebViewHelper webViewHelper = new IapWebViewHelper();
        try
        {
            // Applies settings, user agent and cookies. On either failure below, the constructor
            // returns with the view created but with no background, focus request, chrome client
            // or view client applied.
            webViewHelper.configure(activity, this, origin);
        }
        catch (CustomerInfoException e)
        {
            LOG.e("Failed to configure web view.", e);
            // if we can't configure, we avoid going anywhere
            return;
        }
        catch (JSONException e)
        {
            LOG.e("Failed to configure web view.", e);
            // if we can't configure, we avoid going anywhere
            return;
        }
        
        // Tate, Jem, JemWan and Otter2 devices get a transparent background
        int backgroundColor = 0;
        HardwareEvaluator hardwareEvaluator = new BasicHardwareEvaluator(activity);
        // Any one of the four hardware checks is enough. All other devices keep a background value
        // of 0.
        if (hardwareEvaluator.isTate()
                || hardwareEvaluator.isJem()
                || hardwareEvaluator.isJemWan()
                || hardwareEvaluator.isOtter2())
        {
            backgroundColor = android.R.color.transparent;
        }
        
        webView.setBackgroundColor(backgroundColor);
        webView.setContentDescription(null);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebChromeClient(new IapAmazonWebChromeClient());
        webView.setWebViewClient(new IapAmazonWebViewClient(loadingWebViewFragment, this));
        
        // disable double-tap zoom
        webView.getSettings().setDoubleTapToZoomEnabled(false);
    }

    @Override
    public boolean canGoBack()
    {
        return webView.canGoBack();
    }

    @Override
    public void goBack()
    {
        webView.goBack();
    }

    @Override
    public void destroy()
    {
        webView.destroy();
    }

    @Override
    public void loadUrl(String url)
    {
        webView.loadUrl(url);
    }

    @Override
    public boolean requestFocus()
    {
       return webView.requestFocus();
    }

    @Override
    public View getView() 
    {
        return webView;
    }

    @Override
    public void resumeTimers()
    {
        webView.resumeTimers();
    }

    @Override
    public void pauseTimers()
    {
        webView.pauseTimers();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return webView.dispatchKeyEvent(event);
    }

    @Override
    public void addJavascriptInterface(IapWebViewBridge bridge, String name)
    {
        webView.addJavascriptInterface(bridge, name);
    }

    @Override
    public void setCookie(String url, String value)
    {
        // Uses the static AmazonCookieManager instance rather than anything held by this object.
        // configure calls this while the constructor is still running.
        AmazonCookieManager.getInstance().setCookie(url, value);
    }

    @Override
    public void setAcceptCookie(boolean enabled)
    {
        AmazonCookieManager.getInstance().setAcceptCookie(enabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled)
    {
        webView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled)
    {
        webView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
    }
}

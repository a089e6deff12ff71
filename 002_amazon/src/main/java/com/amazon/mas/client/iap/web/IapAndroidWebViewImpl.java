/*
 * Wraps a platform WebView behind the IapWebView interface, following the same steps as the Amazon
 * wrapper but with fewer of them. The constructor creates the view, lets IapWebViewHelper apply
 * settings and cookies through this object, then sets the background and attaches the chrome and
 * view clients. The remaining methods forward to the view, and cookie calls go to the process-wide
 * CookieManager.
 */
package com.amazon.mas.client.iap.web;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingWebViewFragment;

import org.json.JSONException;

public class IapAndroidWebViewImpl implements IapWebView
{
    private static final Logger LOG = IapLogger.getLogger(IapAndroidWebViewImpl.class);
    
    /**
     * Assigned once in the constructor. getView returns it, and IapWebSettingsFactory casts it to
     * WebView to reach its settings.
     */
    protected WebView webView;

    public IapAndroidWebViewImpl(LoadingWebViewFragment loadingWebViewFragment, String origin)
    {
        Activity activity = loadingWebViewFragment.getActivity();
        if (activity == null)
        {
            throw new IllegalArgumentException("Cannot instantiate a webview without an activity.");
        }
        
        // Must exist before configure, which reads it back through getView.
        webView = new WebView(activity);
        IapWebViewHelper webViewHelper = new IapWebViewHelper();
        try
        {
            // If configure throws, the constructor returns with a bare view that has no
            // background, chrome client or view client set.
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
        
        // There is no device check here, unlike the other wrapper, so the background is always 0.
        int backgroundColor = 0;
        
        webView.setBackgroundColor(backgroundColor);
        webView.setWebChromeClient(new IapAndroidWebChromeClient());
        webView.setWebViewClient(new IapAndroidWebViewClient(loadingWebViewFragment, this));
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

    @SuppressWarnings("deprecation")
    @Override
    public void setCookie(String url, String value)
    {
        // Creates the sync manager for this view's context before using CookieManager, as older
        // platform releases required. After the first call createInstance returns the existing
        // instance, so repeating it for each cookie reuses one manager.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, value);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAcceptCookie(boolean enabled)
    {
        // Same ordering as setCookie. The setting applies to the shared CookieManager rather than
        // to this view alone.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(enabled);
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

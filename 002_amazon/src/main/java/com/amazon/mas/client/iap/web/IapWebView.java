/*
 * Common operations on a webview, implemented by the Amazon and platform wrappers so callers need
 * not know which kind IapWebViewFactory built.
 */
package com.amazon.mas.client.iap.web;

import android.view.KeyEvent;
import android.view.View;

/**
 * An interface that abstracts the implementation of a webview to support the creation of both Amazon and
 * Android webviews.
 */
public interface IapWebView
{
    public abstract boolean canGoBack();

    public abstract void goBack();

    public abstract void destroy();

    public abstract void loadUrl(String url);

    public abstract boolean requestFocus();

    /**
     * IapWebSettingsFactory casts this result to the concrete view class, so implementations must
     * return their actual underlying view, not a container.
     */
    public abstract View getView();

    public abstract void resumeTimers();

    public abstract void pauseTimers();

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    public abstract void addJavascriptInterface(IapWebViewBridge bridge, String name);

    public abstract void setCookie(String url, String value);

    public abstract void setAcceptCookie(boolean enabled);

    public abstract void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled);

    public abstract void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled);    
}

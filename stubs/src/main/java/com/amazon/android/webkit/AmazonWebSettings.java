// Stand-in for the maker's web-view wrapper library (com.amazon.android.webkit): a plain version that
// hands everything on to the platform's android.webkit classes; only the members the part calls.
// A web view's settings, set on the platform's settings.
package com.amazon.android.webkit;

import android.webkit.WebSettings;

public class AmazonWebSettings {
    public enum RenderPriority { NORMAL, HIGH, LOW }

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    public enum TextSize { SMALLEST, SMALLER, NORMAL, LARGER, LARGEST }

    private final WebSettings settings;

    AmazonWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setSavePassword(boolean flag) {
        // the platform no longer saves passwords
    }

    public void setSaveFormData(boolean flag) {
        settings.setSaveFormData(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setSupportZoom(boolean flag) {
        settings.setSupportZoom(flag);
    }

    public void setRenderPriority(RenderPriority priority) {
        // the platform chooses its own render priority
    }

    public void setDefaultZoom(ZoomDensity zoom) {
        // the platform chooses its own default zoom
    }

    public void setBuiltInZoomControls(boolean flag) {
        settings.setBuiltInZoomControls(flag);
    }

    public void setTextSize(TextSize size) {
        // Steps of 25 from 50 give SMALLEST 50, SMALLER 75, NORMAL 100, LARGER 125 and LARGEST 150
        // percent text zoom in this stub, while the platform's deprecated WebSettings.TextSize
        // used 50, 75, 100, 150 and 200.
        settings.setTextZoom(50 + 25 * size.ordinal());
    }

    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setUserAgentString(String agent) {
        settings.setUserAgentString(agent);
    }

    public void setDoubleTapToZoomEnabled(boolean flag) {
        // the platform has no separate double-tap zoom setting
    }
}

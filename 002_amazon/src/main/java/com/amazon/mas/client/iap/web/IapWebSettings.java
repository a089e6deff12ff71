/*
 * Declares the settings calls IapWebViewHelper makes, using its own enums in place of platform
 * types. This lets the same configuration be applied to either webview kind through the adapter
 * chosen by IapWebSettingsFactory.
 */
package com.amazon.mas.client.iap.web;

/**
 * An interface that abstracts the WebSettings class.
 */
public interface IapWebSettings
{
    /**
     * IapAndroidWebSettings passes these ordinals as the platform values, so ALWAYS_ALLOW is 0,
     * NEVER_ALLOW is 1 and COMPATIBILITY_MODE is 2. Reordering or inserting constants changes what
     * is sent.
     */
    public enum MixedContentMode {
        ALWAYS_ALLOW,
        NEVER_ALLOW,
        COMPATIBILITY_MODE
    }
    
    /**
     * Translated by comparing constants. In the platform adapter, MEDIUM is also the result for
     * any value not matched as CLOSE or FAR.
     */
    public enum ZoomDensity {
        CLOSE,
        MEDIUM,
        FAR,
    };
    
    /**
     * The platform adapter tests these from LARGEST down and maps anything unmatched to SMALLEST.
     */
    public enum TextSize {
        LARGEST,
        LARGER,
        NORMAL,
        SMALLER,
        SMALLEST,
    }

    /**
     * The platform adapter maps HIGH and LOW by name and everything else to NORMAL.
     */
    public enum RenderPriority {
        HIGH,
        NORMAL,
        LOW
    }

    /**
     * {@link android.webkit.WebSettings#setJavaScriptEnabled(boolean)}
     * 
     * @param flag
     */
    public abstract void setJavaScriptEnabled(boolean flag);

    /**
     * {@link android.webkit.WebSettings#setJavaScriptCanOpenWindowsAutomatically(boolean)}
     * 
     * @param flag
     */
    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    /**
     * {@link android.webkit.WebSettings#setDatabaseEnabled(boolean)}
     * 
     * @param flag
     */
    public abstract void setDatabaseEnabled(boolean flag);

    /**
     * {@link android.webkit.WebSettings#setSavePassword(boolean)}
     * 
     * @param flag
     */
    public abstract void setSavePassword(boolean flag);

    /**
     * {@link android.webkit.WebSettings#setSaveFormData(boolean)}
     * 
     * @param flag
     */
    public abstract void setSaveFormData(boolean flag);

    /**
     * {@link android.webkit.WebSettings#setDomStorageEnabled(boolean)}
     * 
     * @param flag
     */
    public abstract void setDomStorageEnabled(boolean flag);

    /**
     * {@link android.webkit.WebSettings#setSupportZoom(boolean)}
     * 
     * @param support
     */
    public abstract void setSupportZoom(boolean support);

    /**
     * {@link android.webkit.WebSettings#setRenderPriority(RenderPriority)}
     * 
     * @param priority
     */
    public abstract void setRenderPriority(RenderPriority priority);

    /**
     * {@link android.webkit.WebSettings#setDefaultZoom(ZoomDensity)}
     * 
     * @param zoom
     */
    public abstract void setDefaultZoom(ZoomDensity zoom);

    /**
     * {@link android.webkit.WebSettings#setBuiltInZoomControls(boolean)}
     * 
     * @param flag
     */
    public abstract void setBuiltInZoomControls(boolean flag);

    /**
     * {@link android.webkit.WebSettings#setTextSize(TextSize)}
     * 
     * @param textSize
     */
    public abstract void setTextSize(TextSize textSize);

    /**
     * {@link android.webkit.WebSettings#setTextZoom(int)}
     * 
     * @param textZoom
     */
    public abstract void setTextZoom(int textZoom);

    /**
     * {@link android.webkit.WebSettings#setUserAgentString(String)}
     * 
     * @param ua
     */
    public abstract void setUserAgentString(String ua);
    
    /**
     * {@link android.webkit.WebSettings#setMixedContentMode(int)}
     * 
     * @param mixedContentMode
     */
    public abstract void setMixedContentMode(MixedContentMode mixedContentMode);
}

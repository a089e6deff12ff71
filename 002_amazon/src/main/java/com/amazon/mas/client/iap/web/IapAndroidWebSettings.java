/*
 * Adapts the platform WebSettings to the IapWebSettings interface for IapAndroidWebViewImpl.
 * Boolean, integer and string setters pass straight through. The three enum setters translate the
 * interface's enums to the platform's by comparing constants. The mixed content mode is set by
 * reflection, and only on Lollipop or later.
 */
package com.amazon.mas.client.iap.web;

import android.os.Build;
import android.webkit.WebSettings;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

import java.lang.reflect.Method;

public class IapAndroidWebSettings implements IapWebSettings
{
    private static final Logger LOG = IapLogger.getLogger(IapAndroidWebSettings.class);
    /**
     * Settings object of one platform WebView, supplied by IapWebSettingsFactory. Every call
     * changes that view's settings.
     */
    private final WebSettings webSettings;

    public IapAndroidWebSettings(WebSettings webSettings)
    {
        // There is no null check, so a null settings object only fails when a setter is first
        // called.
        this.webSettings = webSettings;    
    }

    @Override
    public void setJavaScriptEnabled(boolean flag)
    {
        webSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag)
    {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setDatabaseEnabled(boolean flag)
    {
        webSettings.setDatabaseEnabled(flag);
    }

    @Override
    public void setSavePassword(boolean flag)
    {
        webSettings.setSavePassword(flag);
    }

    @Override
    public void setSaveFormData(boolean flag)
    {
        webSettings.setSaveFormData(flag);
    }

    @Override
    public void setDomStorageEnabled(boolean flag)
    {
        webSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setSupportZoom(boolean support)
    {
        webSettings.setSupportZoom(support);
    }

    @Override
    public void setRenderPriority(RenderPriority renderPriority)
    {
        WebSettings.RenderPriority priority;
        // HIGH and LOW map by name, and any other value, including NORMAL, becomes the platform
        // NORMAL. A null argument throws NullPointerException from equals.
        if (renderPriority.equals(RenderPriority.HIGH))
        {
            priority = WebSettings.RenderPriority.HIGH;
        }
        else if (renderPriority.equals(RenderPriority.LOW))
        {
            priority = WebSettings.RenderPriority.LOW;
        }
        else
        {
            priority = WebSettings.RenderPriority.NORMAL;
        }
        webSettings.setRenderPriority(priority);
    }

    @Override
    public void setDefaultZoom(ZoomDensity zoomDensity)
    {
        WebSettings.ZoomDensity density;
        // CLOSE and FAR map by name, and everything else, including MEDIUM, becomes MEDIUM. A null
        // argument throws NullPointerException.
        if (zoomDensity.equals(ZoomDensity.CLOSE))
        {
            density = WebSettings.ZoomDensity.CLOSE;
        }
        else if (zoomDensity.equals(ZoomDensity.FAR))
        {
            density = WebSettings.ZoomDensity.FAR;
        }
        else
        {
            density = WebSettings.ZoomDensity.MEDIUM;
        }
        webSettings.setDefaultZoom(density);
    }

    @Override
    public void setBuiltInZoomControls(boolean flag)
    {
        webSettings.setBuiltInZoomControls(flag);
    }

    @Override
    public void setTextSize(TextSize textSize)
    {
        WebSettings.TextSize size;
        // Checks run from largest down. SMALLEST is reached by elimination, so any value not
        // matched above also becomes SMALLEST.
        if (textSize.equals(TextSize.LARGEST))
        {
            size = WebSettings.TextSize.LARGEST;
        }
        else if (textSize.equals(TextSize.LARGER))
        {
            size = WebSettings.TextSize.LARGER;
        }
        else if (textSize.equals(TextSize.NORMAL))
        {
            size = WebSettings.TextSize.NORMAL;
        }
        else if (textSize.equals(TextSize.SMALLER))
        {
            size = WebSettings.TextSize.SMALLER;
        }
        else
        {
            size = WebSettings.TextSize.SMALLEST;
        }
        webSettings.setTextSize(size);
    }

    @Override
    public void setTextZoom(int textZoom)
    {
        // Takes a percentage. IapWebViewHelper passes 100 for unscaled text.
        webSettings.setTextZoom(textZoom);
    }

    @Override
    public void setUserAgentString(String userAgent)
    {
        webSettings.setUserAgentString(userAgent);
    }
    
    @Override
    public void setMixedContentMode(MixedContentMode mixedContentMode)
    {
        // Below Lollipop the call does nothing and nothing is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LOG.d("Lollipop detected, setting mixed content mode to: " + mixedContentMode.toString());
         // The method is called through reflection; the enum ordinals are passed as the
         // WebSettings mixed content mode values.
            try {
                Method setMixedContentMode = WebSettings.class.getMethod("setMixedContentMode", int.class);
                // The ordinal is used as the platform value, so the enum constants must stay in
                // the order ALWAYS_ALLOW, NEVER_ALLOW, COMPATIBILITY_MODE. For example,
                // NEVER_ALLOW passes 1.
                setMixedContentMode.invoke(webSettings, mixedContentMode.ordinal());
            } catch (NoSuchMethodException e) {
                LOG.e("setMixedContentMode method not found.");
            } catch (Exception ex) {
                // Any other failure, such as the invoked method throwing, is logged by its message
                // only and is not rethrown.
                LOG.e("Error calling setMixedContentMode: " + ex.getMessage());
            }
        }
    }
}

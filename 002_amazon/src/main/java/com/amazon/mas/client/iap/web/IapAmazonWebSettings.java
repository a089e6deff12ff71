/*
 * Adapts the IapWebSettings interface onto an AmazonWebSettings instance. Boolean, integer and
 * string setters pass straight through to the wrapped object. The three enum setters translate
 * IapWebSettings values into the matching AmazonWebSettings constants, with a fallback for any
 * value they do not name. setMixedContentMode forwards nothing.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.android.webkit.AmazonWebSettings;

public class IapAmazonWebSettings implements IapWebSettings {

    /**
     * Every delegating call goes to this instance, which must be non-null for any setter to work.
     */
    private final AmazonWebSettings webSettings;

    public IapAmazonWebSettings(AmazonWebSettings settings) {
        webSettings = settings;
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        webSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        webSettings.setDatabaseEnabled(flag);
    }

    @Override
    public void setSavePassword(boolean flag) {
        webSettings.setSavePassword(flag);
    }

    @Override
    public void setSaveFormData(boolean flag) {
        webSettings.setSaveFormData(flag);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        webSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setSupportZoom(boolean flag) {
        webSettings.setSupportZoom(flag);
    }

    @Override
    public void setRenderPriority(RenderPriority priority) {

        AmazonWebSettings.RenderPriority amazonPriority;
        // equals is called on priority, so a null priority throws NullPointerException.
        if (priority.equals(RenderPriority.HIGH)) {
            amazonPriority = AmazonWebSettings.RenderPriority.HIGH;
        } else if (priority.equals(RenderPriority.LOW)) {
            amazonPriority = AmazonWebSettings.RenderPriority.LOW;
        } else {
            // Any value other than HIGH or LOW ends up as NORMAL.
            amazonPriority = AmazonWebSettings.RenderPriority.NORMAL;
        }
        webSettings.setRenderPriority(amazonPriority);
    }

    @Override
    public void setDefaultZoom(ZoomDensity zoom) {

        AmazonWebSettings.ZoomDensity amazonZoom;
        // As with priority, a null zoom throws here because equals is called on it.
        if (zoom.equals(ZoomDensity.CLOSE)) {
            amazonZoom = AmazonWebSettings.ZoomDensity.CLOSE;
        } else if (zoom.equals(ZoomDensity.FAR)) {
            amazonZoom = AmazonWebSettings.ZoomDensity.FAR;
        } else {
            // Any zoom other than CLOSE or FAR maps to MEDIUM.
            amazonZoom = AmazonWebSettings.ZoomDensity.MEDIUM;
        }
        webSettings.setDefaultZoom(amazonZoom);
    }

    @Override
    public void setBuiltInZoomControls(boolean flag) {
        webSettings.setBuiltInZoomControls(flag);
    }

    @Override
    public void setTextSize(TextSize textSize) {

        AmazonWebSettings.TextSize size;
        // A null textSize throws NullPointerException on this first equals call.
        if (textSize.equals(TextSize.LARGEST)) {
            size = AmazonWebSettings.TextSize.LARGEST;
        } else if (textSize.equals(TextSize.LARGER)) {
            size = AmazonWebSettings.TextSize.LARGER;
        } else if (textSize.equals(TextSize.NORMAL)) {
            size = AmazonWebSettings.TextSize.NORMAL;
        } else if (textSize.equals(TextSize.SMALLER)) {
            size = AmazonWebSettings.TextSize.SMALLER;
        } else {
            // SMALLEST comes only from this fallback, so SMALLEST itself, and any value other than
            // the four checked above, lands here.
            size = AmazonWebSettings.TextSize.SMALLEST;
        }
        webSettings.setTextSize(size);
    }

    @Override
    public void setTextZoom(int textZoom) {
        // The value is passed through unchanged; no range check is done at this level.
        webSettings.setTextZoom(textZoom);
    }

    @Override
    public void setUserAgentString(String agentString) {
        webSettings.setUserAgentString(agentString);
    }

    /**
     * Calls have no effect, so the mixed-content mode stays whatever the wrapped settings already
     * hold.
     */
    @Override
	public void setMixedContentMode(MixedContentMode mixedContentMode) {
		// Intentionally left empty.
	}
}

/*
 * Applies the shared setup for an IAP webview: scroll bars, settings, user agent and cookies. The
 * view wrappers call configure from their constructors once their view exists. configure injects
 * this object first, then works only through IapWebView and the settings adapter from
 * IapWebSettingsFactory, so one routine serves both webview kinds.
 */
package com.amazon.mas.client.iap.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class IapWebViewHelper
{
    private static final Logger LOG = IapLogger.getLogger(IapWebViewHelper.class);    
    
    @Inject
    IAPClientPreferences iapClientPreferences;
    
    @SuppressLint("SetJavaScriptEnabled")
    public void configure(final Activity activity, IapWebView webView, String pageStartUrl)
            throws CustomerInfoException, JSONException
    {
        // Must run first because the wrappers create this object with new, which leaves the
        // injected field empty.
        DaggerAndroid.inject(this);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        
        IapWebSettings settings = IapWebSettingsFactory.getIapWebSettings(webView);

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDatabaseEnabled(true);

        // never allow the WebView to store credentials
        settings.setSavePassword(false);

        // never allow the WebView to store form data
        settings.setSaveFormData(false);
                
        // enable DOM storage
        settings.setDomStorageEnabled(true);
        
        // disable zoom
        settings.setSupportZoom(false);
        
        settings.setRenderPriority(IapWebSettings.RenderPriority.HIGH);
        // Set to FAR here and to MEDIUM a few lines below, so MEDIUM is the value set last.
        settings.setDefaultZoom(IapWebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(false);
        
        settings.setDefaultZoom(IapWebSettings.ZoomDensity.MEDIUM);
        // Text scale is set as a size constant below Ice Cream Sandwich and as a 100 percent zoom
        // from then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            settings.setTextSize(IapWebSettings.TextSize.NORMAL);
        }
        else
        {
            settings.setTextZoom(100);
        }
        
        // With the platform adapter, this only takes effect on Lollipop or later.
        settings.setMixedContentMode(IapWebSettings.MixedContentMode.NEVER_ALLOW);

        // Set the user agent string
        final String userAgentStr = UserAgent.create(activity).toString();
        LOG.d("Configuring web view; setting user agent: " + userAgentStr);
        settings.setUserAgentString(userAgentStr);

        // set the customer's X-Main cookie
        Uri uri = Uri.parse(pageStartUrl);
        String url = uri.getScheme() + "://" + uri.getHost();
        LOG.d("Configuring web view; setting cookie for " + url);
        // The same CustomerInfo feeds both the X-Main and device info cookies. The checked
        // exceptions this method declares propagate to the wrapper constructor, which then returns
        // early.
        CustomerInfo customerInfo = new CustomerInfo();
        final String cookieStr = XMainCookie.create(customerInfo).toString();
        LOG.d("Configuring web view; setting X-Main cookie");
        webView.setCookie(pageStartUrl, cookieStr);
        
        // set up the device info cookie
        final String firstDeviceInfoCookieStr = DeviceInfoCookie.create(activity, pageStartUrl, customerInfo).toString();
        LOG.d("Configuring web view; setting cookie: " + firstDeviceInfoCookieStr);
        webView.setCookie(pageStartUrl, firstDeviceInfoCookieStr);
        
        List<String> dialogCookies = iapClientPreferences.getPurchaseDialogCookies();
        // A null list sets no extra cookies. Each entry is set on the start URL after the two
        // fixed cookies.
        if (dialogCookies != null) {
            for (String dialogCookie : dialogCookies) {
                webView.setCookie(pageStartUrl, dialogCookie);
            }
        }
    }
}

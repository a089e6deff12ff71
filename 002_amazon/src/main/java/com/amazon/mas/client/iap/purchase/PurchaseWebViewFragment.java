package com.amazon.mas.client.iap.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingWebViewFragment;
import com.amazon.mas.client.iap.web.IapWebView;
import com.amazon.mas.client.iap.web.IapWebViewFactory;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the purchase form to the user in a web view. The page talks to
 * this fragment through the {@link PurchaseWebViewBridge} registered as "IAP",
 * and the fragment reports purchase events back to the page via javascript.
 */
public class PurchaseWebViewFragment extends AbstractPurchaseFragment implements LoadingWebViewFragment {
    /**
     * Logger of this class.
     */
    private static final Logger LOG = IapLogger.getLogger(PurchaseWebViewFragment.class);

    @Inject
    IAPClientPreferences iapClientPreferences;
    
    @Inject
    IapWebViewFactory iapWebViewFactory;
    
    /**
     * Logger used in this instance; LOG unless another one is passed in.
     */
    private final Logger log;
    
    /**
     * The web view showing the purchase page.
     */
    private IapWebView iapWebView;

    /**
     * Creates a purchase fragment using the default logger.
     */
    public PurchaseWebViewFragment() {
    	// Passes null so the other constructor alone decides the fallback to LOG.
    	this(null);
    }

    /**
     * Constructor that allows a Mock logger for testing.
     * 
     * @param logger the logger to use, or null to use the default.
     */
    PurchaseWebViewFragment(Logger logger) {
    	super(logger);
    	// Injection runs inside the constructor, so iapWebViewFactory and iapClientPreferences are
    	// set before onCreate reads them.
    	DaggerAndroid.inject(this);

    	//since logger might be null, use null-safe ternary operator
    	this.log = (logger != null) ? logger : LOG;
    }

    @Override
    public void onPageStarted() {
        super.onPageStarted();
        recordTimingEvent("ShowDetailPage", "PageStarted");
    }

    @Override
    public void onPageFinished() {
        super.onPageFinished();
        recordTimingEvent("ShowDetailPage", "PageFinished");
        // The web view is shown only after the page has finished loading, and showWebView then
        // tells the page it is displayed.
        showWebView();
    }

    void onPageReady() {
        recordTimingEvent("ShowDetailPage", "PageReady");
    }

    @Override
    void onParentalControlsEnabled(final boolean enabled) {
        JSONObject parentalControlsDetails = new JSONObject();
        try {
            parentalControlsDetails.put("enabled", enabled);
        } catch (JSONException e) {
            log.e("Bad value for 'enabled'.", e);
        }
        // The details object is written into the script through its string form. For example,
        // enabled=true gives onParentalControlsEnabled({"enabled":true}). The call is still made
        // if put threw.
        loadUrl(String.format("javascript:if(onParentalControlsEnabled)onParentalControlsEnabled(%s);", parentalControlsDetails));
    }

    @Override
    void onPurchaseStarted(final boolean started) {
        super.onPurchaseStarted(started);
        JSONObject purchaseStartedDetails = new JSONObject();
        try {
            purchaseStartedDetails.put("started", started);
        } catch (JSONException e) {
            log.e("Bad value for 'started'.", e);
        }
        loadUrl(String.format("javascript:if(onPurchaseStarted)onPurchaseStarted(%s);", purchaseStartedDetails));
    }

    @Override
    void onPurchaseProcessing(Intent intent) {
        super.onPurchaseProcessing(intent);
        loadUrl("javascript:if(onPurchaseProcessing)onPurchaseProcessing();");
    }

    @Override
    void onPurchaseSucceeded(Intent intent) {
        super.onPurchaseSucceeded(intent);
        JSONObject purchaseSucceededDetails = new JSONObject();
        
        // Each extra is read and added in its own try, so one failure does not drop the others.
        // Missing extras are left out, so the page gets {} when none is set.
        try {
            String billingMethod = intent.getStringExtra("com.amazon.mas.client.iap.service.billingMethod");
            if (null != billingMethod) {
                purchaseSucceededDetails.put("billingMethod", billingMethod);
            }
        } catch (JSONException e) {
            log.e("Bad value for 'billingMethod'.", e);
        }
        
        try {
            String startDate = intent.getStringExtra("com.amazon.mas.client.iap.service.startDate");
            if (null != startDate) {
                purchaseSucceededDetails.put("startDate", startDate);
            }
        } catch (JSONException e) {
            log.e("Bad value for 'startDate'.", e);
        }
        
        try {
            String billingDate = intent.getStringExtra("com.amazon.mas.client.iap.service.billingDate");
            if (null != billingDate) {
                purchaseSucceededDetails.put("billingDate", billingDate);
            }
        } catch (JSONException e) {
            log.e("Bad value for 'billingDate'.", e);
        }
        
        loadUrl(String.format("javascript:if(onPurchaseSucceeded)onPurchaseSucceeded(%s);", purchaseSucceededDetails));
    }

    @Override
    void onPurchaseFailed(Intent intent) {
        super.onPurchaseFailed(intent);
        JSONObject purchaseFailedDetails = new JSONObject();
        try {
            // The page gets {} when the intent carries no displayMessageKey.
            String displayMessageKey = intent.getStringExtra("com.amazon.mas.client.iap.service.displayMessageKey");
            if (null != displayMessageKey) {
                purchaseFailedDetails.put("displayMessageKey", displayMessageKey);
            }
        } catch (JSONException e) {
            log.e("Bad value for 'displayMessageKey'.", e);
        }
        loadUrl(String.format("javascript:if(onPurchaseFailed)onPurchaseFailed(%s);", purchaseFailedDetails));
    }

    @Override
    void onZeroesDialogCompleted() {
        loadUrl("javascript:if(onZeroesDialogCompleted)onZeroesDialogCompleted();");
    }

    /**
     * Shows the web view on the UI thread, focuses it and tells the page
     * that it is displayed.
     */
    void showWebView() {
        // getActivity is null once the fragment is detached. The page is then not shown, and only
        // an info line is logged.
        final Activity activity = getActivity();
        
        // just in case the activity is gone
        if (activity == null) {
            LOG.i("activity is null while attempting to show webview");
            return;
        }

        // Showing and focusing touch views, so they are posted to the UI thread, which runs posted
        // runnables in order.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(iapWebView.getView());
                iapWebView.requestFocus();
                loadUrl(String.format("javascript:if(onPageDisplayed)onPageDisplayed();"));
            }
        });
    }

    /**
     * Returns the {@link PurchaseUrl} for this transaction.
     * 
     * @return the {@link PurchaseUrl} for this transaction.
     */
    private PurchaseUrl getUrl() {
        return PurchaseUrl.create(
                getActivity(),
                appAsin,
                appVersion,
                sku);
    }

    /**
     * Loads a URL into the {@link android.webkit.WebView WebView} as a {@link Runnable}.
     * 
     * @param url the URL to load.
     */
    private void loadUrl(final String url) {
        // All page callbacks go through here. Once the activity is gone they are dropped, not
        // queued.
        final Activity activity = getActivity();
        
        // just in case the activity is gone
        if (activity == null) {
            LOG.i("activity is null while attempting to load url");
            return;
        }

        // WebView methods have to be called on the UI thread, and these callbacks may come from
        // other threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iapWebView.loadUrl(url);
            }
        });
    }

    @Override
    boolean onBackPressed() {
        final boolean handled;

        // if there is a webView and it can go back, go back and indicate the
        // the back event was handle; otherwise, indicate it was not handled
        if (iapWebView != null && iapWebView.canGoBack()) {
            iapWebView.goBack();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public void reload() {
        // Loads the starting purchase page again, built from the current appAsin, appVersion and
        // sku, not the page currently shown.
        iapWebView.loadUrl(getUrl().toString());
    }
    
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        PurchaseUrl purchase = getUrl();
        // The bridge is added before the first load, so "IAP" is available to the page from its
        // first load. A javascript interface applies only to pages loaded after it is added.
        iapWebView = iapWebViewFactory.makeIapWebView(this, purchase.getOrigin());
        iapWebView.addJavascriptInterface(new PurchaseWebViewBridge(this), "IAP");
        iapWebView.loadUrl(purchase.toString());
        iapWebView.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Timers are paused or resumed only when the preference is on. When it is off, this
        // fragment never touches them.
        if (iapClientPreferences.shouldControlJSTimers()) {
            iapWebView.resumeTimers();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (iapClientPreferences.shouldControlJSTimers()) {
            LOG.i("Resuming javascript timers");
            iapWebView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (iapClientPreferences.shouldControlJSTimers()) {
            LOG.i("Pausing javascript timers");
            iapWebView.pauseTimers();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // iapWebView stays null if onCreate never ran.
        if (iapWebView != null) {
            iapWebView.destroy();
        }
    }

}

/*
 * Shows a physical-goods order page in a JavaScript-enabled WebView inside an in-app purchase
 * flow. When the view is created it injects dependencies, sets up the WebView and a local
 * broadcast receiver, starts a purchase request and, in the background, copies account cookies
 * into the WebView cookie store. The detail page loads only after both the ORDER_STARTED broadcast
 * and the cookie task have finished. A WebViewClient keeps whitelisted paths on the marketplace
 * host inside the WebView and offers to open anything else externally. A WebChromeClient injects a
 * thank-you-page script whose order IDs come back through the JavaScript bridge and lead to
 * receipt retrieval.
 */
package com.amazon.mas.client.iap.physical.purchase;

import static com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper.buildAndRecordMetric;
import static com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper.recordMetric;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.physical.R;
import com.amazon.mas.client.iap.physical.bridge.ActivityBridge;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.settings.IapSettings;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.identity.CookieManager;
import com.amazon.mas.client.identity.IdentityException;
import com.amazon.mas.client.identity.WebViewHelper;
import com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.resources.ResourceCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment loads a webview and displays the appropriate order page for the given productAsin of a physical
 * good. The webview exposes {@link IAPPhysicalBridge} to the page's javascript, and the ActivityBridge is used
 * for when a new activity is launched by the webview.
 */
public class IapPhysicalPurchaseFragment extends LoadingFragment {

    /**
     * Log output is tagged with the hosting activity's class, not this fragment's class.
     */
    private static final Logger logger = IapLogger.getLogger(IapPhysicalPurchaseActivity.class);

    /**
     * requestId links broadcasts, metrics and purchase-manager calls to this purchase;
     * detailPageUrl arrives with the ORDER_STARTED broadcast.
     */
    private String productAsin, parentAppAsin, requestId, detailPageUrl;
    /**
     * isOrderIdRetrieved and isScrollOffsetReset are cleared each time an allowed page starts, so
     * the thank-you script and the scroll reset each run at most once per page.
     */
    private boolean isLoadingFirstPage = true, isOrderIdRetrieved = false, isScrollOffsetReset = false;
    /**
     * Both flags must be true before loadDetailPage() shows anything; the broadcast receiver sets
     * one and the cookie task sets the other.
     */
    private boolean hasPurchaseServiceFinished = false, areCookiesSet = false;
    private WebView anywhereWebView;
    private ActivityBridge activityBridge;
    private RelativeLayout webViewLayout;
    private BroadcastReceiver mActionStartedBRcv;
    private List<String> orderIds;
    /**
     * Static cache shared by all instances: it maps regex source text to its compiled Pattern so
     * each exception regex is compiled once.
     */
    private static final Map<String, Pattern> whiteListedPathExceptionsPatternsMap = new HashMap<String, Pattern>();

    //Dependency injection goodness thanks to Dagger <3
    @Inject AccountSummaryProvider accountSummaryProvider;
    @Inject CookieManager cookieManager;
    @Inject DeviceInspector deviceInspector;
    @Inject IapPhysicalConfiguration iapPhysicalConfig;
    @Inject IapSettings settings;
    @Inject PhysicalPurchaseManager purchaseManager;
    @Inject ResourceCache resourceCache;
    @Inject MAPAccountManager mapAccountManager;
    @Inject IAPClientPreferences iapClientPreferences;

    private IAPPhysicalBridge bridge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first because prepareWebView() reads iapPhysicalConfig for margins
        // and the user agent.
        DaggerAndroid.inject(this);
        webViewLayout = (RelativeLayout) inflater.inflate(R.layout.iap_physical_purchase_fragment, container, false);
        prepareWebView();
        // The receiver is registered before startPurchaseRequest() runs, so an ORDER_STARTED or
        // ORDER_FAILED broadcast sent for this request is not missed.
        registerBroadcastReceiver();

        Intent receivedIntent = getActivity().getIntent();
        requestId = receivedIntent.getStringExtra("requestId");
        parentAppAsin = receivedIntent.getStringExtra("parentAppAsin");
        final String parentAppVersion = receivedIntent.getStringExtra("parentAppProductVersion");
        final String parentAppPackageName = receivedIntent.getStringExtra("parentAppPackageName");
        productAsin = receivedIntent.getStringExtra("productId");
        final String contentId = receivedIntent.getStringExtra("contentId");
        final String sdkVersion = receivedIntent.getStringExtra("sdkVersion");
        final String nonce = receivedIntent.getStringExtra("nonce");
        final boolean receiveReceipt = receivedIntent.getBooleanExtra("receiveReceipt", false);

        // With no parent app ASIN the hosting activity is asked to finish; the method still
        // carries on with the rest of the setup.
        if(parentAppAsin == null){
            this.getActivity().finish();
        }

        Activity activity = getActivity();
        if (activity != null) {
            // From Honeycomb on, the cookie task runs on the thread pool so other serial
            // AsyncTasks cannot hold it up; older releases use plain execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new SetCookieTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
            } else {
                new SetCookieTask().execute(activity);
            }
        }
        // Starts the order; the result comes back as a local broadcast that mActionStartedBRcv
        // handles.
        purchaseManager.startPurchaseRequest(requestId, parentAppAsin, parentAppVersion, parentAppPackageName,
                productAsin, contentId, sdkVersion, nonce, receiveReceipt);
        // The inflated webViewLayout is not returned here; LoadingFragment's view is, and
        // loadDetailPage() later passes the layout to show().
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 0 finishes the activity, and the result is still forwarded to
        // the ActivityBridge and the superclass.
        if(requestCode == 0) {
            getActivity().finish();
        }

        if (activityBridge != null) {
            activityBridge.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers are resumed and paused here only when the preferences ask for it, so in other
        // cases page timers keep running in the background.
        if (iapClientPreferences.shouldControlJSTimers()) {
            logger.i("Resuming javascript timers");
            anywhereWebView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (iapClientPreferences.shouldControlJSTimers()) {
            logger.i("Pausing javascript timers");
            anywhereWebView.pauseTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the purchase request when the fragment is destroyed; processOrderIds may already
        // have ended it after receipts were requested.
        purchaseManager.finishPurchaseRequest(requestId);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(mActionStartedBRcv);
    }

    private void registerBroadcastReceiver() {
        mActionStartedBRcv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent or a broadcast for another requestId is treated as a failure and
                // finishes the activity rather than being ignored.
                if (intent == null || !requestId.equals(intent.getStringExtra("requestId"))) {
                    logger.e("Error in creating the purchase transaction. Not starting webview");
                    handleActionOrderFailed();
                    return;
                }
                String intentAction = intent.getAction();
                if ("com.amazon.mas.client.iap.physical.purchase.ORDER_STARTED".equals(intentAction)) {
                    handleActionOrderStarted(intent);
                } else if ("com.amazon.mas.client.iap.physical.purchase.ORDER_FAILED".equals(intentAction)) {
                    handleActionOrderFailed();
                } else {
                    logger.e("Unexpected intent received in local broadcast receiver: " + intentAction);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.amazon.mas.client.iap.physical.purchase.ORDER_STARTED");
        intentFilter.addAction("com.amazon.mas.client.iap.physical.purchase.ORDER_FAILED");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mActionStartedBRcv, intentFilter);
    }

    private void handleActionOrderStarted(Intent orderStartedIntent) {
        // Records that the purchase service has replied; the page loads now only if the cookie
        // task has already finished, and otherwise that task's onPostExecute loads it.
        hasPurchaseServiceFinished = true;
        detailPageUrl = orderStartedIntent.getStringExtra("anywhereUrl");
        loadDetailPage();
    }

    private void handleActionOrderFailed() {
        getActivity().finish();
    }

    private void loadDetailPage() {
        // Whichever of the broadcast or the cookie task finishes second triggers the load, and the
        // first caller returns without doing anything.
        if (hasPurchaseServiceFinished && areCookiesSet) {
            // Records the initiated event at once and returns a builder whose type is rewritten
            // below to success or failure before it is recorded in finally.
            IapMetricBuilder metric = buildAndRecordMetric(requestId, parentAppAsin, FulfillmentEventState.IapPhysicalDisplayDetailsInitiated);
            try {
                webViewLayout.setBackgroundColor(getResources().getColor(R.color.translucentBlack));
                anywhereWebView.loadUrl(detailPageUrl);
                show(webViewLayout);
                buildAndRecordMetric(requestId, parentAppAsin, FulfillmentEventState.IapPhysicalTxnPurchaseWebViewVisible);
                metric.setType(FulfillmentEventState.IapPhysicalDisplayDetailsSuccess.name());
            } catch (Exception e) {
                // Any failure while setting up or loading the view finishes the activity, and the
                // detail metric is recorded as failed with the exception's class name.
                handleActionOrderFailed();
                logger.e("Exception occurred while processing intent for physcial purchase");
                metric.setType(FulfillmentEventState.IapPhysicalDisplayDetailsFailed.name())
                .setErrorMessage("Error displaying the phsycial detail page.")
                .setErrorType(e.getClass().getSimpleName());
            } finally {
                recordMetric(metric.create());
            }
        }
    }

    /**
     * Initialize the webview and set sane default settings for usage and appearance within in app, plus set a client
     */
    private void prepareWebView() {
        anywhereWebView = (WebView) webViewLayout.findViewById(R.id.anywhere_web_view);
        // JavaScript is needed for the page itself and for the ActivityBridge and
        // IAPPhysicalBridge interfaces added at the end of this method.
        anywhereWebView.getSettings().setJavaScriptEnabled(true);

        //Focus the webview, and request focus again on touch whenever it has been lost.
        anywhereWebView.requestFocus(View.FOCUS_DOWN);
        // Asks for focus on each touch down or up if the WebView has lost it, so keyboard input
        // keeps reaching the page.
        anywhereWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int action = event.getAction();
                if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    if (!view.hasFocus()) {
                        view.requestFocus();
                    }
                }
                // Returning false leaves the touch unconsumed, so the WebView still scrolls and
                // handles clicks as usual.
                return false;
            }
        });

        StringBuilder userAgentStringBuilder = new StringBuilder();
        // Appends the suffix to the default user agent, for example "<default UA> kw/1.2" when the
        // keyword is "kw" and the versionName is "1.2".
        userAgentStringBuilder.append(anywhereWebView.getSettings().getUserAgentString())
            .append(" ").append(getUserAgent(this.getActivity().getApplicationContext()));
        anywhereWebView.getSettings().setUserAgentString(userAgentStringBuilder.toString());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Margins are fractions of the screen size: a top factor of 0.05 on a 1920-pixel-high
        // display gives (int) 96.0 = 96 pixels.
        final int webViewTopMargin    = (int)(this.iapPhysicalConfig.webviewTopMarginFactor() * displayMetrics.heightPixels);
        final int webViewBottomMargin = (int)(this.iapPhysicalConfig.webviewBottomMarginFactor() * displayMetrics.heightPixels);
        final int webViewLeftMargin   = (int)(this.iapPhysicalConfig.webviewLeftMarginFactor() * displayMetrics.widthPixels);
        final int webViewRightMargin  = (int)(this.iapPhysicalConfig.webviewRightMarginFactor() * displayMetrics.widthPixels);

        RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) anywhereWebView.getLayoutParams();
        webViewLayoutParams.setMargins(webViewLeftMargin, webViewTopMargin, webViewRightMargin, webViewBottomMargin);
        anywhereWebView.setLayoutParams(webViewLayoutParams);
        // The same LayoutParams object is given to both the WebView and its parent layout, so both
        // get these margins.
        webViewLayout.setLayoutParams(webViewLayoutParams);

        Button closeButton = (Button) webViewLayout.findViewById(R.id.anywhere_web_view_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Hidden until the first onPageFinished, so the button does not show over an empty
        // WebView.
        closeButton.setVisibility(View.GONE);

        // Offset the close button by half its size from the webview's top and right margins
        RelativeLayout.LayoutParams closeButtonLayoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        int closeButtonHeight = getResources().getDrawable(R.drawable.anywhere_close_button).getMinimumHeight();
        int closeButtonWidth  = getResources().getDrawable(R.drawable.anywhere_close_button).getMinimumWidth();
        // With a 96 px top margin and a 48 px high drawable the button's top margin is 96 - 24 =
        // 72, so it sits half above the WebView's edge; the right margin works the same way with
        // the width.
        closeButtonLayoutParams.setMargins(closeButtonLayoutParams.leftMargin, webViewTopMargin - closeButtonHeight/2,
        							       webViewRightMargin - closeButtonWidth/2, closeButtonLayoutParams.bottomMargin);
        closeButton.setLayoutParams(closeButtonLayoutParams);


        // These clients give the WebView its URL policy and its thank-you and scroll handling;
        // both read fields this fragment shares.
        anywhereWebView.setWebViewClient(new IapPhysicalWebViewClient());
        anywhereWebView.setWebChromeClient(new IapPhysicalWebChromeClient());

        // ActivityBridge gets the fragment so results from activities it launches come back
        // through onActivityResult.
        activityBridge = new ActivityBridge(this, anywhereWebView);
        anywhereWebView.addJavascriptInterface(activityBridge, ActivityBridge.TAG);

        bridge = new IAPPhysicalBridge();
        // Callbacks that the page's JavaScript triggers through IAPPhysicalBridge; they run the
        // fragment's state changes and purchase-manager calls.
        IAPPhysicalBridge.IAPPhysicalBridgeListener iapPhysicalBridgeListener = new IAPPhysicalBridge.IAPPhysicalBridgeListener() {
            @Override
            public void processOrderIds(String jsonEncodedOrderIds) {
                IapMetricBuilder metric = buildAndRecordMetric(requestId, parentAppAsin, FulfillmentEventState.IapPhysicalGetOrderIdsInitiated);
                try {
                    // Expects an object like {"orderIDs":["a","b"]}, which gives the list [a, b];
                    // a missing key or malformed JSON ends in the catch, and no receipts are
                    // requested.
                    JSONArray jsonOrderIds = new JSONObject(jsonEncodedOrderIds).getJSONArray("orderIDs");
                    List<String> orderIds = new ArrayList<String>(jsonOrderIds.length());
                    for (int i=0 ;i < jsonOrderIds.length(); i++) {
                        orderIds.add(jsonOrderIds.getString(i));
                    }
                    // The shared field receives its own copy of the parsed list.
                    IapPhysicalPurchaseFragment.this.orderIds = new ArrayList<String>(orderIds);
                    metric.setType(FulfillmentEventState.IapPhysicalGetOrderIdsSuccessful.name());

                    // Receipts are requested for the parsed order IDs, and the purchase request is
                    // then ended, before onDestroy ends it again.
                    purchaseManager.retrieveReceipts(requestId, IapPhysicalPurchaseFragment.this.orderIds);
                    purchaseManager.finishPurchaseRequest(requestId);
                } catch (JSONException jsonException) {
                    metric.setType(FulfillmentEventState.IapPhysicalGetOrderIdsFailed.name());
                    logger.e("Error converting parameter from processOrderIds " + jsonEncodedOrderIds);
                }
                finally {
                    recordMetric(metric.create());
                }
            }

            @Override
            public void updateUserAgent() {
                // When the config allows it, the user agent is replaced outright, dropping the
                // keyword suffix added in prepareWebView(), with a string chosen by the device
                // hardware check.
                if (iapPhysicalConfig.updateUserAgent()) {
                    String newUserAgentString;
                    if (deviceInspector.getHardwareEvaluator().isAmazonDevice()) {
                        newUserAgentString = iapPhysicalConfig.getUserAgentStringForAmazonDevices();
                    } else {
                        newUserAgentString = iapPhysicalConfig.getUserAgentStringForNonAmazonDevices();
                    }
                    anywhereWebView.getSettings().setUserAgentString(newUserAgentString);
                }
            }

            @Override
            public void finishActivity() {
                getActivity().finish();
            }
        };

        bridge.setIAPPhysicalBridgeListener(iapPhysicalBridgeListener);
        anywhereWebView.addJavascriptInterface(bridge, bridge.getInterfaceName());
    }

    /**
     * Constructs the user agent suffix to set on requests, in the form [configured keyword]/[app version name].
     */
    private String getUserAgent(Context context){
        // Uses this app's own package, so the version in the suffix is the host app's versionName.
        String appName  = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try{
            pi = pm.getPackageInfo(appName, 0);
        } catch (PackageManager.NameNotFoundException e){
            // A missing package info is turned into an unchecked exception, which stops
            // prepareWebView() and so view creation.
            throw new RuntimeException("Could not construct user agent string",e);
        }
        String version = pi.versionName;
        return iapPhysicalConfig.getUserAgentKeyword() + "/" + version;
    }

    /**
     * Shows a confirmation dialog to ensure the user wants to open an address not in the whitelist
     * @param url The url in the webview that may not be known to us
     */
    private void showAlertDialog(final String url) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The redirect-displayed event is recorded when the dialog is built; whichever button is
        // pressed then records the OK or cancel type.
        final IapMetricBuilder metric = buildAndRecordMetric(requestId, parentAppAsin, FulfillmentEventState.IapPhysicalWebViewRedirectDisplayed);
        alertDialogBuilder.setMessage(resourceCache.getText("leave_appstore_experience_text"));
        CharSequence okText = resourceCache.getText("AlertDialog_button_OK");
        alertDialogBuilder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                metric.setType(FulfillmentEventState.IapPhysicalWebViewRedirectOk.name());
                recordMetric(metric.create());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                // Hands the URL to the system with ACTION_VIEW, which also covers the mailto links
                // that openUrlOutsideWebview sends here.
                startActivity(browserIntent);
            }
        });
        CharSequence cancelText = resourceCache.getText("AlertDialog_button_cancel");
        alertDialogBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                metric.setType(FulfillmentEventState.IapPhysicalWebViewRedirectCancel.name());
                recordMetric(metric.create());
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Returns the compiled Pattern for a regex, caching compiled Patterns in a Map.
     */
    private synchronized Pattern getRegexPattern(String blackListedPathRegex) {
        // A cache miss compiles the regex and stores it, so later checks reuse the compiled
        // Pattern.
        Pattern pattern = whiteListedPathExceptionsPatternsMap.get(blackListedPathRegex);
        if (pattern == null) {
            pattern = Pattern.compile(blackListedPathRegex);
            whiteListedPathExceptionsPatternsMap.put(blackListedPathRegex, pattern);
        }
        return pattern;
    }

    /**
     * This WebViewClient keeps only whitelisted paths on the marketplace host inside the webview and
     * asks before opening anything else outside of it.
     */
    private class IapPhysicalWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
            super.onPageStarted(webview, url, favicon);
            // A blocked URL stops loading and goes through the confirmation dialog; an allowed one
            // gets the authentication handling, the bridge's page-load hook and cleared per-page
            // flags.
            if (openUrlOutsideWebview(url)) {
                // The embedded web view should not request anything which is outside of the application i.e,
                // open url outside web view
                webview.stopLoading();
                logger.v("Requesting non-whitelisted resource: " + url);
                showAlertDialog(url);
            } else {
                logger.v("Requesting resource: " + url);
                // The config decides whether sign-in is suppressed for this page.
                WebViewHelper.handleAuthentication(webview, url, iapPhysicalConfig.suppressSignIn());
                bridge.onPageLoad(url);
                // Clearing these lets onProgressChanged run the thank-you script and the scroll
                // reset again for the new page.
                isOrderIdRetrieved = false;
                isScrollOffsetReset = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Button closeButton = (Button) webViewLayout.findViewById(R.id.anywhere_web_view_close_button);
            // The first finished page reveals the close button hidden in prepareWebView().
            if (closeButton.getVisibility() != View.VISIBLE) {
                closeButton.setVisibility(View.VISIBLE);
            }

            // Record a metric once the very first page has loaded
            if (isLoadingFirstPage) {
                isLoadingFirstPage = false;
                buildAndRecordMetric(requestId, parentAppAsin, FulfillmentEventState.IapPhysicalTxnPurchaseWebViewLoaded);
            }
        }

        /**
         * @return true: if the webview has requested an external url, Else false
         */
        private boolean openUrlOutsideWebview(String url) {
            boolean redirectExternally = false;
            // URLs containing this marker record a cancel-order metric; the URL is still checked
            // below like any other.
            if(url.contains("ya.html")) {
                buildAndRecordMetric(requestId, parentAppAsin, FulfillmentEventState.IapPhysicalTxnPurchaseCancelOrder);
            }

            // mailto links always leave the WebView.
            if (url.startsWith("mailto")) {
                //This isn't an externally loading webpage, but it is a system link. We can allow the system to process it externally.
                redirectExternally = true;
            } else {
                AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
                String currentMarketplace = accountSummary.getPreferredMarketplace();
                // The allowed host comes from the account's preferred marketplace, so it follows
                // the current account's marketplace.
                String currentHostUrl = iapPhysicalConfig.marketPlaceToHost(currentMarketplace);
                String currentHost = Uri.parse(currentHostUrl).getHost();

                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // Any other host, or a URL with no host, is sent outside.
                if (!currentHost.equals(host)) {
                    redirectExternally = true;
                } else {
                    String path = uri.getPath();
                    // An empty or blank path on the allowed host stays inside the WebView with no
                    // whitelist check.
                    if (!StringUtils.isBlank(path)) {
                        List<String> whitelistedPaths = iapPhysicalConfig.getWhitelistedPaths();
                        boolean isWhitelisted = false;

                        // A null whitelist leaves isWhitelisted false, so every non-blank path on
                        // the host goes outside.
                        if (whitelistedPaths != null) {
                            Iterator<String> iterator = whitelistedPaths.iterator();
                            while (iterator.hasNext()) {
                                String whiteListedPath = iterator.next();
                                // A prefix match is enough: a whitelisted "/a" allows "/a/b" and
                                // also "/ab".
                                if (path.startsWith(whiteListedPath)) {
                                    isWhitelisted = true;
                                    break;
                                }
                            }

                            if (isWhitelisted) {
                                List<String> whiteListedPathsExceptionsRegex = iapPhysicalConfig.getWhiteListedPathsExceptionsRegex();
                                if (whiteListedPathsExceptionsRegex != null) {
                                    // Exceptions take priority: a prefix-whitelisted path that
                                    // fully matches any exception regex is sent outside; for
                                    // example "/a/b" is blocked by "/a/b.*" but not by "/a".
                                    for (String blackListedPathRegex : whiteListedPathsExceptionsRegex) {
                                        Pattern pattern = getRegexPattern(blackListedPathRegex);
                                        Matcher matcher = pattern.matcher(path);
                                        // matches() needs the whole path to fit the regex; a match
                                        // on only part of the path does not count.
                                        if (matcher.matches()) {
                                            isWhitelisted = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!isWhitelisted) {
                            redirectExternally = true;
                        }
                    }
                }
            }

            return redirectExternally;
        }
    }

    /**
     * This WebChromeClient runs the thank you page callback and resets the scroll offset as pages load.
     */
    private class IapPhysicalWebChromeClient extends WebChromeClient {
        /**
         * Suppresses console messages from the javascript in the WebView.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks each console message as handled, so none reaches the default
            // console log.
            return true;
        }


        @Override
        public void onProgressChanged(WebView webView, int percentageProgress) {
            if (webView == null) {
                return;
            }
            // Looks for the first configured thank-you URL fragment contained in the current URL
            // and runs its script once loading passes the threshold; with a threshold of 50, a
            // progress of 60 runs it and 50 does not.
            if (!isOrderIdRetrieved) {
                String url = webView.getUrl();
                if (!StringUtils.isBlank(url)) {
                    String javaScriptToExecute = null;
                    Map<String, String> thankYouPageCallBacks = iapPhysicalConfig.getThankYouPageCallBackJavaScript();
                    // The first matching key is used, so with overlapping keys the map's iteration
                    // order decides which script runs.
                    for (String  thankYouUrl : thankYouPageCallBacks.keySet()) {
                        if (url.contains(thankYouUrl)) {
                            javaScriptToExecute = thankYouPageCallBacks.get(thankYouUrl);
                            break;
                        }
                    }
                    if (!StringUtils.isBlank(javaScriptToExecute)) {
                        if (percentageProgress > iapPhysicalConfig.getCallbackProgressThreshold()) {
                            // The script is loaded as a URL, typically a "javascript:" one, and is
                            // expected to report order IDs back through
                            // IAPPhysicalBridge.processOrderIds.
                            webView.loadUrl(javaScriptToExecute);
                            isOrderIdRetrieved = true;

                            //Record metric to count number of devices purchases are being placed from
                            buildAndRecordMetric(requestId, parentAppAsin, FulfillmentEventState.IapPhysicalTxnPurchasePlaced);
                        }
                    }
                }
            }

            // Scrolls to the top once per page when progress passes the configured threshold, but
            // not for URLs containing "#" so in-page anchors keep their position; separate config
            // flags decide this for each device type.
            if (!isScrollOffsetReset && percentageProgress > iapPhysicalConfig.getResetScrollOffsetProgressThreshold()) {
                String url = webView.getUrl();
                if (!StringUtils.isBlank(url) && !url.contains("#")) {
                    boolean isAmazonDevice = deviceInspector.getHardwareEvaluator().isAmazonDevice();
                    if ((isAmazonDevice && iapPhysicalConfig.resetScrollOffsetForKindle()) ||
                            (!isAmazonDevice && iapPhysicalConfig.resetScrollOffsetForPublicClient())) {
                        webView.scrollTo(0, 0);
                        isScrollOffsetReset = true;
                    }
                }
            }
        }
    }

    /**
     * Task to set all site specific cookies
     */
    public class SetCookieTask extends AsyncTask<Context, Void, Void> {

        @Override
        protected Void doInBackground(Context... context) {
            // Everything, including marking the cookies as set, depends on the metric builder
            // being non-null; a null builder skips the block.
            IapMetricBuilder metric = buildAndRecordMetric(requestId, parentAppAsin, FulfillmentEventState.IapPhysicalSetWebviewCookiesInitiated);
            if (metric != null) {
                AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
                String url = iapPhysicalConfig.marketPlaceToHost(accountSummary.getPreferredMarketplace());
                // Starts as failed and becomes success only once cookies have been fetched and
                // applied without an IdentityException.
                FulfillmentEventState eventState = FulfillmentEventState.IapPhysicalSetWebviewCookiesFailed;

                // Exactly one Context argument is needed; otherwise no cookies are touched and the
                // failed event is recorded.
                if (context != null && context.length == 1) {
                    android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                    CookieSyncManager cookieSyncManager;

                    try {
                        // getInstance() throws IllegalStateException until createInstance() has
                        // run once, so the first use creates the sync manager.
                        cookieSyncManager = CookieSyncManager.getInstance();
                    } catch (IllegalStateException e) {
                        cookieSyncManager = CookieSyncManager.createInstance(context[0]);
                    }

                    // Existing WebView cookies are cleared before the current account's cookies
                    // are written, so cookies from an earlier session are not kept.
                    cookieManager.removeAllCookie();
                    try {
                        List<String> cookies = IapPhysicalPurchaseFragment.this.cookieManager
                                .getCookies(mapAccountManager.getAccount(), accountSummary.getDeviceId(), accountSummary.getPreferredMarketplace());
                        if (cookies != null) {
                            for (String entry : cookies) {
                                // Each cookie string is set on the marketplace host URL, which is
                                // the same host that openUrlOutsideWebview keeps inside the
                                // WebView.
                                cookieManager.setCookie(url, entry);
                            }
                        }
                        eventState = FulfillmentEventState.IapPhysicalSetWebviewCookiesSuccess;
                    } catch (IdentityException e) {
                        metric.setErrorMessage(e.getMessage());
                        logger.e("Error getting cookies.", e);
                    }
                    // Sync runs whether or not fetching the cookies failed, so the cleared cookie
                    // store is saved in both cases.
                    cookieSyncManager.sync();
                }
                // The flag is set even when cookie retrieval failed, so an identity error does not
                // stop the detail page from loading.
                areCookiesSet = true;
                recordMetric(metric.setType(eventState.name()).create());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Runs on the main thread after the background work and loads the page if the
            // ORDER_STARTED broadcast has already arrived.
            loadDetailPage();
        }
    }
}

/*
 * Shows a given URL inside a title-less dialog that holds an Amazon web view stacked with a
 * horizontal progress bar. onCreate builds the UI in a fixed order. The web view is created and
 * told to load the URL, then the progress bar is made, then the page callbacks are attached, and
 * last the layout holding both views becomes the content. While a page loads, the web view is
 * hidden and the bar shown; when it finishes they swap and the web view takes focus. Load progress
 * is sent both to the bar and to the host activity.
 */
package com.amazon.identity.auth.device.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.identity.auth.map.device.utils.MAPLog;

public class ThirdPartyURLDialog extends Dialog {

    private static final String LOG_TAG = ThirdPartyURLDialog.class.getName();

    private Activity context;
    private String url;
    private RelativeLayout layout;
    private static final String LOADING = "Loading...";
    private ProgressBar progressBar;
    private AmazonWebView webview;

    public ThirdPartyURLDialog(Activity context, String url) {
        super(context);
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which initializeUI calls, or
        // Android rejects the request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initializeUI();
    }

    /**
     * initializeEventHandling and initializeLayout use webview and progressBar, so both must be
     * built first or those steps would hit null fields.
     */
    public void initializeUI() {
        initializeWebview();
        initializeProgressBar();
        initializeEventHandling();
        initializeLayout();
        setContentView(layout);
    }

    private void initializeLayout() {
        layout = new RelativeLayout(context);
        layout.addView(webview);
        layout.addView(progressBar);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void initializeEventHandling() {
        webview.setWebViewClient(new AmazonWebViewClient() {
            @Override
            public void onPageStarted(AmazonWebView view, String uri, Bitmap favicon) {
                super.onPageStarted(view, uri, favicon);
                MAPLog.d(LOG_TAG, "Trying to load this URL in separate webview : " + uri);
                // Runs on every navigation, including links and redirects, so each new page is
                // hidden again until its onPageFinished.
                ThirdPartyURLDialog.this.webview.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(AmazonWebView view, String uri) {
                super.onPageFinished(view, uri);
                MAPLog.d(LOG_TAG, "URL load finished. Requesting focus.");
                progressBar.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                webview.requestFocus();
            }

        });
        webview.setWebChromeClient(new AmazonWebChromeClient() {
            @Override
            public void onProgressChanged(AmazonWebView view, int progress) {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                    // The same value also drives the host activity's own window progress
                    // indicator.
                    context.setProgress(progress);
                }
            }

        });
    }

    private void initializeWebview() {
        webview = new AmazonWebView(context, null);
        AmazonWebKitFactories.getDefaultFactory().initializeWebView(webview, 0, false, null);
        webview.setVerticalScrollBarEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);
        // Pages run without JavaScript, so script-driven content will not work in this dialog.
        webview.getSettings().setJavaScriptEnabled(false);
        webview.getSettings().setSavePassword(false);
        webview.loadUrl(url);
        // Starts hidden; onPageFinished makes it visible once the first load completes.
        webview.setVisibility(View.GONE);
    }

    private void initializeProgressBar() {
        // The horizontal style draws the setProgress values as a filling bar; LOADING serves as
        // its accessibility description.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        progressBar.setClickable(false);
        progressBar.setContentDescription(LOADING);
    }

}

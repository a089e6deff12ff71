/*
 * Abstract support fragment that shows a loading indicator frame until a subclass swaps in its own
 * view through show or showError. It also forwards web view errors to the host activity when that
 * activity implements OnWebViewEventListener. show relies on the layout field, so it can only be
 * called after onCreateView has run.
 */
package com.amazon.mas.client.iap.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Giving this fragment a show method allows subclasses to present different UIs within.
 */
public abstract class LoadingFragment extends Fragment {

    private FrameLayout layout;
    private OnWebViewEventListener webViewEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If this is recreating the dialog we expect the webview to be recreated too
        // so we destroy the old one.
        if(layout != null) {
            // The layout field survives view recreation on the same instance, so the old children
            // are cleared before a fresh frame replaces it.
            layout.removeAllViews();
        }
        layout = (FrameLayout) inflater.inflate(com.amazon.mas.client.iap.commonui.R.layout.iap_loading_indicator, container, false);

        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the listener, the field stays null and
        // onWebViewErrorReceived does nothing.
        if(activity instanceof OnWebViewEventListener) {
            webViewEventListener = (OnWebViewEventListener) activity;
        }
    }

    protected void show(View view) {
        layout.removeAllViews();
        layout.addView(view);
    }

    protected void showError() {
        showError(null);
    }

    protected void showError(String text) {
        // The error view is inflated against layout without being attached, so it gets frame
        // layout params, and show then makes it the only child.
        final View error = getLayoutInflater(null).inflate(com.amazon.mas.client.iap.commonui.R.layout.loading_error, layout, false);

        ((TextView) error.findViewById(com.amazon.mas.client.iap.commonui.R.id.text)).setText(text == null ? "An error occurred." : text);

        show(error);
    }

    public void onWebViewErrorReceived() {
        if(webViewEventListener != null) {
            webViewEventListener.onWebViewErrorReceived();
        }
    }

    public static interface OnWebViewEventListener {
        public void onWebViewErrorReceived();
    }

}

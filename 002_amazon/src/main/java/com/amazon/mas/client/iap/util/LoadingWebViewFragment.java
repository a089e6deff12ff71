/*
 * Callbacks for web view page start, finish and error, plus the host activity.
 */
package com.amazon.mas.client.iap.util;

import android.app.Activity;

public interface LoadingWebViewFragment {

    public void onPageStarted();
    public void onPageFinished();
    public void onWebViewErrorReceived();
    public Activity getActivity();

}

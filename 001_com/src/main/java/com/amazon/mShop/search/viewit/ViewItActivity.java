/*
 * Each screen instance gets a random session id at creation, fixed for its lifetime, and one
 * metric helper. Controllers fetch that helper through getViewItMetricHelper, so all their timings
 * share its state.
 */
package com.amazon.mShop.search.viewit;

import com.a9.vs.mobile.metrics.MetricsHelper;

import java.util.UUID;

/**
 * The View-It scanner screen: one metrics session per screen, and the device id the visual-search
 * metrics use.
 */
public class ViewItActivity extends FSECameraActivity
{
    private final String mSessionId = UUID.randomUUID().toString();
    private final ViewItMetricHelper mMetricHelper = new ViewItMetricHelper();

    public String getSessionId()
    {
        return mSessionId;
    }

    public String getMetricsDeviceId()
    {
        return MetricsHelper.getDeviceID(this);
    }

    public ViewItMetricHelper getViewItMetricHelper()
    {
        return mMetricHelper;
    }
}

/*
 * Supplies the postLog step for ClientLogger, which tracks sessions and posts them off the main
 * thread; one shared instance sends each log to the ingress proxy.
 */
package com.amazon.mShop.dash.logging;

import android.content.Context;

import com.amazon.mShop.dash.RioMobileIngressProxy;

/**
 * A client log reporter that logs with the rio-mobile-ingress service.
 */
public class DashSetupLogger extends ClientLogger {

    private static DashSetupLogger INSTANCE;

    /**
     * Only the first caller's context is kept.
     */
    public static DashSetupLogger getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DashSetupLogger(context);
        }

        return INSTANCE;
    }

    private DashSetupLogger(Context context) {
        super(context);
    }

    @Override
    protected void postLog(String aggregateStatus, String contents) {
        RioMobileIngressProxy.getInstance().logRegistrationStatus(aggregateStatus, "1", contents);
    }

}

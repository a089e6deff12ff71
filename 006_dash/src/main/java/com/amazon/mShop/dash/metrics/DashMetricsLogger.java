package com.amazon.mShop.dash.metrics;

/**
 * Hooks for counting setup events. Methods that take a page attribute the event to that page; the
 * rest report under a fixed page chosen by the implementation. For logWifiSmartSwitchSuccess, true
 * counts as the switch being enabled.
 */
public interface DashMetricsLogger {

    /**
     * Log metrics that needs to know if it is the first ever start.
     */
    void logFirstStart();

    /**
     * Log that a page is hit or visited
     *
     * @param page
     */
    void logPageHit(DashPageMetric page);


    /**
     * Log that registration success
     */
    void logRegistrationSuccess();

    /**
     * Log that the errorCount before Dash setup is dismissed
     *
     * @param page
     * @param errorCount
     */
    void logDismissSetup(DashPageMetric page, int errorCount);

    /**
     * Log final errorCount at the end of the setup
     *
     * @param page
     * @param errorCount
     */
    void logFinalErrorCount(DashPageMetric page, int errorCount);

    /**
     * Log errorCount right after increased
     *
     * @param page
     * @param errorCount
     */
    void logErrorCount(DashPageMetric page, int errorCount);

    /**
     * Log MShop Service call error
     *
     * @param page
     */
    void logMshopServiceCallError(DashPageMetric page);

    /**
     * Log on Try Again click
     *
     * @param page
     */
    void logTryAgain(DashPageMetric page);

    /**
     * Log that setup started. Parameter would indicate where setup is called from.
     *
     * @param setupStartedFromPage
     */
    void logSetupStart(String setupStartedFromPage);


    /**
     * Log that mShop returned a null URL
     */
    void logMshopReturnedNullUrl();

    /**
     * Log WiFi smart switch result
     *
     * @param isWiFiSmartSwitchNeeded
     */
    void logWifiSmartSwitchSuccess(boolean isWiFiSmartSwitchNeeded);
}

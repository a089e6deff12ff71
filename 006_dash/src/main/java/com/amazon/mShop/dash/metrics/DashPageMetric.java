/*
 * Lists the setup pages used as metric event names; each constant carries the name string that
 * getName and toString return, which may differ from the constant, e.g. CONNECT gives
 * "Connecting".
 */
package com.amazon.mShop.dash.metrics;

public enum DashPageMetric {
    ALL_PAGES("AllPages"),
    CHECK_AUTH("CheckAuth"),

    // Entry
    WELCOME("Welcome"),
    ACTIVATE("Activate"),
    CONNECT("Connecting"),

    // Registration
    NETWORK_SELECTION("NetworkSelection"),
    NETWORK_LOGIN("NetworkLogin"),
    REGISTRATION("Registration"),
    WEB_SETUP("WebSetup"),

    // Guide pages
    SMART_SWITCH_GUIDE("SmartSwitchGuide"),

    // Error
    ERROR_TROUBLESHOOTING("ErrorTroubleshooting"),
    /**
     * This constant reports as "ErrorEmailSupport".
     */
    ERROR_CONTACT_SUPPORT("ErrorEmailSupport");

    private String mMetricName;

    private DashPageMetric(String metricName) {
        mMetricName = metricName;
    }

    public String getName() {
        return mMetricName;
    }

    @Override
    public String toString() {
        return getName();
    }
}

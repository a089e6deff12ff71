/*
 * Records Dash setup metrics through the shared metrics factory, all under the domain
 * AndroidPhoneDash. Most public methods pick a page and a counter name and pass them down a chain
 * of record overloads: a missing value becomes 1.0, the page's metric name names the event, and
 * the last overload stamps the app version and hands the event to the factory. Connection timing
 * skips the page step and names its event by outcome instead.
 */
package com.amazon.mShop.dash.metrics;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.persistence.DataStore;

public class DashDcmMetricsLogger implements DashMetricsLogger {

    private static final String DOMAIN = "AndroidPhoneDash";
    private static final String COUNTER_FIRST_START = "FirstStart";
    private static final String COUNTER_REGISTRATION_SUCCESS = "RegistrationSuccess";
    private static final String COUNTER_PAGE_HIT = "PageHit";
    private static final String COUNTER_DISMISS_SETUP = "DismissSetup";
    private static final String COUNTER_TRY_AGAIN = "TryAgain";

    private static final String COUNTER_ERROR_COUNT = "ErrorCount";
    private static final String COUNTER_FINAL_ERROR_COUNT = "FinalErrorCount";
    private static final String COUNTER_MSHOP_SERVICE_CALL_ERROR = "ErrorMShopServiceCallFail";
    private static final String COUNTER_WIFI_SMART_SWITCH_DISABLED = "WifiSmartSwitchDisabled";
    private static final String COUNTER_WIFI_SMART_SWITCH_ENABLED = "WifiSmartSwitchEnabled";

    private static final String COUNTER_CONNECTION_SUCCESS = "SoftAPSucceed";
    private static final String COUNTER_CONNECTION_FAILED = "SoftAPFailed";
    private static final String TIMER_CONNECTION_DURATION = "ConnectionDuration";

    private static final String APP_VERSION = "AppVersion";

    private static final String DATASTORE_STARTS = "Starts";
    private static final String DASH_AUTHENTICATION_REQUIRED = "AuthenticationRequired";
    private static final String MSHOP_NULL_URL_ERROR_COUNTER = "MShopNullUrlError";
    private static final String PAGE_SETUP_EXECUTED_FROM = "SetupExecutedFrom";
    private static final String PAGE_SETUP_START = "SetupStart";

    private static DashDcmMetricsLogger mInstance = null;
    /**
     * Static, yet assigned only in the private constructor, so it is set once getInstance has
     * built the single instance; every record call reads it.
     */
    private static MetricsFactory mFactory = null;

    private DashDcmMetricsLogger() {
        final MetricsFactory metricsFactoryImpl =
                AndroidMetricsFactoryImpl.getInstance(AndroidPlatform.getInstance().getApplicationContext());
        mFactory = metricsFactoryImpl;
    }

    /**
     * Lazily builds the instance on first call; the factory comes from the application context of
     * AndroidPlatform.
     */
    public static DashDcmMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new DashDcmMetricsLogger();
        }
        return mInstance;
    }

    @Override
    public void logFirstStart() {
        final DataStore datastore = AndroidPlatform.getInstance().getDataStore();
        // A zero Starts value means no earlier first start was recorded; writing 1 afterward makes
        // every later call record nothing, and the value is never raised past 1.
        final int starts = datastore.getInt(DATASTORE_STARTS);
        if (starts == 0) {
            record(DashPageMetric.ALL_PAGES, COUNTER_FIRST_START);
            datastore.putInt(DATASTORE_STARTS, 1);
        }
    }

    @Override
    public void logPageHit(DashPageMetric page) {
        record(page, COUNTER_PAGE_HIT);
    }

    @Override
    public void logRegistrationSuccess() {
        record(DashPageMetric.REGISTRATION, COUNTER_REGISTRATION_SUCCESS);
    }

    @Override
    public void logDismissSetup(DashPageMetric page, int errorCount) {
        // The error count becomes the counter's value, widened to double; three errors record
        // DismissSetup with 3.0 on the page's event.
        record(page, COUNTER_DISMISS_SETUP, errorCount);
    }

    @Override
    public void logFinalErrorCount(DashPageMetric page, int errorCount) {
        record(page, COUNTER_FINAL_ERROR_COUNT, errorCount);
    }

    @Override
    public void logErrorCount(DashPageMetric page, int errorCount) {
        record(page, COUNTER_ERROR_COUNT, errorCount);
    }

    @Override
    public void logMshopServiceCallError(DashPageMetric page) {
        record(page, COUNTER_MSHOP_SERVICE_CALL_ERROR);
    }

    @Override
    public void logTryAgain(DashPageMetric page) {
        record(page, COUNTER_TRY_AGAIN);
    }

    @Override
    public void logSetupStart(String setupStartedFromPage) {
        record(DashPageMetric.ALL_PAGES, PAGE_SETUP_START);
        // When the page string is non-empty by Util.isEmpty, a second counter is named by
        // appending it, so "Home" gives SetupExecutedFromHome.
        if (!Util.isEmpty(setupStartedFromPage)) {
            record(DashPageMetric.ALL_PAGES, PAGE_SETUP_EXECUTED_FROM + setupStartedFromPage);
        }
    }

    public void logConnectionDuration(long duration, boolean succeeded) {
        final String counterConnectionSuccessOrFailed = succeeded ? COUNTER_CONNECTION_SUCCESS : COUNTER_CONNECTION_FAILED;

        // The event is named SoftAPSucceed or SoftAPFailed rather than by page, and carries the
        // duration as the ConnectionDuration timer, not as a counter.
        final MetricEvent metricEvent = mFactory.createMetricEvent(DOMAIN, counterConnectionSuccessOrFailed);
        metricEvent.addTimer(TIMER_CONNECTION_DURATION, duration);
        record(metricEvent);
    }

    private void record(DashPageMetric page, String counter) {
        // Single occurrences count as 1.0.
        record(page, counter, 1.0);
    }

    private void record(DashPageMetric page, String counter, double value) {
        // For example REGISTRATION yields an event named Registration.
        final MetricEvent metricEvent = mFactory.createMetricEvent(DOMAIN, page.getName());
        metricEvent.addCounter(counter, value);
        record(metricEvent);
    }

    private void record(MetricEvent metricEvent) {
        final String appVersion = AndroidPlatform.getInstance().getApplicationVersion();
        // All record paths end here, so every event carries the AppVersion string.
        metricEvent.addString(APP_VERSION, appVersion);

        mFactory.record(metricEvent);
    }

    @Override
    public void logMshopReturnedNullUrl() {
        record(DashPageMetric.ALL_PAGES, MSHOP_NULL_URL_ERROR_COUNTER);
    }

    @Override
    public void logWifiSmartSwitchSuccess(boolean isWiFiSmartSwitchNeeded) {
        // True records WifiSmartSwitchEnabled, false WifiSmartSwitchDisabled, both on the AllPages
        // event.
        if (isWiFiSmartSwitchNeeded) {
            record(DashPageMetric.ALL_PAGES, COUNTER_WIFI_SMART_SWITCH_ENABLED);
        } else {
            record(DashPageMetric.ALL_PAGES, COUNTER_WIFI_SMART_SWITCH_DISABLED);
        }
    }

    /**
     * Like logConnectionDuration, this method is outside the DashMetricsLogger interface, so
     * callers need the concrete type.
     */
    public void logAuthenticationRequired() {
        record(DashPageMetric.CHECK_AUTH, DASH_AUTHENTICATION_REQUIRED);
    }
}

/*
 * Turns IapMetricType events for one request into IapMetric records and DFAT events. The
 * constructor checks the ids and calls DaggerAndroid.inject to fill the @Inject fields before it
 * reads a preference. logMetric picks a builder by the type's timing: START creates one in the
 * shared IapMetricTracker under requestId plus metric type, INTERMEDIATE looks it up, STOP removes
 * it, and SINGLE_EVENT builds one that is not tracked. When a builder is found, a DFAT event is
 * always added, while the metric itself is recorded only if it is required or the subclass's
 * shouldEmitOptionalMetric allows it.
 */
package com.amazon.mas.client.iap.metric;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.dfat.DfatEvent;
import com.amazon.mas.client.iap.dfat.DfatEventsManager;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.logger.TrapZLogger;
import com.amazon.mas.util.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Encapsulation responsible for bundling all the IAPMetrics endpoints needed to track
 * a set of related IapMetrics together.
 */
public abstract class IapMetricLogger {
    private static final Logger LOG = IapLogger.getLogger(IapMetricLogger.class);
    @Inject IapMetricRecorder metricRecorder;
    @Inject IapMetricTracker metricTracker;
    @Inject DfatEventsManager dfatEventsManager;
    @Inject AccountSummaryProvider accountSummaryProvider;
    @Inject IAPClientPreferences iapClientPreferences;
    private final String requestId;
    private final String appAsin;
    private final String appVersion;
    private final String sdkVersion;
    /**
     * Null unless TrapZ logging was enabled when this object was constructed.
     */
    private TrapZLogger trapzLogger;

    /**
     * Constructor.
     */
    public IapMetricLogger(String requestedId, String appAsin, String appVersion, String sdkVersion) {
        // requestId, appAsin and appVersion must be non-blank; sdkVersion is not checked and may
        // be blank or null.
        Assert.isTrue("requestId", !StringUtils.isBlank(requestedId));
        Assert.isTrue("appAsin", !StringUtils.isBlank(appAsin));
        Assert.isTrue("appVersion", !StringUtils.isBlank(appVersion));
        // Must come before the preference check below, because iapClientPreferences is null until
        // injection fills it.
        DaggerAndroid.inject(this);
        this.requestId = requestedId;
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        if (iapClientPreferences.isTrapZLoggingEnabled()) {
            trapzLogger = new TrapZLogger();
        }
    }

    /**
     * Implement in order to provide a way to dictate whether or not an optional metric
     * should be emitted.
     *
     * @return if an optional metric should be recorded
     */
    public abstract boolean shouldEmitOptionalMetric();

    /**
     * Indicates if metric data should be logged to the device log
     * @return if metric data should be logged to the device log
     */
    public abstract boolean shouldEmitToDeviceLog();

    /**
     * Logs an IapMetric.
     * 
     * @param iapMetricType type of IapMetric
     */
    public void logMetric(IapMetricType iapMetricType) {
        // The cast selects the two-argument overload, so the metric is logged with no extended
        // data.
        logMetric(iapMetricType, (IapMetricExtendedData)null);
    }

    /**
     * Logs an IapMetric with stack trace in the error message.
     *
     * @param iapMetricType type of IapMetric
     * @param exception the exception with stack trace
     */
    public void logMetricWithException(IapMetricType iapMetricType, Exception exception) {
        // For a null exception the metric is still logged, but without error details.
        IapMetricExtendedData extendedData = null;
        if (exception != null) {
            final StringWriter sw = new StringWriter();
            exception.printStackTrace(new PrintWriter(sw));
            extendedData = new IapMetricExtendedData();
            // Joins the message and the full stack trace with a space; a null message is
            // concatenated as the text "null".
            final String errorMessage = exception.getMessage() + " " + sw.toString();
            extendedData.setErrorMessage(errorMessage);
            // Stores the simple class name, e.g. "IOException" rather than "java.io.IOException".
            extendedData.setErrorType(exception.getClass().getSimpleName());
        }
        logMetric(iapMetricType, extendedData);
    }

    /**
     * Logs an IapMetric with extended information.
     * 
     * @param iapMetricType type of IapMetric
     * @param iapMetricExtendedData with extended information
     */
    public void logMetric(IapMetricType iapMetricType,
            IapMetricExtendedData iapMetricExtendedData) {
        if(iapClientPreferences.isTrapZLoggingEnabled()) {
            trapzLogger.logString(iapMetricType.getMetricType());
        }
        IapMetricBuilder iapMetricBuilder = null;
        final IapMetricType.IapMetricTiming metricTiming = iapMetricType.getMetricTiming();

        // The tracker's builder already carries requestId and type; adding the app fields here
        // means a later INTERMEDIATE or STOP lookup under the same key gets the same populated
        // object.
        if (metricTiming.equals(IapMetricType.IapMetricTiming.START)) {
            iapMetricBuilder = metricTracker.createMetric(requestId, iapMetricType);
            populateMetricBuilder(iapMetricBuilder);
        } else if (metricTiming.equals(IapMetricType.IapMetricTiming.INTERMEDIATE)) {
            // Returns null when no START was stored under this key, and then nothing is logged.
            iapMetricBuilder = metricTracker.getMetric(requestId, iapMetricType);
        } else if (metricTiming.equals(IapMetricType.IapMetricTiming.STOP)) {
            // Removal ends tracking, so a second STOP for the same key finds null and logs
            // nothing. The key is requestId plus getMetricType(), so a STOP reaches a START's
            // builder only when both types return the same getMetricType value.
            iapMetricBuilder = metricTracker.removeMetric(requestId, iapMetricType);
        } else if (metricTiming.equals(IapMetricType.IapMetricTiming.SINGLE_EVENT)) {
            // Single events bypass the tracker, so they need no START and leave nothing behind.
            iapMetricBuilder = new IapMetricBuilder().setRequestId(requestId);
            populateMetricBuilder(iapMetricBuilder);
        }

        // A null builder suppresses everything, including the DFAT event.
        if (iapMetricBuilder != null) {
            if(shouldEmitToDeviceLog()) {
                LOG.i("IAP event: " + iapMetricBuilder.getRequestId() + " " + iapMetricType.name());
            }
            final DfatEvent.Builder dfatEventBuilder = new DfatEvent.Builder();
            // The customer id is read from the account summary on every call.
            dfatEventBuilder.eventType(iapMetricType.name())
                .requestId(requestId)
                .customerId(accountSummaryProvider.getAccountSummary().getAmznCustomerId());

            if (iapMetricExtendedData != null) {
                populateExtendedData(iapMetricBuilder, iapMetricExtendedData, dfatEventBuilder);
            }

            // The DFAT event is added whether or not the metric passes the required-or-optional
            // check below.
            dfatEventsManager.add(dfatEventBuilder.build());

            // Record the attached IapMetric
            if (iapMetricType.isRequired() || shouldEmitOptionalMetric()) {
                // setType stamps the current type's name, so a builder created at START is
                // recorded under the STOP type's name.
                metricRecorder.recordMetric(iapMetricBuilder
                        .setType(iapMetricType.name()).create());
            }
        }

    }

    /**
     * Generate the current time in UTC time zone.
     *
     * @return the current time in UTC time zone.
     */
    public static Date now() {
        // A Date holds milliseconds since the epoch, so the UTC zone does not change the instant
        // returned.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }

    /**
     * Prepopulate an IapMetricBuilder with all known metrics information.
     * 
     * @param iapMetricBuilder that needs to be prepopulated.
     */
    private void populateMetricBuilder(IapMetricBuilder iapMetricBuilder) {
        // Only the app fields are set here; requestId is set by the tracker or by the SINGLE_EVENT
        // branch.
        iapMetricBuilder.setAppAsin(appAsin).setAppVersion(appVersion)
                .setSdkVersion(sdkVersion);
    }

    /**
     * Populate an IapMetricBuilder and a DfatEvent Builder with extended information.
     * 
     * @param iapMetricBuilder prepopulated with metrics information
     * @param iapMetricExtendedData with information to be added to the builder 
     * @param dfatEventBuilder prepopulated dfatEventBuilder
     */
    private void populateExtendedData(IapMetricBuilder iapMetricBuilder,
            IapMetricExtendedData iapMetricExtendedData, 
            DfatEvent.Builder dfatEventBuilder) {

        // Each attribute is copied only when it is present (non-blank strings, non-null dates,
        // positive counts), and usually to both builders with the same value.
        if (!StringUtils.isBlank(iapMetricExtendedData.getErrorMessage())) {
            iapMetricBuilder.setErrorMessage(iapMetricExtendedData.getErrorMessage());
            dfatEventBuilder.reportingAttribute("errorMessage", 
                    iapMetricExtendedData.getErrorMessage());
        }

        if (!StringUtils.isBlank(iapMetricExtendedData.getErrorType())) {
            iapMetricBuilder.setErrorType(iapMetricExtendedData.getErrorType());
            dfatEventBuilder.reportingAttribute("errorType", 
                    iapMetricExtendedData.getErrorType());
        }

        if (iapMetricExtendedData.getStartTime() != null) {
            // Times are stored as epoch milliseconds: the metric gets the long, and the DFAT event
            // gets its decimal string, e.g. 1500 becomes "1500".
            iapMetricBuilder.setStartTime(iapMetricExtendedData.getStartTime().getTime());
            dfatEventBuilder.reportingAttribute("startTime", 
                    Long.toString(iapMetricExtendedData.getStartTime().getTime()));
        }

        if (iapMetricExtendedData.getEndTime() != null) {
            iapMetricBuilder.setEndTime(iapMetricExtendedData.getEndTime().getTime());
            dfatEventBuilder.reportingAttribute("endTime", 
                    Long.toString(iapMetricExtendedData.getEndTime().getTime()));
        }

        if (!StringUtils.isBlank(iapMetricExtendedData.getPurchaseChallengeReason())) {
            iapMetricBuilder.setPurchaseChallengeReason(iapMetricExtendedData
                    .getPurchaseChallengeReason());
            dfatEventBuilder.reportingAttribute("purchaseChallengeReason", 
                    iapMetricExtendedData.getPurchaseChallengeReason());
        }

        if (!StringUtils.isBlank(iapMetricExtendedData.getPurchaseChallengeType())) {
            iapMetricBuilder.setPurchaseChallengeType(iapMetricExtendedData
                    .getPurchaseChallengeType());
            dfatEventBuilder.reportingAttribute("purchaseChallengeType", 
                    iapMetricExtendedData.getPurchaseChallengeType());
        }

        // A trial count of zero or less is treated as absent.
        if (iapMetricExtendedData.getPurchaseChallengeTrial() > 0) {
            iapMetricBuilder.setPurchaseChallengeTrial(iapMetricExtendedData
                    .getPurchaseChallengeTrial());
            dfatEventBuilder.reportingAttribute("purchaseChallengeTrial", 
                    Integer.toString(iapMetricExtendedData.getPurchaseChallengeTrial()));
        }

        if(!StringUtils.isBlank(iapMetricExtendedData.getOrderId())) {
            // The order id goes only to the metric, not to the DFAT event.
            iapMetricBuilder.setOrderId(iapMetricExtendedData.getOrderId());
        }

        if(!StringUtils.isBlank(iapMetricExtendedData.getDevicePaymentInstrumentType())) {
            iapMetricBuilder.setDevicePaymentInstrumentType(iapMetricExtendedData
                    .getDevicePaymentInstrumentType());
            dfatEventBuilder.reportingAttribute("devicePaymentInstrumentType", 
                    iapMetricExtendedData.getDevicePaymentInstrumentType());
        }

        if(!StringUtils.isBlank(iapMetricExtendedData.getReceiptId())) {
            iapMetricBuilder.setReceiptId(iapMetricExtendedData.getReceiptId());
            // The receipt id uses the DFAT builder's own field rather than a reporting attribute.
            dfatEventBuilder.receiptId(iapMetricExtendedData.getReceiptId());
        }

        if (!StringUtils.isBlank(iapMetricExtendedData.getFulfillmentStatus())) {
            // Fulfillment status goes only to the DFAT event; the metric builder never receives
            // it.
            dfatEventBuilder.reportingAttribute("fulfillmentStatus", 
                    iapMetricExtendedData.getFulfillmentStatus());
        }

        // As with trials, only positive attempt counts are copied.
        if(iapMetricExtendedData.getAttempts() > 0) {
            iapMetricBuilder.setAttempts(iapMetricExtendedData.getAttempts());
            dfatEventBuilder.reportingAttribute("attempts", 
                    Integer.toString(iapMetricExtendedData.getAttempts()));
        }
    }
}

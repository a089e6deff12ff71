/*
 * Builds IAP metric records for physical-purchase fulfillment events and hands each one to a
 * shared recorder. Each build-and-record method first logs the event at verbose level. It then
 * fills an IapMetricBuilder with the request id, app ASIN and event name, calls create() and
 * passes the result to recordMetric. The recorder is a static field filled by Dagger static
 * injection, so that injection must have run before anything is recorded. A null request id or
 * request object logs an error, records nothing and returns null.
 */
package com.amazon.mas.client.iap.physical.util;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.metric.IapMetric;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseRequestInfo;
import com.amazon.mas.client.metrics.MASLogger;

import javax.inject.Inject;

/*
 * This class is responsible for generating and building metrics for IAP physical purchases.
 */
public class PhysicalPurchaseMetricHelper {

    private static final Logger LOG = Logger.getLogger(PhysicalPurchaseMetricHelper.class);

    /**
     * Assigned by the companion static injection's inject(). Every caller shares this one recorder
     * because all methods here are static.
     */
    @Inject
    static IapMetricRecorder recorder;

    /*
     * The request id and parent asin are used to build metric objects
     *
     * @param requestId
     * @param parentAsin
     * @param event
     */
    public static IapMetricBuilder buildAndRecordMetric(final String requestId,
                                                        final String parentAsin,
                                                        final
                                                        MASLogger.FulfillmentEventState
                                                                event) {
        // Stays null when nothing is recorded, so callers must check the returned builder for
        // null.
        IapMetricBuilder metric = null;
        if (requestId == null) {
            LOG.e("Event not logged due to a null purchase request object.");
        } else {
            logEvent(requestId, event);
            metric = buildIapMetric(requestId, parentAsin, event);
            // The builder is returned after create() has been called and the metric recorded.
            // parentAsin is passed through even when null, but event must be non-null because it
            // is dereferenced.
            recordMetric(metric.create());
        }
        return metric;
    }

    /*
     * PhysicalPurchaseRequest object is used to build metric objects
     *
     * @param requestInfo
     * @param event
     */
    public static IapMetricBuilder buildAndRecordMetric(final PhysicalPurchaseRequestInfo requestInfo,
                                                        final MASLogger.FulfillmentEventState event) {
        // Delegates with both the error message and the status set to null.
        return buildAndRecordMetric(requestInfo, event, null, null);
    }

    /*
     * PhysicalPurchaseRequest object is used to build metric objects
     *
     * @param requestInfo
     * @param event
     * @param errorMessage
     * @param status
     */
    public static IapMetricBuilder buildAndRecordMetric(final PhysicalPurchaseRequestInfo requestInfo,
                                                        final MASLogger.FulfillmentEventState event,
                                                        final String errorMessage,
                                                        final String status) {
        IapMetricBuilder metric = null;
        if (requestInfo == null) {
            LOG.e("Event not logged due to a null purchase request object.");
        } else {
            logEvent(requestInfo.getPurchaseRequestId(), event);
            // status is stored as the metric's error type, and signature and string-to-sign are
            // always null on this path.
            metric = buildIapMetric(requestInfo, errorMessage, status, null, null, event);
            recordMetric(metric.create());
        }
        return metric;
    }

    public static void recordMetric(IapMetric metric) {
        recorder.recordMetric(metric);
    }

    private static IapMetricBuilder buildIapMetric(final PhysicalPurchaseRequestInfo requestInfo,
                                                   final String errorMessage,
                                                   final String errorType,
                                                   final String signature,
                                                   final String stringToSign,
                                                   final MASLogger.FulfillmentEventState event) {
        // Both the request id and the ASIN come from requestInfo, so getParentApp() must be
        // non-null; the app version and error fields are then layered onto the basic builder.
        final IapMetricBuilder builder = buildIapMetric(requestInfo.getPurchaseRequestId(),
                requestInfo.getParentApp().getAsin(), event);
        builder.setAppVersion(requestInfo.getParentApp().getVersion());
        builder.setErrorMessage(errorMessage);
        builder.setStringToSign(stringToSign);
        builder.setErrorType(errorType);
        builder.setSignature(signature);
        return builder;
    }

    private static IapMetricBuilder buildIapMetric(final String requestId, final String parentAsin,
                                                   final MASLogger.FulfillmentEventState event) {
        final IapMetricBuilder builder = new IapMetricBuilder();
        builder.setAppAsin(parentAsin);
        builder.setRequestId(requestId);
        // The type uses name(), so the recorded value is the enum constant's declared name, while
        // logEvent prints toString().
        builder.setType(event.name());
        return builder;
    }

    private static void logEvent(final String requestId, final
    MASLogger.FulfillmentEventState
            event) {
        LOG.v("IAP_Metric: requestId- " + requestId + " event- " + event.toString());
    }
}

/*
 * Handles a submit-metric command. createActionRequest copies the required metricName and
 * metricAttributes strings from the wrapper, executeActionValidation rejects blank values, and
 * executeRequest maps the name to metric events recorded through the shared recorder. Only two
 * names are recognised: "IapReceiptVerificationFailed" is recorded as a single event, while
 * "SDKReceiptVerificationFailed" is recorded as an initiated event followed by a physical receipt
 * verification failure event. Any other name records only the initiated event and yields a FAILED
 * response.
 */
package com.amazon.mas.client.iap.physical.command.metric;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.command.RequestStatus;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.util.StringUtils;

import javax.inject.Inject;

public class SubmitMetricAction extends IapPhysicalCommandAction<SubmitMetricRequest, SubmitMetricResponse> {

    private static final Logger LOG = IapLogger.getLogger(SubmitMetricAction.class);

    @Inject
    SubmitMetricAction(
            IapPhysicalConfiguration iapPhysicalConfig,
            AccountSummaryProvider accountSummaryProvider,
            IapMetricRecorder metricLogger
    ) {
        super(LOG, iapPhysicalConfig, accountSummaryProvider, metricLogger);
    }

    /**
     * @param request  the request object
     * @param response the response object
     * @return true if validations pass, otherwise false
     */
    @Override
    protected boolean executeActionValidation(final SubmitMetricRequest request, final SubmitMetricResponse response) {
        // Both checks always run, so each failure is logged; when both fields are blank the second
        // message overwrites the first, leaving "metricAttributes can not be null." as the
        // response's error.
        boolean isValid = true;
        String message;
        if (StringUtils.isBlank(request.getMetricName())) {
            message = String.format("%s can not be null.", "metricName");
            LOG.w(message);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage(message);

            isValid = false;
        }
        if (StringUtils.isBlank(request.getMetricAttributes())) {
            message = String.format("%s can not be null.", "metricAttributes");
            LOG.w(message);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage(message);

            isValid = false;
        }

        return isValid;
    }

    @Override
    protected SubmitMetricRequest createActionRequest(final IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        final SubmitMetricRequest req = new SubmitMetricRequest();
        // The request setters throw IllegalArgumentException on a blank value, so a blank string
        // from the wrapper fails here, before validation runs.
        req.setMetricName(
                wrapper.getRequiredString("metricName"));
        req.setMetricAttributes(
                wrapper.getRequiredString("metricAttributes"));
        return req;
    }

    /**
     * Submits metrics as per the metricName specified.
     *
     * @param context Context from the activity
     * @param request the metric request
     */
    @Override
    protected SubmitMetricResponse executeRequest(Context context, SubmitMetricRequest request)
            throws IapCommandException {
        final SubmitMetricResponse response = new SubmitMetricResponse();

        // equals is case-sensitive, so only this exact name takes this path; it records one
        // metric, skips the initiated event and reports SUCCESSFUL.
        if (request.getMetricName().equals("IapReceiptVerificationFailed")) {
            // Submit the digital receipt verification failure metric
            IapMetricBuilder digitalMetric = createMetric(request,
                    MASLogger.FulfillmentEventState.IapReceiptVerificationFailed, request.getMetricAttributes());
            getMetricLogger().recordMetric(digitalMetric.create());
            response.setRequestStatus(RequestStatus.SUCCESSFUL);

            return response;
        }

        // Default to failed until success is set.
        RequestStatus status = RequestStatus.FAILED;

        // Set this as the initiated metric
        IapMetricBuilder metric = createMetric(request,
                MASLogger.FulfillmentEventState.IapPhysicalReceiptVerificationInitiated,
                request.getMetricAttributes());

        // Record the initiated metric
        getMetricLogger().recordMetric(metric.create());

        /*
         * Only the SDK receipt verification failure is supported; it is recorded
         * as the equivalent physical failure metric.
         */
        if (request.getMetricName().equals("SDKReceiptVerificationFailed")) {
            // The builder still holds the initiated metric's data; changing its type and calling
            // create again records a second event with the same attributes.
            getMetricLogger().recordMetric(
                    metric.setType(MASLogger.FulfillmentEventState.IapPhysicalReceiptVerificationFailed.name()).create());

            status = RequestStatus.SUCCESSFUL;
        } else {
            // Unknown names are logged with their attributes and leave the status FAILED, although
            // the initiated metric has already been recorded.
            LOG.e(String.format("Unsupported metric received: MetricName: %s, MetricData: %s",
                    request.getMetricName(), request.getMetricAttributes()));
        }

        // For example, "SDKReceiptVerificationFailed" leaves two recorded metrics and SUCCESSFUL
        // here, while "Foo" leaves one metric and FAILED.
        response.setRequestStatus(status);

        return response;

    }
}

/*
 * Abstract base for physical-item IAP command actions, sharing request building, validation and
 * metric building. createRequest is final: the subclass builds its typed request first, and the
 * common device, app, SDK, content and request ids are then copied onto it from the wrapper.
 * executeValidation runs the basic checks, then the optional extra checks, then the subclass's own
 * checks, and stops at the first stage that fails. The createMetric overloads log the event at
 * verbose level and fill an IapMetricBuilder from the request.
 */
package com.amazon.mas.client.iap.physical.command;

import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.type.AppIdType;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.UserIdGenerator;
import com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IapPhysicalCommandAction<REQUEST extends IapPhysicalCommandRequest, RESPONSE extends IapPhysicalCommandResponse>
        extends IapCommandAction<REQUEST, RESPONSE> {

    /**
     * Held for subclasses, which reach them through the getters; the configuration and the account
     * provider also build the validator on every validation.
     */
    private final IapPhysicalConfiguration iapPhysicalConfiguration;
    private final AccountSummaryProvider accountSummaryProvider;
    private final IapMetricRecorder metricRecorder;

    /**
     * Creates an Action Base.
     *
     * @param log                   an instance of Logger.
     * @param iapPhysicalConfig        the IapConfiguration
     * @param accountSummaryProvider the account summary provider
     * @param metricRecorder         the metric recorder
     */
    public IapPhysicalCommandAction(Logger log, IapPhysicalConfiguration iapPhysicalConfig,
                                    AccountSummaryProvider accountSummaryProvider,
                                    IapMetricRecorder metricRecorder) {
        super(log);
        this.iapPhysicalConfiguration = iapPhysicalConfig;
        this.accountSummaryProvider = accountSummaryProvider;
        this.metricRecorder = metricRecorder;
    }

    /**
     * Subclass hook that builds the action-specific request; the common fields are set afterwards
     * by createRequest.
     */
    protected abstract REQUEST createActionRequest(IapCommandWrapper inputWrapper)
            throws IapCommandException, RemoteException;

    @Override
    protected final REQUEST createRequest(IapCommandWrapper inputWrapper) throws IapCommandException, RemoteException {
        // The subclass runs first, so any value it sets for the common fields below is
        // overwritten.
        REQUEST request = createActionRequest(inputWrapper);

        // setDeviceId throws IllegalArgumentException on a blank id, so a wrapper without a device
        // id fails request creation here.
        request.setDeviceId(inputWrapper.getDeviceId());
        request.setAppAsin(inputWrapper.getAppAsin());
        // sdkVersion and requestId are read as required strings, unlike the other fields.
        request.setSdkVersion(inputWrapper.getRequiredString("sdkVersion"));
        request.setAppPackage(inputWrapper.getAppPackage());
        request.setAppVersion(inputWrapper.getAppVersion());
        request.setContentId(inputWrapper.getContentId());
        request.setRequestId(inputWrapper.getRequiredString("requestId"));

        return request;
    }

    protected IapPhysicalConfiguration getConfig() {
        return iapPhysicalConfiguration;
    }

    protected AccountSummaryProvider getAccountSummaryProvider() {
        return accountSummaryProvider;
    }

    protected IapMetricRecorder getMetricLogger() {
        return metricRecorder;
    }

    /**
     * Always uses the Asin id type, with the ASIN and version read from the request, so the
     * request must already hold values from createRequest.
     */
    protected AppIdentifier getAppIdentifier(REQUEST request) {
        return new AppIdentifier(request.getAppAsin(),
                                 request.getAppVersion(),
                                 AppIdType.Asin);
    }

    /**
     * Delegates to UserIdGenerator, which combines the customer id and the app ASIN.
     */
    protected String getUserId(String customerId, String appAsin) {
        return UserIdGenerator.getUserId(customerId, appAsin);
    }

    /**
     * Returns the advertising Id.
     * @return The advertising Id, currently always "UNKNOWN_ID"
     */
    protected String getAdvertisingId() {
        String advertisingId = "UNKNOWN_ID";

        try {
            advertisingId = "UNKNOWN_ID";
        } catch (Exception e) {
            log.v("Unable to create advertising id", e);
        }

        return advertisingId;
    }

    /**
     * Returns true if validation succeeds, including the extra validation.
     *
     * @param request     The command request
     * @param errResponse The error response
     * @return true if validation is successful
     */
    protected final boolean executeValidation(REQUEST request, RESPONSE errResponse) {
        // Passes true, so the extra validation also runs.
        return executeValidation(request, errResponse, true);
    }

    /*
     * Runs the basic validation, the extra validation if requested, and then the action
     * specific validation.
     */
    protected final boolean executeValidation(REQUEST request, RESPONSE errResponse, boolean shouldCheckVerifierValidations) {
        // A new validator is built on each call from the configuration and the account summary
        // provider.
        IapPhysicalCommandValidator validator = new IapPhysicalCommandValidator(iapPhysicalConfiguration, getAccountSummaryProvider());

        boolean res = validator.executeBasicValidation(request, errResponse);
        // The extra checks run only when the basic checks passed and the caller asked for them.
        if (res && shouldCheckVerifierValidations) {
            // If the basic validation was successful, then do the extra validation
            res = validator.executeExtraValidation(request, errResponse);
        }

        // After all the basic validations, move on to action specific validations.
        res = (res && executeActionValidation(request, errResponse));
        // res is true only when every stage that ran passed. Because && short-circuits,
        // executeActionValidation runs only when the common checks succeeded.
        return res;
    }

    /**
     * Subclass checks; reached only when the common checks succeed, with errResponse available to
     * record a failure.
     */
    protected abstract boolean executeActionValidation(REQUEST request, RESPONSE errResponse);

    protected IapMetricBuilder createMetric(REQUEST request, FulfillmentEventState fulfillmentEventState) {
        // No error message or error type is recorded.
        return createMetric(request, null, fulfillmentEventState, null, null);
    }

    /**
     * A null request is only logged at verbose level, and the method returns null. Otherwise it
     * logs the event and builds a metric with the error message and type, leaving signature and
     * stringToSign null.
     */
    protected IapMetricBuilder createMetric(REQUEST request, String metricAttributesJson,
                                            FulfillmentEventState fulfillmentEventState, final String errorMessage, final String errorType) {
        IapMetricBuilder metric = null;
        if (null == request) {
            log.v("Event not logged due to a null request object.");
        } else {
            logMetric(request.getRequestId(), fulfillmentEventState);
            metric = buildIapMetric(request, errorMessage, errorType, null, null, fulfillmentEventState);
        }
        return metric;
    }

    /**
     * Reads signature and stringToSign from the optional JSON; optString gives an empty string for
     * a missing key. Malformed JSON is logged at debug level and both values stay null. The
     * request must not be null here, because its request id is read without a check.
     */
    protected IapMetricBuilder createMetric(REQUEST request, FulfillmentEventState fulfillmentEventState, final String metricAttributesJson) {
        String signature = null;
        String stringToSign = null;
        if (null != metricAttributesJson) {
            try {
                JSONObject json = new JSONObject(metricAttributesJson);
                signature = json.optString("signature");
                stringToSign = json.optString("stringToSign");
            } catch (JSONException e) {
                log.d("Unable to parse json " + metricAttributesJson);
            }
        }
        logMetric(request.getRequestId(), fulfillmentEventState);
        IapMetricBuilder metric = buildIapMetric(request, null, null, signature, stringToSign, fulfillmentEventState);
        return metric;
    }

    private IapMetricBuilder buildIapMetric(REQUEST request,
                                            final String errorMessage, final String errorType, final String signature,
                                            final String stringToSign, FulfillmentEventState fulfillmentEventState) {
        // Copies the app ASIN, app version and request id from the request, and sets the type to
        // the name of the event-state constant.
        IapMetricBuilder builder = new IapMetricBuilder();
        builder.setAppAsin(request.getAppAsin());
        builder.setAppVersion(request.getAppVersion());
        builder.setErrorMessage(errorMessage);
        builder.setRequestId(request.getRequestId());
        builder.setStringToSign(stringToSign);
        builder.setErrorType(errorType);
        builder.setSignature(signature);
        builder.setStringToSign(stringToSign);
        builder.setType(fulfillmentEventState.name());
        return builder;
    }

    private void logMetric(String requestId, FulfillmentEventState fulfillmentEventState) {
        // Builds the log string only when verbose logging is on.
        if (log.isVerboseEnabled()) {
            log.v("IAP_Metric: requestId- " + requestId
                    + " event- " + fulfillmentEventState.toString());
        }
    }

}

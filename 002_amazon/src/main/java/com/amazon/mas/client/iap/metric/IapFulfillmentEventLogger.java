/*
 * Turns each IapMetric into a FulfillmentEvent and hands it to MASLogger's synchronous logging
 * call. recordMetric is the entry point. translateToFulfillmentEvent copies the metric's fields,
 * adds the client version from the Context and device facts from DeviceInspector, and, when the
 * account is ready, adds marketplace, country and fallback IDs from the account summary. Optional
 * values are written only when they are non-blank or positive. Several of them go into a JSON
 * string under "additionalAttributes" through setAdditionalAttribute.
 */
package com.amazon.mas.client.iap.metric;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.metrics.FulfillmentEvent;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.util.StringUtils;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class IapFulfillmentEventLogger implements IapMetricRecorder {
    private static final Logger LOG = IapLogger.getLogger(IapFulfillmentEventLogger.class);

    private final Context context;

    private final MASLogger logger;

    private final DeviceInspector deviceInspector;

    private final AccountSummaryProvider accountSummaryProvider;

    /**
     * The injected collaborators are stored once here and never reassigned, so one logger instance
     * can serve every metric.
     */
    @Inject
    public IapFulfillmentEventLogger(Context context, MASLogger logger, DeviceInspector deviceInspector,
                                     AccountSummaryProvider accountSummaryProvider) {
        this.context = context;
        this.logger = logger;
        this.deviceInspector = deviceInspector;
        this.accountSummaryProvider = accountSummaryProvider;
    }

    @Override
    public void recordMetric(IapMetric iapMetric) {
        // The event is fully built before anything is logged, so an exception during translation
        // means nothing is logged for this metric.
        FulfillmentEvent event = translateToFulfillmentEvent(iapMetric);
        LOG.d("recordMetric: " + event.toString());
        logger.logFulfillmentEventSynchronously(event);
    }

    /**
     * Creates a FulfillmentEvent with all of the data set.
     */
    private FulfillmentEvent translateToFulfillmentEvent(IapMetric metric) {
        // Only the app ASIN and app version go through the constructor; every other field is set
        // by the with* calls that follow.
        FulfillmentEvent event = new FulfillmentEvent(metric.getAppAsin(), metric.getAppVersion());
        event.withRequestId(metric.getRequestId());
        event.withFulfillmentEventState(metric.getType());
        event.withClientVersion(ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context));

        // Get device info
        event.withOsVersion((String) deviceInspector.getDeviceInfo().get("APILevel"));
        // The device info map is fetched again for each key, and each value is cast to String.
        event.withNetworkType((String) deviceInspector.getDeviceInfo().get("networkType"));
        event.withDeviceModel((String) deviceInspector.getDeviceInfo().get("model"));
        event.withDeviceType(deviceInspector.getDeviceType());

        // These fields may be overridden later in this method if IapMetric doesn't have these fields.
        event.withCustomerId(metric.getCustomerId());
        // The metric's own IDs are written first so the account block below can replace them only
        // when they are blank.
        event.withDeviceId(metric.getDeviceId());

        event.withSdkVersion(metric.getSdkVersion());
        event.withAdditionalAttributeStringToSign(metric.getStringToSign());
        event.withAdditionalAttributeSignature(metric.getSignature());
        event.withErrorType(metric.getErrorType());
        event.withErrorDescription(metric.getErrorMessage());
        event.withIapAsin(metric.getPurchaseAsin());

        // When the account is not ready, marketplace and country are never set, and blank customer
        // or device IDs stay as the metric gave them.
        if (accountSummaryProvider.isAccountReady()) {
            AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
            event.withAdditionalAttributeMarketPlace(accountSummary.getPreferredMarketplace());
            event.withAdditionalAttributeCountry(accountSummary.getCountryOfResidence());
            if (StringUtils.isBlank(metric.getDeviceId())) {
                event.withDeviceId(accountSummary.getDeviceId());
            }
            if (StringUtils.isBlank(metric.getCustomerId())) {
                event.withCustomerId(accountSummary.getAmznCustomerId());
            }
        }

        event.withStartTime(metric.getStartTime());
        event.withEndTime(metric.getEndTime());
        // Duration is end minus start in the metric's time unit. For example, a start of 1000 and
        // an end of 1750 give 750. IapMetric fills in the current time when no end time was set,
        // so the duration runs up to its creation.
        event.withDuration(metric.getEndTime() - metric.getStartTime());

        if (!StringUtils.isBlank(metric.getPurchaseChallengeType())) {
            setAdditionalAttribute(event, "iapPurchaseChallengeType", metric.getPurchaseChallengeType());
        }

        if (!StringUtils.isBlank(metric.getPurchaseChallengeReason())) {
            setAdditionalAttribute(event, "iapPurchaseChallengeReason", metric.getPurchaseChallengeReason());
        }

        // The trial count is written only when positive, so the default of 0 leaves the attribute
        // out.
        if (metric.getPurchaseChallengeTrial() > 0) {
            setAdditionalAttribute(event, "iapPurchaseChallengeTrial", Integer.toString(metric.getPurchaseChallengeTrial()));
        }

        if (!StringUtils.isBlank(metric.getOrderId())) {
            setAdditionalAttribute(event, "orderId", metric.getOrderId());
        }

        if (!StringUtils.isBlank(metric.getDevicePaymentInstrumentType())) {
            setAdditionalAttribute(event, "devicePaymentInstrumentType", metric.getDevicePaymentInstrumentType());
        }

        // A zero or negative attempt count is omitted, like the trial count.
        if (metric.getAttempts() > 0) {
            setAdditionalAttribute(event, "attempts", Integer.toString(metric.getAttempts()));
        }

        if (!StringUtils.isBlank(metric.getContentId())) {
            event.withContentId(metric.getContentId());
        }

        if (!StringUtils.isBlank(metric.getItemTypes())) {
            event.withAdditionalAttributeItemTypes(metric.getItemTypes());
        }

        if (!StringUtils.isBlank(metric.getReceiptId())) {
            setAdditionalAttribute(event, "receiptId", metric.getReceiptId());
        }

        if (!StringUtils.isBlank(metric.getDeviceMessagingPayloadStr())) {
            event.withAdditionalAttributeIapMessagingPayloadString(metric.getDeviceMessagingPayloadStr());
        }

        if (!StringUtils.isBlank(metric.getDeviceMessagingTopic())) {
            event.withAdditionalAttributeIapMessagingTopic(metric.getDeviceMessagingTopic());
        }

        if (!StringUtils.isBlank(metric.getOrderId())) {
            event.withAdditionalAttributeOrderId(metric.getOrderId());
        }

        if (metric.getAttempts() > 0) {
            event.withAdditionalAttributeAttempts(metric.getAttempts());
        }
        return event;
    }

    /**
     * Adds a key/value pair to the event's "additionalAttributes" JSON string.
     */
    private static void setAdditionalAttribute(FulfillmentEvent fulfillmentEvent, String key, String value) {
        try {
            // optString returns an empty string when the key is absent, so the first attribute
            // starts a fresh JSON object.
            String additionalAttributesString = fulfillmentEvent.toAttributesJSON().optString("additionalAttributes");
            JSONObject additionalAttributesJson;
            if (StringUtils.isBlank(additionalAttributesString)) {
                additionalAttributesJson = new JSONObject();
            } else {
                additionalAttributesJson = new JSONObject(additionalAttributesString);
            }
            // put replaces any existing value for the key. For example, {"orderId":"A"} plus
            // receiptId "R" gives {"orderId":"A","receiptId":"R"}.
            additionalAttributesJson.put(key, value);
            // The attributes are stored back as a serialized string, not as a nested JSON object,
            // matching how they were read.
            fulfillmentEvent.toAttributesJSON().put("additionalAttributes", additionalAttributesJson.toString());
        } catch (JSONException e) {
            // this won't happen
            LOG.e("Impossible JSON exception has occurred.");
        }
    }
}

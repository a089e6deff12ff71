package com.amazon.mas.client.iap.metric;

/**
 * Data class holding a recorded IAP metric.
 */
public class IapMetric {

    /**
     * Customer ID of buyer
     */
    private final String customerId;

    /**
     * Device ID
     */
    private final String deviceId;

    /**
     * App ID
     */
    private final String appAsin;

    /**
     * App Version
     */
    private final String appVersion;

    /**
     * IAP SDK Version
     */
    private final String sdkVersion;

    /**
     * Start time of the API execution
     */
    private final long startTime;

    /**
     * End time of the API execution
     */
    private final long endTime;

    /**
     * Type of metric
     */
    private final String type;

    /**
     * ASIN of the purchased item.
     */
    private final String purchaseAsin;

    /**
     * Signature of the StringToSign
     */
    private String signature;

    /**
     * String to be signed
     */
    private String stringToSign;

    /**
     * The detailed message of the error.
     */
    private String errorMessage;

    /**
     * The type of the error.
     */
    private String errorType;

    /**
     * Request id from the app.
     */
    private String requestId;

    /**
     * Challenge type for this metric event
     */
    private String purchaseChallengeType;

    /**
     * Challenge aka reason for this metric event
     */
    private String purchaseChallengeReason;

    /**
     * Challenge trial for this metric event
     */
    private int purchaseChallengeTrail;

    /**
     * Order Id for this metric event
     */
    private String orderId;

    /**
     * payInstrumentType for this metric event
     */
    private String devicePaymentInstrumentType;

    /**
     * number of attempts for this metric event
     */
    private int attempts;

    /**
     * Receipt ID for this metric event
     */
    private String receiptId;

    // device messaging
    private String deviceMessagingPayloadStr;
    /**
     * The logger only sends this and the payload string when they are not blank.
     */
    private String deviceMessagingTopic;

    /**
     * content data
    */
    private String contentId;
    /**
     * Sent as the item types attribute only when not blank.
     */
    private String itemTypes;

    /**
     * Copies the builder's values at create() time, so later changes to the builder do not affect
     * this metric.
     */
    protected IapMetric(
            IapMetricBuilder builder) {

        type = builder.getType();
        // May be null or blank. The logger then takes customer and device IDs from the account
        // summary when the account is ready.
        customerId = builder.getCustomerId();
        deviceId = builder.getDeviceId();
        appAsin = builder.getAppAsin();
        appVersion = builder.getAppVersion();
        sdkVersion = builder.getSdkVersion();
        startTime = builder.getStartTime();
        purchaseAsin = builder.getPurchaseAsin();
        signature = builder.getSignature();
        stringToSign = builder.getStringToSign();
        errorMessage = builder.getErrorMessage();
        errorType = builder.getErrorType();
        requestId = builder.getRequestId();
        purchaseChallengeType = builder.getPurchaseChallengeType();
        purchaseChallengeReason = builder.getPurchaseChallengeReason();
        // The builder's purchaseChallengeTrial lands in purchaseChallengeTrail, which
        // getPurchaseChallengeTrial() returns.
        purchaseChallengeTrail = builder.getPurchaseChallengeTrial();
        orderId = builder.getOrderId();
        devicePaymentInstrumentType = builder.getDevicePaymentInstrumentType();
        attempts = builder.getAttempts();
        // An end time of 0 means unset, so the metric is stamped at creation. Example: a builder
        // made at 1000 and create() at 1400 give end 1400 and duration 400.
        endTime = builder.getEndTime() != 0 ? builder.getEndTime() : now();
        receiptId = builder.getReceiptId();
        deviceMessagingPayloadStr = builder.getDeviceMessagingPayloadString();
        deviceMessagingTopic = builder.getDeviceMessagingTopic();
        contentId = builder.getContentId();
        itemTypes = builder.getItemTypes();
    }

    public String getType() {
        return type;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppAsin() {
        return appAsin;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getStringToSign() {
        return stringToSign;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPurchaseChallengeType() {
        return purchaseChallengeType;
    }

    public String getPurchaseChallengeReason() {
        return purchaseChallengeReason;
    }

    /**
     * A value of 0 or less is treated by the logger as not recorded.
     */
    public int getPurchaseChallengeTrial() {
        return purchaseChallengeTrail;
    }

    public String getDeviceMessagingPayloadStr() {
        return deviceMessagingPayloadStr;
    }

    public String getDeviceMessagingTopic() {
        return deviceMessagingTopic;
    }

    public String getContentId() {
        return contentId;
    }

    public String getItemTypes() {
        return itemTypes;
    }

    public String getPurchaseAsin() {
        return purchaseAsin;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDevicePaymentInstrumentType() {
        return devicePaymentInstrumentType;
    }

    /**
     * A value of 0 or less is treated by the logger as not recorded.
     */
    public int getAttempts() {
        return attempts;
    }


    /**
     * Same clock as the builder's default startTime, so end minus start is a duration in
     * milliseconds.
     */
    private static long now() {
        return System.currentTimeMillis();
    }

    public String getReceiptId() {
        return receiptId;
    }
}

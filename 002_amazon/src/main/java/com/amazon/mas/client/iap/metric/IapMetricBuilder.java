/*
 * Collects metric fields through chained setters and produces an IapMetric through create().
 * create() passes the builder to the IapMetric constructor, which reads every field through the
 * getters here. startTime defaults to the moment the builder is constructed. endTime defaults to
 * 0, which IapMetric replaces with the current time when it is created. Setters may be called in
 * any order, and each create() call captures the values held at that moment.
 */
package com.amazon.mas.client.iap.metric;

/**
 * Builder for IapMetric.
 */
public class IapMetricBuilder {

    private String type;

    private String customerId;

    private String deviceId;

    private String appAsin;

    private String appVersion;

    private String sdkVersion;

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis() in the initializer
     * unless setStartTime overrides it.
     */
    private long startTime;

    /**
     * 0 means unset; IapMetric then stamps its own creation time as the end time.
     */
    private long endTime;

    private String errorMessage;

    private String errorType;

    private String signature;

    private String requestId;

    private String stringToSign;

    private String purchaseChallengeType;

    private String purchaseChallengeReason;

    /**
     * Only values above 0 reach the fulfillment event; 0 is treated as absent.
     */
    private int purchaseChallengeTrial;

    private String orderId;

    private String devicePaymentInstrumentType;

    /**
     * Like the trial count, only positive values are written to the event.
     */
    private int attempts;

    private String purchaseAsin;

    private String receiptId;

    private String deviceMessagingPayloadStr;

    private String deviceMessagingTopic;

    private String contentId;

    private String itemTypes;

    {
        // The instance initializer runs at construction, so a metric with no explicit start time
        // measures from when its builder was made.
        startTime = System.currentTimeMillis();
    }

    public IapMetric create() {
        // Fields never set arrive in IapMetric as null or 0. The logger skips the optional ones
        // that are blank or not positive.
        return new IapMetric(this);
    }

    public String getType() {
        return type;
    }

    public IapMetricBuilder setType(String type) {
        this.type = type;
        return this;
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

    public IapMetricBuilder setAppAsin(final String appAsin) {
        this.appAsin = appAsin;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public IapMetricBuilder setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public IapMetricBuilder setSdkVersion(final String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public IapMetricBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Replaces the construction-time default, so an earlier moment can be recorded after the fact.
     */
    public IapMetricBuilder setStartTime(long time) {
        startTime = time;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Leaving this at 0 lets IapMetric use the current time. For example, a start of 1000, no end,
     * and create() at 1600 give a logged duration of 600.
     */
    public IapMetricBuilder setEndTime(long time) {
        endTime = time;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public IapMetricBuilder setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public String getErrorType() {
        return errorType;
    }

    public IapMetricBuilder setErrorType(final String errorType) {
        this.errorType = errorType;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public IapMetricBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public String getStringToSign() {
        return stringToSign;
    }

    public IapMetricBuilder setStringToSign(String stringToSign) {
        this.stringToSign = stringToSign;
        return this;
    }

    public String getPurchaseAsin() {
        return purchaseAsin;
    }

    public IapMetricBuilder setPurchaseChallengeType(String purchaseChallengeType) {
        this.purchaseChallengeType = purchaseChallengeType;
        return this;
    }

    public String getPurchaseChallengeType() {
        return purchaseChallengeType;
    }

    public IapMetricBuilder setPurchaseChallengeReason(String purchaseChallengeReason) {
        this.purchaseChallengeReason = purchaseChallengeReason;
        return this;
    }

    public String getPurchaseChallengeReason() {
        return purchaseChallengeReason;
    }

    public IapMetricBuilder setPurchaseChallengeTrial(int purchaseChallengeTrial) {
        this.purchaseChallengeTrial = purchaseChallengeTrial;
        return this;
    }

    public int getPurchaseChallengeTrial() {
        return purchaseChallengeTrial;
    }

    public IapMetricBuilder setReceiptId(final String receiptId) {
        this.receiptId = receiptId;
        return this;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public IapMetricBuilder setDeviceMessagingPayloadString(String deviceMessagingPayloadStr) {
        this.deviceMessagingPayloadStr = deviceMessagingPayloadStr;
        return this;
    }

    public String getDeviceMessagingPayloadString() {
        return deviceMessagingPayloadStr;
    }

    public IapMetricBuilder setDeviceMessagingTopic(String deviceMessagingTopic) {
        this.deviceMessagingTopic = deviceMessagingTopic;
        return this;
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

    public IapMetricBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public IapMetricBuilder setDevicePaymentInstrumentType(String devicePaymentInstrumentType) {
        this.devicePaymentInstrumentType = devicePaymentInstrumentType;
        return this;
    }

    public String getDevicePaymentInstrumentType() {
        return devicePaymentInstrumentType;
    }

    public IapMetricBuilder setAttempts(int attempts) {
        this.attempts = attempts;
        return this;
    }

    public int getAttempts() {
        return attempts;
    }
}

/*
 * Mutable holder for optional details of a metric: error type and message, fulfillment status,
 * start and end as Date values, purchase challenge details, order and receipt IDs, attempt count
 * and payment instrument type. Every setter is public and returns this, so callers can chain them
 * when filling in only the details they have. The getters are package-private, so only code in
 * this package can read the values back. Unset strings and Dates stay null, and unset ints stay 0.
 */
package com.amazon.mas.client.iap.metric;

import java.util.Date;

public class IapMetricExtendedData {

    /**
     * Like every field here, starts as null and changes only through its chained setter.
     */
    private String errorMessage;

    private String errorType;

    /**
     * indicates the fulfillment status
     */
    private String fulfillmentStatus;

    /**
     * indicates the start time
     */
    private Date startTime;

    /**
     * indicates the end time
     */
    private Date endDate;

    /**
     * reason for the challenge
     */
    private String purchaseChallengeReason;

    /**
     * indicates the nth trial for the challenge
     */
    private int purchaseChallengeTrial;

    /**
     * indicates the type of the challenge
     */
    private String purchaseChallengeType;

    /**
     * The order ID, can be null
     */
    private String orderId;

    /**
     * The Receipt Id
     */
    private String receiptId;

    /**
     * The number of attempts, can be 0.
     */
    private int attempts;

    /**
     * payInstrumentType for this metric event
     */
    private String devicePaymentInstrumentType;


    /**
     * Package-private, as are all the getters, so reads stay inside this package while writes are
     * open to any caller.
     */
    String getErrorMessage() {
        return errorMessage;
    }

    public IapMetricExtendedData setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    String getErrorType() {
        return errorType;
    }

    public IapMetricExtendedData setErrorType(String errorType) {
        this.errorType = errorType;
        return this;
    }

    /**
     * Returns a java.util.Date, unlike the long millisecond times in IapMetric, so a caller needs
     * getTime() to combine the two.
     */
    Date getStartTime() {
        return startTime;
    }

    public IapMetricExtendedData setStartTime(Date startTime) {
        this.startTime = startTime;
        return this;
    }

    /**
     * The end time is kept in the field named endDate; this getter and setEndTime are the only
     * accessors of that field.
     */
    Date getEndTime() {
        return endDate;
    }

    public IapMetricExtendedData setEndTime(Date endTime) {
        this.endDate = endTime;
        return this;
    }

    String getPurchaseChallengeReason() {
        return purchaseChallengeReason;
    }

    public IapMetricExtendedData setPurchaseChallengeReason(String purchaseChallengeReason) {
        this.purchaseChallengeReason = purchaseChallengeReason;
        return this;
    }

    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
     */
    int getPurchaseChallengeTrial() {
        return purchaseChallengeTrial;
    }

    public IapMetricExtendedData setPurchaseChallengeTrial(int purchaseChallengeTrial) {
        this.purchaseChallengeTrial = purchaseChallengeTrial;
        return this;
    }

    String getPurchaseChallengeType() {
        return purchaseChallengeType;
    }

    public IapMetricExtendedData setPurchaseChallengeType(String purchaseChallengeType) {
        this.purchaseChallengeType = purchaseChallengeType;
        return this;
    }

    String getOrderId() { return orderId; }

    public IapMetricExtendedData setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    String getReceiptId() {
        return receiptId;
    }

    public IapMetricExtendedData setReceiptId(String receiptId) {
        this.receiptId = receiptId;
        return this;
    }

    /**
     * Can be 0 either when set to 0 or when never set; both read back the same.
     */
    int getAttempts() {
        return attempts;
    }

    public IapMetricExtendedData setAttempts(int attempts) {
        this.attempts = attempts;
        return this;
    }

    String getDevicePaymentInstrumentType() { return devicePaymentInstrumentType; }

    public IapMetricExtendedData setDevicePaymentInstrumentType(String devicePaymentInstrumentType) {
        this.devicePaymentInstrumentType = devicePaymentInstrumentType;
        return this;
    }

    String getFulfillmentStatus() {
        return fulfillmentStatus;
    }

    /**
     * Any string is stored as given, including null, with no check against a set of allowed
     * statuses.
     */
    public IapMetricExtendedData setFulfillmentStatus(String fulfillmentStatus) {
        this.fulfillmentStatus = fulfillmentStatus;
        return this;
    }
}

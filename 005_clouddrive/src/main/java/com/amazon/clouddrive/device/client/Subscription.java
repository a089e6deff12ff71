/*
 * Acts as a mutable holder for one subscription's state: identifiers, plan, money amounts, renewal
 * flag, status with its dates, and period counters. It has no constructor of its own, so each
 * field starts as null, false or zero until its setter is called, and each getter returns what was
 * last set. No equals or hashCode is defined, so two instances compare by identity.
 */
package com.amazon.clouddrive.device.client;

import java.math.BigDecimal;
import java.util.Date;

public class Subscription {

    private String mSubscriptionId;

    /**
     * Plan declares no members, so this reference carries no further data by itself.
     */
    private Plan mPlan;

    /**
     * Money values use BigDecimal, which keeps exact decimal amounts without binary rounding;
     * mNextBillAmount follows the same choice.
     */
    private BigDecimal mProratedBalanceFromPlan;

    private String mBaseCurrencyCode;

    private String mMarketplaceId;

    private String mPaymentInstrumentId;

    private boolean mAutoRenewEnabled;

    /**
     * Stored as a raw long with no unit recorded here.
     */
    private long mGracePeriodBeforeCancellation;

    /**
     * SubscriptionStatus declares no members, so the status is only the object reference.
     */
    private SubscriptionStatus mSubscriptionStatus;

    /**
     * Date objects are stored and returned as the same instances, so changing a returned Date also
     * changes this subscription's value.
     */
    private Date mStatusStartDate;

    private Date mExpectedStatusEndDate;

    private Date mSubscriptionStartDate;

    private boolean mHasOpenProblems;

    private Date mContractEndDate;

    private BigDecimal mNextBillAmount;

    /**
     * Both period counters are plain longs and stay 0 until their setters run.
     */
    private long mCurrentContractPeriod;

    private long mCurrentBillingPeriod;

    // getter/setter methods

    public String getSubscriptionId() {
        return mSubscriptionId;
    }

    public void setSubscriptionId(final String subscriptionId) {
        this.mSubscriptionId = subscriptionId;
    }

    public Plan getPlan() {
        return mPlan;
    }

    public void setPlan(final Plan plan) {
        this.mPlan = plan;
    }

    public BigDecimal getProratedBalanceFromPlan() {
        return mProratedBalanceFromPlan;
    }

    public void setProratedBalanceFromPlan(final BigDecimal proratedBalanceFromPlan) {
        this.mProratedBalanceFromPlan = proratedBalanceFromPlan;
    }

    public String getMarketplaceId() {
        return mMarketplaceId;
    }

    public void setMarketplaceId(final String marketplaceId) {
        this.mMarketplaceId = marketplaceId;
    }

    public String getPaymentInstrumentId() {
        return mPaymentInstrumentId;
    }

    public void setPaymentInstrumentId(final String paymentInstrumentId) {
        this.mPaymentInstrumentId = paymentInstrumentId;
    }

    public boolean isAutoRenewEnabled() {
        return mAutoRenewEnabled;
    }

    public void setAutoRenewEnabled(final boolean autoRenewEnabled) {
        this.mAutoRenewEnabled = autoRenewEnabled;
    }

    public long getGracePeriodBeforeCancellation() {
        return mGracePeriodBeforeCancellation;
    }

    public void setGracePeriodBeforeCancellation(final long gracePeriodBeforeCancellation) {
        this.mGracePeriodBeforeCancellation = gracePeriodBeforeCancellation;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return mSubscriptionStatus;
    }

    public void setSubscriptionStatus(final SubscriptionStatus subscriptionStatus) {
        this.mSubscriptionStatus = subscriptionStatus;
    }

    public Date getStatusStartDate() {
        return mStatusStartDate;
    }

    public void setStatusStartDate(final Date statusStartDate) {
        this.mStatusStartDate = statusStartDate;
    }

    public Date getExpectedStatusEndDate() {
        return mExpectedStatusEndDate;
    }

    public void setExpectedStatusEndDate(final Date expectedStatusEndDate) {
        this.mExpectedStatusEndDate = expectedStatusEndDate;
    }

    public Date getSubscriptionStartDate() {
        return mSubscriptionStartDate;
    }

    public void setSubscriptionStartDate(final Date subscriptionStartDate) {
        this.mSubscriptionStartDate = subscriptionStartDate;
    }

    /**
     * The 'isHas' getter name maps, for bean tools, to a boolean property named hasOpenProblems.
     */
    public boolean isHasOpenProblems() {
        return mHasOpenProblems;
    }

    public void setHasOpenProblems(final boolean hasOpenProblems) {
        this.mHasOpenProblems = hasOpenProblems;
    }

    public Date getContractEndDate() {
        return mContractEndDate;
    }

    public void setContractEndDate(final Date contractEndDate) {
        this.mContractEndDate = contractEndDate;
    }

    public BigDecimal getNextBillAmount() {
        return mNextBillAmount;
    }

    public void setNextBillAmount(final BigDecimal nextBillAmount) {
        this.mNextBillAmount = nextBillAmount;
    }

    public String getBaseCurrencyCode() {
        return mBaseCurrencyCode;
    }

    public void setBaseCurrencyCode(final String baseCurrencyCode) {
        this.mBaseCurrencyCode = baseCurrencyCode;
    }

    public long getCurrentContractPeriod() {
        return mCurrentContractPeriod;
    }

    public void setCurrentContractPeriod(final long currentContractPeriod) {
        this.mCurrentContractPeriod = currentContractPeriod;
    }

    public long getCurrentBillingPeriod() {
        return mCurrentBillingPeriod;
    }

    public void setCurrentBillingPeriod(final long currentBillingPeriod) {
        this.mCurrentBillingPeriod = currentBillingPeriod;
    }

}

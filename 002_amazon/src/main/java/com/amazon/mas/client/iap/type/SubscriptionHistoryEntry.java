package com.amazon.mas.client.iap.type;

import com.amazon.mas.client.iap.util.TypeUtil;

import java.util.Date;

/**
 * Entry within a SubscriptionHistory.
 *
 */
public class SubscriptionHistoryEntry {
    /**
     * No field is validated, so any of them may be null, including status. Unlike Subscription,
     * this class is not Serializable.
     */
    final private Date startDate;
    final private Date endDate;
    final private Subscription.SubscriptionStatus status;
    final private String purchaseToken;
    final private String purchaseSignature;
    final private String receiptId;

    /**
     * @return A copy of The start date for this history entry.
     */
    public Date getStartDate() {
        return TypeUtil.copyDate(this.startDate);
    }

    /**
     * @return A copy of The end date for this history entry.
     */
    public Date getEndDate() {
        return TypeUtil.copyDate(this.endDate);
    }


    /**
     * @return The status for this history entry.
     */
    public Subscription.SubscriptionStatus getStatus() {
        return this.status;
    }

    /**
     * @return Gets the purchase token for this transaction, or null if not set.
     */
    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    /**
     * @return Gets the purchase signature for this transaction, or null if not set.
     */
    public String getPurchaseSignature() {
        return this.purchaseSignature;
    }

    /**
     * @return Gets the receipt id for this history entry, or null if not set.
     */
    public String getReceiptId() {
        return this.receiptId;
    }

    /**
     * Constructor for subscription history entry.
     */
    public SubscriptionHistoryEntry(final Builder builder) {
        // The constructor is public and performs no checks, so an entry can be built with every
        // field null. Dates pass through TypeUtil.copyDate on the way in as well as in the getters
        // documented as returning copies.
        this.startDate = TypeUtil.copyDate(builder.startDate);
        this.endDate = TypeUtil.copyDate(builder.endDate);
        this.status = builder.status;
        this.purchaseToken = builder.purchaseToken;
        this.purchaseSignature = builder.purchaseSignature;
        this.receiptId = builder.receiptId;
    }

    /**
     * Builder for creating a subscription history entry.
     *
     */
    public static class Builder {
        private Date startDate;
        private Date endDate;
        private Subscription.SubscriptionStatus status;
        private String purchaseToken;
        private String purchaseSignature;
        private String receiptId;

        /**
         * Sets the start date for the history entry.
         *
         * @param startDate
         * @return This builder.
         */
        public Builder setStartDate(final Date startDate) {
            this.startDate = startDate;
            return this;
        }

        /**
         * Sets the end date for this history entry.
         *
         * @param endDate
         * @return This builder.
         */
        public Builder setEndDate(final Date endDate) {
            this.endDate = endDate;
            return this;
        }

        /**
         * Sets the status for this history entry.
         *
         * @param status
         * @return This builder.
         */
        public Builder setSetStatus(final Subscription.SubscriptionStatus status) {
            // This is the only way to give an entry a status, which otherwise stays null.
            this.status = status;
            return this;
        }

        /**
         * Sets the purchase token for this history entry.
         *
         * @param purchaseToken
         * @return This builder.
         */
        public Builder setPurchaseToken(final String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Sets the signature for this history entry.
         *
         * @param purchaseSignature
         * @return This builder.
         */
        public Builder setPurchaseSignature(final String purchaseSignature) {
            this.purchaseSignature = purchaseSignature;
            return this;
        }

        /**
         * Sets the receiptId for this history entry.
         *
         * @param receiptId
         * @return This builder.
         */
        public Builder setReceiptId(final String receiptId) {
            this.receiptId = receiptId;
            return this;
        }

        /**
         * Builds the subscription history entry represented by this builder.
         *
         * @return The subscription history entry.
         */
        public SubscriptionHistoryEntry build() {
            // Same as passing this builder to the public constructor. Later changes to the builder
            // do not alter the built entry's strings or status.
            return new SubscriptionHistoryEntry(this);
        }
    }
}

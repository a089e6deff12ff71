package com.amazon.mas.client.iap.type;

import com.amazon.mas.client.iap.util.TypeUtil;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.Validate;

/**
 * Built only through Builder, with required fields enforced by the private constructor. Every
 * field type, including Price and ProductIdentifier, is Serializable.
 */
public class Subscription implements Serializable {
    final private String subscriptionId;
    final private ProductIdentifier appId;
    final private ProductIdentifier parentAppId;
    final private ProductIdentifier termsId;
    final private Price nextBillAmount;
    final private Date nextBillDate;
    final private SubscriptionStatus status;
    final private Date statusStartDate;
    final private boolean autorenew;

    public String getSubscriptionId() {
        return this.subscriptionId;
    }

    public ProductIdentifier getAppId() {
        return this.appId;
    }

    public ProductIdentifier getTermsId() {
        return this.termsId;
    }

    /**
     * Returns the parent id for this subscription, if not present returns null
     * @return parent subscription id
     */
    public ProductIdentifier getParentAppId() {
        return this.parentAppId;
    }

    /**
     * @return A copy of the date this subscription's status began.
     */
    public Date getStatusStartDate() {
        // The constructor stores dates as given to the builder, and only these getters pass them
        // through TypeUtil.copyDate.
        return TypeUtil.copyDate(this.statusStartDate);
    }

    /**
     * @return A copy of the date that the next bill for this subscription is due.
     */
    public Date getNextBillDate() {
        return TypeUtil.copyDate(this.nextBillDate);
    }

    /**
     * @return Price of the next bill of this subscription.
     */
    public Price getNextBillAmount() {
        return this.nextBillAmount; // Price is immutable
    }

    /**
     * @return The status of this subscription.
     */
    public SubscriptionStatus getStatus() {
        return this.status;
    }

    /**
     *
     * @return The auto renews status of this subscription
     */
    public boolean getAutorenew(){
      return this.autorenew;
    }

    /**
     * Constructor for validating and setting items in the Builder pattern.
     *
     * @param builder
     */
    private Subscription(final Builder builder) {
        // Required: subscriptionId non-empty, and appId, termsId and status non-null. A failure
        // throws IllegalArgumentException before any field is set. The appId message reads "id" to
        // match setId.
        Validate.notEmpty(builder.subscriptionId, String.format("%s can not be null.", "subscriptionId"));
        Validate.notNull(builder.appId, String.format("%s can not be null.", "id"));
        Validate.notNull(builder.termsId, String.format("%s can not be null.", "termsId"));
        Validate.notNull(builder.status, String.format("%s can not be null.", "status"));
        this.subscriptionId = builder.subscriptionId;
        this.autorenew = builder.autorenew;
        this.appId = builder.appId;
        // parentAppId, nextBillAmount, nextBillDate and statusStartDate are optional and may stay
        // null.
        this.parentAppId = builder.parentAppId;
        this.termsId = builder.termsId;
        this.nextBillAmount = builder.nextBillAmount;
        this.nextBillDate = builder.nextBillDate;
        this.status = builder.status;
        this.statusStartDate = builder.statusStartDate;
    }

    /**
     * Represents the enumerated status of a subscription.
     *
     */
    public static enum SubscriptionStatus {
        Pending, Active, Paused, Cancelled, Unknown;

        /**
         * Returns the Enum for a given String
         *
         * @param val
         *            The name of the desired enum.
         * @return Returns the SubscriptionStatus or Unknown.
         */
        public static SubscriptionStatus toEnum(final String val) {
            // Matching is case-sensitive on the constant name: "Active" gives Active, but "active"
            // or "ACTIVE" give Unknown. Both the initial value and the catch yield Unknown, so no
            // exception escapes.
            SubscriptionStatus locStatus = Unknown;
            try {
                // valueOf throws for null and for names that are not a status.
                locStatus = valueOf(val);
            } catch (final Exception ex) {
                locStatus = Unknown;
            }
            return locStatus;
        }
    }

    /**
     * Builder for creating a subscription.
     *
     */
    public static class Builder {
        /**
         * Setters do no checks. build() validates through the private constructor and may be
         * called more than once, each time reading the current values.
         */
        private String subscriptionId;
        /**
         * A primitive, so it stays false unless setAutoRenew(true) is called.
         */
        private boolean autorenew;
        private ProductIdentifier appId;
        private ProductIdentifier parentAppId;
        private ProductIdentifier termsId;
        private Price nextBillAmount;
        private Date nextBillDate;
        private SubscriptionStatus status;
        private Date statusStartDate;

        /**
         * Sets the SubscriptionID identifier (required).
         *
         * @param id
         *            The subscription ID.
         * @return This builder.
         */
        public Builder setSubscriptionId(final String id) {
            this.subscriptionId = id;
            return this;
        }

        /**
         * Sets the AppID of the subscription (required).
         */
        public Builder setId(final ProductIdentifier id) {
            this.appId = id;
            return this;
        }

        /**
         * Sets the TermsId for the AppId of this subscription.
         *
         * @param id
         *            The TermsId to set (required).
         * @return This builder.
         */
        public Builder setTermsId(final ProductIdentifier id) {
            this.termsId = id;
            return this;
        }

        /**
         * Sets the parent AppID of the subscription (optional).
         */
        public Builder setParentAppId(final ProductIdentifier id) {
            this.parentAppId = id;
            return this;
        }

        /**
         * Sets the date this subscription's status began (optional).
         *
         * @param statsDate
         *            The date to set.
         * @return This builder.
         */
        public Builder setStatusStartDate(final Date statsDate) {
            this.statusStartDate = statsDate;
            return this;
        }

        /**
         * Sets the date the next bill occurs for this subscription (optional).
         *
         * @param billDate
         *            The date to set.
         * @return This builder.
         */
        public Builder setNextBillDate(final Date billDate) {
            this.nextBillDate = billDate;
            return this;
        }

        /**
         * Sets the amount of the next bill for this subscription (optional).
         *
         * @param billAmount
         *            The price of the next bill.
         * @return This builder.
         */
        public Builder setNextBillAmount(final Price billAmount) {
            this.nextBillAmount = billAmount;
            return this;
        }

        /**
         * Sets the status of this subscription (required).
         *
         * @param locStatus
         *            The status to set.
         * @return This builder.
         */
        public Builder setStatus(final SubscriptionStatus locStatus) {
            this.status = locStatus;
            return this;
        }

        /**
         * Sets the auto renew status of this subscription
         *
         * @param autoRenew
         * @return This builder
         */
        public Builder setAutoRenew(final boolean autoRenew) {
            this.autorenew = autoRenew;
            return this;
        }

        /**
         * Builds the subscription represented by this builder.
         *
         * @return The subscription.
         */
        public Subscription build() {
            // Throws IllegalArgumentException when a required field is missing or empty.
            return new Subscription(this);
        }
    }
}

/*
 * Immutable customer entitlement created through the nested Builder, whose build() runs the
 * private constructor's checks and copies the values into final fields. asin must be non-empty,
 * and status and dateAcquired must be non-null. Purchase token, signature, receipt id and cancel
 * date are optional. EntitlementStatus.toEnum turns a status string into Active, Revoked or
 * Unknown.
 */
package com.amazon.mas.client.iap.type;

import com.amazon.mas.client.iap.util.TypeUtil;

import java.util.Date;

import org.apache.commons.lang.Validate;

/**
 * This represents a customer entitlement.
 * 
 */

public class Entitlement {

    /**
     * Represents the asin of the thing.
     */
    protected final String asin;

    /**
     * Represents the status of the entitlement.
     */
    protected final EntitlementStatus status;

    /**
     * Represents the purchase token.
     */
    protected final String purchaseToken;

    /**
     * The purchase signature.
     */
    protected final String purchaseSignature;

    /**
     * Represents the receipt id.
     */
    protected final String receiptId;

    /**
     * Represents the date the thing was bought.
     */
    protected final Date dateAcquired;

    /**
     * Represents the date the thing was canceled.
     */
    protected final Date cancelDate;

    /**
     * Builder for building the Entitlement
     */
    public static class Builder {
        /**
         * Builder fields start as null. Setters only store values and return this for chaining;
         * checks wait for build().
         */
        private String asin;
        private EntitlementStatus status;
        private Date dateAcquired;
        private String purchaseSignature;
        private String purchaseToken;
        private String receiptId;
        private Date cancelDate;

        public Builder setAsin(final String asin) {
            this.asin = asin;
            return this;
        }

        public Builder setDateAcquired(final Date dateAcquired) {
            this.dateAcquired = dateAcquired;
            return this;
        }

        /**
         * The parameter is named signature but fills purchaseSignature.
         */
        public Builder setPurchaseSignature(final String signature) {
            this.purchaseSignature = signature;
            return this;
        }

        public Builder setStatus(final EntitlementStatus status) {
            this.status = status;
            return this;
        }

        public Builder setPurchaseToken(final String token) {
            this.purchaseToken = token;
            return this;
        }

        public Builder setReceiptId(final String receiptId) {
            this.receiptId = receiptId;
            return this;
        }

        public Builder setCancelDate(final Date cancelDate) {
            this.cancelDate = cancelDate;
            return this;
        }

        public Entitlement build() {
            return new Entitlement(this);
        }
    }

    /**
     * Only Builder can instantiate the class
     * 
     * @param builder
     */
    private Entitlement(final Builder builder) {
        // asin must be neither null nor empty, so "" fails despite the message. Then status and
        // dateAcquired must be non-null. The first failure throws IllegalArgumentException before
        // any field is assigned.
        Validate.notEmpty(builder.asin, String.format("%s can not be null.", "asin"));
        Validate.notNull(builder.status, String.format("%s can not be null.", "status"));
        Validate.notNull(builder.dateAcquired, String.format("%s can not be null.", "dateAcquired"));

        this.asin = builder.asin;
        this.status = builder.status;
        // dateAcquired goes through TypeUtil.copyDate, while cancelDate and the string fields are
        // assigned directly.
        this.dateAcquired = TypeUtil.copyDate(builder.dateAcquired);
        this.purchaseToken = builder.purchaseToken;
        this.purchaseSignature = builder.purchaseSignature;
        this.receiptId = builder.receiptId;
        this.cancelDate = builder.cancelDate;
    }

    public String getAsin() {
        return this.asin;
    }

    /**
     * Returns the stored dateAcquired reference itself, without passing it through copyDate on the
     * way out.
     */
    public Date getDateAcquired() {
        return this.dateAcquired;
    }

    public String getPurchaseSignature() {
        return this.purchaseSignature;
    }

    public EntitlementStatus getStatus() {
        return this.status;
    }

    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    public String getReceiptId() {
        return this.receiptId;
    }

    /**
     * May be null, since cancelDate is optional.
     */
    public Date getCancelDate() {
        return this.cancelDate;
    }

    /**
     * This denotes the entitlement status.
     */
    public static enum EntitlementStatus {
        Active, Revoked, Unknown;
        /**
         * Exact, case-sensitive name lookup: "Active" gives Active, while "ACTIVE", any other text
         * or null make valueOf throw and yield Unknown.
         */
        public static EntitlementStatus toEnum(final String value) {
            EntitlementStatus status = Unknown;

            try {
                status = EntitlementStatus.valueOf(value);
            } catch (Exception e) {
                status = Unknown;
            }

            return status;
        }
    }
}

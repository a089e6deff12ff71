package com.amazon.mas.client.iap.physical.type;

import java.io.Serializable;
import java.util.Date;

/**
 * A receipt from a purchase of a physical product.
 * <p>
 * Instances are created with {@link Builder}.
 *
 */
public class PhysicalPurchaseReceipt implements Serializable {

    /**
     * The status of this receipt.
     */
    private final PhysicalReceiptStatus status;

    /**
     * The date that the user made the purchase.
     */
    private final Date purchaseDate;

    /**
     * The date that the user canceled the product.
     */
    private final Date canceledDate;

    /**
     * The date that the corresponding order was last updated.
     */
    private final Date lastUpdatedDate;

    /**
     * The id of a line item.
     */
    private final String lineItemId;

    /**
     * The order id.
     */
    private final String orderId;

    /**
     * The quantity of the purchase.
     */
    private final long quantity;

    /**
     * The verification signature of the receipt.
     */
    private final String verificationSignature;

    /**
     * The verification token of the receipt.
     */
    private final String verificationToken;

    /**
     * Asin of Buyable Product.
     */
    private final String asin;

    /**
     * The receipt ID.
     */
    private final String receiptId;

    /**
     * Asin of parent product of current buyable product.
     */
    private final String parentProductAsin;

    /**
     * Builder for {@link PhysicalPurchaseReceipt}.
     *
     */
    public static class Builder {
        /**
         * Unset fields keep Java defaults: null for objects and 0 for quantity. build() does no
         * checks, so any field of a receipt may be null.
         */
        private PhysicalReceiptStatus status;
        private Date purchaseDate;
        private Date canceledDate;
        private Date lastUpdatedDate;
        private String lineItemId;
        private String orderId;
        private long quantity;
        private String verificationSignature;
        private String verificationToken;
        private String asin;
        private String receiptId;
        private String parentProductAsin;

        /**
         * Sets the Asin.
         *
         * @param asin
         * @return this builder
         */
        public Builder setAsin(String asin) {
            this.asin = asin;
            return this;
        }

        /**
         * Sets the Parent Product Asin.
         *
         * @param parentProductAsin
         * @return this builder
         */
        public Builder setParentProductAsin(String parentProductAsin) {
            this.parentProductAsin = parentProductAsin;
            return this;
        }

        /**
         * Sets the Receipt Id.
         *
         * @param receiptId
         * @return this builder
         */
        public Builder setReceiptId(String receiptId) {
            this.receiptId = receiptId;
            return this;
        }

        /**
         * Sets the Purchase Date.
         *
         * @param purchaseDate
         * @return this builder
         */
        public Builder setPurchaseDate(Date purchaseDate) {
            this.purchaseDate = purchaseDate;
            return this;
        }

        /**
         * Sets the Cancelled Date.
         *
         * @param canceledDate
         * @return this builder
         */
        public Builder setCanceledDate(Date canceledDate) {
            this.canceledDate = canceledDate;
            return this;
        }

        /**
         * Sets the Last Updated Date.
         *
         * @param lastUpdatedDate
         * @return this builder
         */
        public Builder setLastUpdatedDate(Date lastUpdatedDate) {
            this.lastUpdatedDate = lastUpdatedDate;
            return this;
        }

        /**
         * Sets the Status.
         *
         * @param status
         * @return this builder
         */
        public Builder setStatus(PhysicalReceiptStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Sets the LineItemId.
         *
         * @param lineItemId
         * @return this builder
         */
        public Builder setLineItemId(String lineItemId) {
            this.lineItemId = lineItemId;
            return this;
        }

        /**
         * Sets the OrderId.
         *
         * @param orderId
         * @return this builder
         */
        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * Sets the Quantity.
         *
         * @param quantity
         * @return this builder
         */
        public Builder setQuantity(long quantity) {
            this.quantity = quantity;
            return this;
        }

        /**
         * Sets the Verification Signature.
         *
         * @param verificationSignature
         * @return this builder
         */
        public Builder setVerificationSignature(String verificationSignature) {
            this.verificationSignature = verificationSignature;
            return this;
        }

        /**
         * Sets the Verification Token.
         *
         * @param verificationToken
         * @return this builder
         */
        public Builder setVerificationToken(String verificationToken) {
            this.verificationToken = verificationToken;
            return this;
        }

        /**
         * Each call makes a new receipt from the current builder values. Setter calls made
         * afterwards do not change receipts already built, so one builder can make several
         * receipts.
         */
        public PhysicalPurchaseReceipt build() {
            return new PhysicalPurchaseReceipt(this);
        }
    }

    /**
     * Every builder field is copied here. A field added to Builder but not copied stays null or 0
     * in the receipt.
     */
    private PhysicalPurchaseReceipt(Builder builder) {
        this.status = builder.status;
        // The Date objects are stored by reference, not copied. Changing a Date after passing it
        // in, or after getting it back from a getter, changes this receipt.
        this.purchaseDate = builder.purchaseDate;
        this.canceledDate = builder.canceledDate;
        this.lastUpdatedDate = builder.lastUpdatedDate;
        this.lineItemId = builder.lineItemId;
        this.orderId = builder.orderId;
        this.quantity = builder.quantity;
        this.verificationSignature = builder.verificationSignature;
        this.verificationToken = builder.verificationToken;
        this.asin = builder.asin;
        this.receiptId = builder.receiptId;
        this.parentProductAsin = builder.parentProductAsin;
    }

    /**
     * This is null when setStatus was never called; it does not fall back to Unknown.
     */
    public PhysicalReceiptStatus getStatus() {
        return status;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public Date getCanceledDate() {
        return canceledDate;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getLineItemId() {
        return lineItemId;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * This is 0 when setQuantity was never called.
     */
    public long getQuantity() {
        return quantity;
    }

    public String getVerificationSignature() {
        return verificationSignature;
    }

    public String getVerificationToken() {
        return verificationToken;
    }

    public String getAsin() {
        return asin;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getParentProductAsin() {
        return parentProductAsin;
    }

    /**
     * The output is name=value pairs joined by commas, in field order, and a null field prints as
     * "null". For example:
     * "status=Active,purchaseDate=...,canceledDate=null,...,parentProductAsin=null".
     */
    @Override
    public String toString() {
        final String statusDesc = "status=" + status;
        final String purchaseDateDesc = "purchaseDate="
                + purchaseDate;
        final String cancelDateDesc = "canceledDate=" + canceledDate;
        final String lastUpdateDesc = "lastUpdatedDate=" + lastUpdatedDate;
        final String lineItemIdDesc = "lineItemId=" + lineItemId;
        final String orderIdDesc = "orderId=" + orderId;
        final String quantityDesc = "quantity=" + quantity;
        final String verificationSignatureDesc = "verificationSignature=" + verificationSignature;
        final String verificationTokenDesc = "verificationToken=" + verificationToken;
        final String asinDesc = "asin=" + asin;
        final String receiptIdDesc = "receiptId=" + receiptId;
        final String parentProductAsinDesc = "parentProductAsin=" + parentProductAsin;
        return statusDesc + ","
                + purchaseDateDesc + ","
                + cancelDateDesc + ","
                + lastUpdateDesc + ","
                + lineItemIdDesc + ","
                + orderIdDesc  + ","
                + quantityDesc  + ","
                + verificationSignatureDesc + ","
                + verificationTokenDesc + ","
                + asinDesc + ","
                + receiptIdDesc + ","
                + parentProductAsinDesc;
    }
}

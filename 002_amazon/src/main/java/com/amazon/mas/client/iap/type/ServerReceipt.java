package com.amazon.mas.client.iap.type;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.Validate;

/**
 * Defines a server-side receipt. Utilizes the Builder pattern to simplify building while keeping the object
 * immutable.
 */
public class ServerReceipt implements Serializable {
    /**
     * Every field type (String, ProductIdentifier, IAPItemType, Date) is Serializable, which
     * serializing a receipt depends on.
     */
    final private String receiptId;
    final private ProductIdentifier productId;
    final private String sku;
    final private ProductIdentifier appId;
    final private String customerId;
    final private String deviceId;
    final private IAPItemType productType;
    final private Date purchaseDate;
    final private Date cancelDate;
    final private Date fulfillmentDate;
    final private Date deliveryDate;
    final private String purchaseToken;
    final private String signature;

    /**
     * Setters do no checks and can be called in any order, and build() does the validation. Each
     * call to build() reads the builder's current values.
     */
    public static class Builder {
        private String receiptId;
        private ProductIdentifier productId;
        private String sku;
        private ProductIdentifier appId;
        private String customerId;
        private String deviceId;
        /**
         * IAPItemType.Unknown passes the receipt constructor's non-null check.
         */
        private IAPItemType productType;
        private Date purchaseDate;
        private Date cancelDate;
        private Date fulfillmentDate;
        private Date deliveryDate;
        private String purchaseToken;
        private String signature;

        public Builder setReceiptId(final String id) {
            this.receiptId = id;
            return this;
        }

        public Builder setProductId(final ProductIdentifier id) {
            this.productId = id;
            return this;
        }

        public Builder setSku(final String id) {
            this.sku = id;
            return this;
        }

        public Builder setAppId(final ProductIdentifier id) {
            this.appId = id;
            return this;
        }

        public Builder setCustomerId(final String id) {
            this.customerId = id;
            return this;
        }

        public Builder setDeviceId(final String id) {
            this.deviceId = id;
            return this;
        }

        public Builder setProductType(final IAPItemType type) {
            this.productType = type;
            return this;
        }

        public Builder setPurchaseDate(final Date date) {
            this.purchaseDate = date;
            return this;
        }

        public Builder setCancelDate(final Date date) {
            this.cancelDate = date;
            return this;
        }

        public Builder setFulfillmentDate(final Date date) {
            this.fulfillmentDate = date;
            return this;
        }

        public Builder setDeliveryDate(final Date date) {
            this.deliveryDate = date;
            return this;
        }

        public Builder setPurchaseToken(final String token) {
            this.purchaseToken = token;
            return this;
        }

        public Builder setSignature(final String locSignature) {
            this.signature = locSignature;
            return this;
        }

        /**
         * Throws IllegalArgumentException if a required field is missing or empty.
         */
        public ServerReceipt build() {
            return new ServerReceipt(this);
        }

    }

    /**
     * Validates and copies the values of the builder.
     *
     * @param builder
     *            The builder holding the receipt's values
     */
    private ServerReceipt(final Builder builder) {
        // Required non-empty: receiptId, sku, customerId, deviceId, signature. Required non-null:
        // productId, appId, productType, purchaseDate. cancelDate, fulfillmentDate, deliveryDate
        // and purchaseToken may be null.
        Validate.notEmpty(builder.receiptId, String.format("%s can not be null.", "receiptId"));
        Validate.notNull(builder.productId, String.format("%s can not be null.", "productId"));
        Validate.notEmpty(builder.sku, String.format("%s can not be null.", "sku"));
        Validate.notNull(builder.appId, String.format("%s can not be null.", "appId"));
        Validate.notEmpty(builder.customerId, String.format("%s can not be null.", "customerId"));
        Validate.notEmpty(builder.deviceId, String.format("%s can not be null.", "deviceId"));
        Validate.notNull(builder.productType, String.format("%s can not be null.", "productType"));
        Validate.notNull(builder.purchaseDate, String.format("%s can not be null.", "purchaseDate"));
        Validate.notEmpty(builder.signature, String.format("%s can not be null.", "signature"));
        // All checks run before any field is assigned, so a failed build produces no receipt.
        // Dates are stored as the same instances the builder held.
        this.receiptId = builder.receiptId;
        this.productId = builder.productId;
        this.sku = builder.sku;
        this.appId = builder.appId;
        this.customerId = builder.customerId;
        this.deviceId = builder.deviceId;
        this.productType = builder.productType;
        this.purchaseDate = builder.purchaseDate;
        this.cancelDate = builder.cancelDate;
        this.fulfillmentDate = builder.fulfillmentDate;
        this.deliveryDate = builder.deliveryDate;
        this.purchaseToken = builder.purchaseToken;
        this.signature = builder.signature;
    }

    /**
     * Access to a unique id for the purchase.
     *
     * @return The unique id.
     */
    public String getReceiptId() {
        return this.receiptId;
    }

    /**
     * @return The product id of the purchased item.
     */
    public ProductIdentifier getProductId() {
        return this.productId;
    }

    /**
     * @return The SKU of the purchased item.
     */
    public String getSku() {
        return this.sku;
    }

    /**
     *
     * @return The app id for this purchase.
     */
    public ProductIdentifier getAppId() {
        return this.appId;
    }

    /**
     * Access to the productType within this globally unique item.
     *
     * @return The type of the item being purchased.
     */
    public IAPItemType getProductType() {
        return this.productType;
    }

    /**
     * @return The purchase date of this item.
     */
    public Date getPurchaseDate() {
        return this.purchaseDate;
    }

    /**
     * @return The cancel date, if it exists
     */
    public Date getCancelDate() {
        return this.cancelDate;
    }

    /**
     * @return The token of this purchase, if set.
     */
    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    /**
     * @return The signature of this receipt.
     */
    public String getSignature() {
        return this.signature;
    }

}

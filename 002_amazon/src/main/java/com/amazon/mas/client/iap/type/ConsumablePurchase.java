/*
 * Immutable, serializable record of a consumable purchase, built through the nested Builder.
 * build() hands the builder to the private constructor, which requires receipt id, product id,
 * sku, app id, customer id, purchase date and signature, then copies every field. Order id, the
 * fulfillment, cancel and delivery dates, purchase token and request id are optional and may stay
 * null.
 */
package com.amazon.mas.client.iap.type;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.Validate;

/**
 * This represents a consumable purchase.
 * 
 */
public class ConsumablePurchase implements Serializable {

	/**
	 * Receipt id.
	 */
	private final String receiptId;

	/**
	 * Represents the product identification.
	 */
	private final ProductIdentifier productId;

	/**
	 * Represents the sku of the thing.
	 */
	private final String sku;

	/**
	 * Represents the order id.
	 */
	private final String orderId;

	/**
	 * Represents the app id.
	 */
	private final ProductIdentifier appId;

	/**
	 * Represents the customer id.
	 */
	private final String customerId;

	/**
	 * Represents the purchase date.
	 */
	private final Date purchaseDate;

	/**
	 * Represents the fulfillment date.
	 */
	private final Date fulfillmentDate;

	/**
	 * Represents the cancel date.
	 */
	private final Date cancelDate;

	/**
	 * Represents the delivery date.
	 */
	private final Date deliveryDate;

	/**
	 * Represents the purchase token.
	 */
	private final String purchaseToken;

	/**
	 * Purchase Signature.
	 */
	private final String signature;

	/**
	 * Request id.
	 */
	private final String requestId;

	/**
	 * Collects values through chained setters without any checks; all validation happens when
	 * build() runs. Fields left unset stay null.
	 */
	public static class Builder {

		private String receiptId;

		private ProductIdentifier productId;

		private String sku;

		private String orderId;

		private ProductIdentifier appId;

		private String customerId;

		private Date purchaseDate;

		private Date fulfillmentDate;

		private Date cancelDate;

		private Date deliveryDate;

		private String purchaseToken;

		private String signature;

		private String requestId;

		public Builder setReceiptId(final String receiptId) {
			this.receiptId = receiptId;
			return this;
		}

		public Builder setProductId(final ProductIdentifier productId) {
			this.productId = productId;
			return this;
		}

		public Builder setSku(final String sku) {
			this.sku = sku;
			return this;
		}

		public Builder setOrderId(final String orderId) {
			this.orderId = orderId;
			return this;
		}

		public Builder setAppId(final ProductIdentifier appId) {
			this.appId = appId;
			return this;
		}

		public Builder setCustomerId(final String customerId) {
			this.customerId = customerId;
			return this;
		}

		public Builder setPurchaseDate(final Date purchaseDate) {
			this.purchaseDate = purchaseDate;
			return this;
		}

		public Builder setFulfillmentDate(final Date fulfillmentDate) {
			this.fulfillmentDate = fulfillmentDate;
			return this;
		}

		public Builder setCancelDate(final Date cancelDate) {
			this.cancelDate = cancelDate;
			return this;
		}

		public Builder setDeliveryDate(final Date deliveryDate) {

			this.deliveryDate = deliveryDate;
			return this;
		}

		/**
		 * The parameter is named token but fills purchaseToken, which getPurchaseToken reads back.
		 */
		public Builder setPurchaseToken(final String token) {
			this.purchaseToken = token;
			return this;
		}

		public Builder setSignature(final String signature) {
			this.signature = signature;
			return this;
		}
		
		public Builder setRequestId(final String requestId) {
		    this.requestId = requestId;
		    return this;
		}

		/**
		 * Throws IllegalArgumentException from Validate when a required field is missing or empty.
		 */
		public ConsumablePurchase build() {
			return new ConsumablePurchase(this);
		}
	}

	/**
	 * The strings receiptId, sku, customerId and signature must be neither null nor empty, and
	 * productId, appId and purchaseDate must be non-null. The first failed check throws
	 * IllegalArgumentException and nothing is assigned. For example, a signature of "" fails even
	 * when every other field is set.
	 */
	private ConsumablePurchase(final Builder builder) {
		Validate.notEmpty(builder.receiptId, String.format("%s can not be null.", "receiptId"));
		Validate.notNull(builder.productId, String.format("%s can not be null.", "productId"));
		Validate.notEmpty(builder.sku, String.format("%s can not be null.", "sku"));
		Validate.notNull(builder.appId, String.format("%s can not be null.", "appId"));
		Validate.notEmpty(builder.customerId, String.format("%s can not be null.", "customerId"));
		Validate.notNull(builder.purchaseDate, String.format("%s can not be null.", "purchaseDate"));
		Validate.notEmpty(builder.signature, String.format("%s can not be null.", "signature"));

		this.receiptId = builder.receiptId;
		this.productId = builder.productId;
		this.sku = builder.sku;
		// orderId is not checked and may be null.
		this.orderId = builder.orderId;
		this.appId = builder.appId;
		this.customerId = builder.customerId;
		// Dates are stored as passed in, so the getters return those same Date objects. Unlike
		// Entitlement's acquisition date, they do not go through TypeUtil.copyDate.
		this.purchaseDate = builder.purchaseDate;
		this.fulfillmentDate = builder.fulfillmentDate;
		this.cancelDate = builder.cancelDate;
		this.deliveryDate = builder.deliveryDate;
		this.purchaseToken = builder.purchaseToken;
		this.signature = builder.signature;
		this.requestId = builder.requestId;
	}

	public String getReceiptId() {
		return this.receiptId;
	}

	public ProductIdentifier getProductId() {
		return this.productId;
	}

	public String getSku() {
		return this.sku;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public ProductIdentifier getAppId() {
		return this.appId;
	}

	public String getCustomerId() {
		return this.customerId;
	}

	/**
	 * Never null for a built instance, whereas the fulfillment, cancel and delivery dates may be
	 * null.
	 */
	public Date getPurchaseDate() {
		return this.purchaseDate;
	}

	public Date getFulfillmentDate() {
		return this.fulfillmentDate;
	}

	public Date getCancelDate() {
		return this.cancelDate;
	}

	public Date getDeliveryDate() {
		return this.deliveryDate;
	}

	public String getPurchaseToken() {
		return this.purchaseToken;
	}

	public String getSignature() {
		return this.signature;
	}
	
	/**
	 * May be null, because requestId is optional.
	 */
	public String getRequestId() {
	    return this.requestId;
	}
}

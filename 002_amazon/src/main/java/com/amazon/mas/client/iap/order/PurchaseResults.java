package com.amazon.mas.client.iap.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.util.StringUtils;

/**
 * The results of a purchase request. Every result has an OrderStatus that
 * signals the completion of the order as a whole and a FulfillmentStatus that
 * signals the success of providing access to the item.
 */
public class PurchaseResults implements Parcelable, IapPurchaseResults {

	private final static Logger Log = Logger.getLogger(PurchaseResults.class);

	/**
	 * Creates instances through readFromParcel, so unknown status names arrive as Unknown rather
	 * than failing.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public PurchaseResults createFromParcel(final Parcel source) {
			return PurchaseResults.readFromParcel(source);
		}

		@Override
		public PurchaseResults[] newArray(final int size) {
			return new PurchaseResults[size];
		}
	};

	/**
	 * Enumeration of possible order statuses.
	 */
	public static enum OrderStatus {
		Success, 
		AvailabilityError, 
		AlreadyEntitledError, 
		PriceConsistencyError, 
		VersionConsistencyError, 
		BillingAddressError, 
		PaymentInstrumentError, 
		OrderCreationError, 
		GeoLocationError, 
		UndefinedError, 
		WebServiceError, 
		WorkflowError, 
		InvalidItemError, 
		ZeroesEligibilityError, 
		ZeroesServiceError,
		Unknown;
		
		/**
		 * Never throws. A null or unrecognized name is logged and mapped to Unknown, which also
		 * covers the NullPointerException that valueOf raises for null.
		 */
		public static OrderStatus toEnum(String s) {
			OrderStatus out = null;
			try {
				out = OrderStatus.valueOf(s);
			} catch (Exception e) {
				Log.e("Error converting OrderStatus : " + s, e);
				out = OrderStatus.Unknown;
			}
			return out;
		}
	}

	/**
	 * Enumeration of possible fulfillment statuses.
	 */
	public static enum FulfillmentStatus {
		Success, 
		FulfillmentError, 
		UndefinedError, 
		WebServiceError, 
		WorkflowError, 
        Unknown;
		
		/**
		 * Blank input maps to Unknown without logging. A non-blank unrecognized name is logged,
		 * then mapped to Unknown.
		 */
		public static FulfillmentStatus toEnum(String s) {
			FulfillmentStatus out = null;
			try {
				if (StringUtils.isBlank(s)) {
					out = FulfillmentStatus.Unknown;
				} else {
					out = FulfillmentStatus.valueOf(s);
				}
			} catch (Exception e) {
				Log.e("Error converting FulfillmentStatus : " + s, e);
				out = FulfillmentStatus.Unknown;
			}
			return out;
		}
	}

	private final OrderStatus orderStatus;
	private final FulfillmentStatus fulfillmentStatus;
	private final String orderId;
	private final String errorMessage;
	private final String displayMessageKey;

    /**
     * Constructor that includes the display message key.
     * @param orderStatus the order status
     * @param fulfillmentStatus the fulfillment status
     * @param orderId the order ID
     * @param errorMessage the error message.
     * @param displayMessageKey the display message key.
     */
	public PurchaseResults(
	        final OrderStatus orderStatus,
	        final FulfillmentStatus fulfillmentStatus,
            final String orderId,
            final String errorMessage,
            final String displayMessageKey) {
		// Both statuses are required because writeToParcel calls toString on them unguarded.
		Assert.notNull(String.format("%s can not be null.", "orderStatus"),
				orderStatus);
		Assert.notNull(
				String.format("%s can not be null.", "fulfillmentStatus"),
				fulfillmentStatus);

		this.orderStatus = orderStatus;
		this.fulfillmentStatus = fulfillmentStatus;
		this.orderId = orderId;
		this.errorMessage = errorMessage;
		this.displayMessageKey = displayMessageKey;
	}

	/**
	 * Constructor.
	 * 
	 * @param orderStatus
	 *            the orderStatus value.
	 * @param fulfillmentStatus
	 *            the fulfillment Status
	 * @param orderId
	 *            the serialized identifier for the order.
	 * @param errorMessage
	 *            the error message, if any.
	 */
	public PurchaseResults(final OrderStatus orderStatus,
            final FulfillmentStatus fulfillmentStatus, final String orderId,
            final String errorMessage) {
	    // Leaves the display message key null.
	    this(orderStatus, fulfillmentStatus, orderId, errorMessage, null);
	}

	/**
	 * @return Getter
	 */
	@Override
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @return Getter
	 */
	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	/**
	 * @return The display message key.
	 */
	public String getDisplayMessageKey() {
		return this.displayMessageKey;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Enums are written by constant name. A renamed or removed constant makes older parcels
		// read back as Unknown.
		dest.writeString(orderStatus.toString());
		dest.writeString(fulfillmentStatus.toString());
		dest.writeString(this.orderId);
		dest.writeString(this.errorMessage);
		dest.writeString(this.displayMessageKey);

	}

	public static PurchaseResults readFromParcel(Parcel in) {

		// Java evaluates arguments left to right, so the five reads happen in the order
		// writeToParcel wrote them. Reordering the arguments would swap fields.
		return new PurchaseResults(OrderStatus.toEnum(in.readString()),
				FulfillmentStatus.toEnum(in.readString()), in.readString(),
				in.readString(), in.readString());

	}
}

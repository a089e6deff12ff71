package com.amazon.mas.client.metrics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the attribute set of one fulfillment event. Every value is stored as a string. Each with*
 * call returns this for chaining, and a repeated call with the same key replaces the earlier
 * value.
 */
public class FulfillmentEvent {

	private static final String TAG = FulfillmentEvent.class.getSimpleName();

	/**
	 * Created in the constructor, so it is never null afterwards. Holds string values only;
	 * additionalAttributes is itself a serialized JSON object kept as one string.
	 */
	private JSONObject attributes;

	/**
	 * Returns the very object the event writes into. Later with* calls show up in it, and changes
	 * made through it alter this event.
	 */
	public synchronized JSONObject toAttributesJSON() {
		return attributes;
	}

	private void put(final String key, final String value) {
		try {
			// A null value goes to put(String, Object), which in org.json removes the key rather
			// than storing null.
			attributes.put(key, value);
		} catch (JSONException e) {
			// Keys are non-null constants and values are strings. The checked exception is
			// rethrown unchecked so that no builder method has to declare it.
			Log.e(TAG, "\"impossible\" JSON exception caught", e);
			throw new RuntimeException(e);
		}
	}

	private void put(final String key, final long value) {
		try {
			// Longs are stored as decimal text: withStartTime(1500) yields "startTime":"1500", not
			// a JSON number.
			attributes.put(key, String.valueOf(value));
		} catch (JSONException e) {
			Log.e(TAG, "\"impossible\" JSON exception caught", e);
			throw new RuntimeException(e);
		}
	}

	private void putAdditionalAttribute(final String key, final String value) {
		try {
			// in case more than one additional attribute is set for JSONObject
			JSONObject additionalAttributes;
			// optString returns "" when the key is absent, which the length check below treats as
			// no nested attributes yet.
			final String additionalAttributesString = attributes
					.optString(Attributes.ADDITIONAL_ATTRIBUTES);
			if (additionalAttributesString.trim().length() == 0) {
				additionalAttributes = new JSONObject();
			} else {
				// Stored text that is not a JSON object makes this throw before anything is
				// written back.
				additionalAttributes = new JSONObject(additionalAttributesString);
			}
			// The same key overwrites the earlier nested value, and a null value removes it.
			additionalAttributes.put(key, value);
			// Written back as a string on every call. After orderId "A" and then country "US", the
			// value is the single string {"orderId":"A","country":"US"}.
			attributes.put(Attributes.ADDITIONAL_ATTRIBUTES, additionalAttributes.toString());

		} catch (JSONException e) {
			Log.e(TAG, "\"impossible\" JSON exception occurred", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * asin and version are the only attributes set at construction. A null for either leaves that
	 * key out.
	 */
	public FulfillmentEvent(final String asin,
					 final String version) {
		try {
			attributes = new JSONObject().put(Attributes.ASIN, asin)
					.put(Attributes.VERSION, version);
		} catch (JSONException e) {
			Log.e(TAG, "\"impossible\" JSON exception occurred", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets the content id of the app purchaseItem
	 *
	 * @param contentId app purchaseItem content id
	 * @return returns this object
	 */
	public FulfillmentEvent withContentId(final String contentId) {
		put(Attributes.GOOGLE_CONTENT_ID, contentId);
		return this;
	}

	/**
	 * Sets the client version of the application
	 *
	 * @param clientVersion client version
	 * @return returns this object
	 */
	public FulfillmentEvent withClientVersion(final String clientVersion) {
		put(Attributes.CLIENT_VERSION, clientVersion);
		return this;
	}

	/**
	 * Sets the state of the MAS fulfillment
	 *
	 * @param fulfillmentEventState MAS fulfillment state
	 * @return returns this object
	 */
	public FulfillmentEvent withFulfillmentEventState(final MASLogger.FulfillmentEventState fulfillmentEventState) {
		// Stores name(), not the enum's grouped metric name, so IapConsumablePurchaseSuccess is
		// sent as "IapConsumablePurchaseSuccess". A null state throws NullPointerException.
		put(Attributes.FULFILLMENT_EVENT, fulfillmentEventState.name());
		return this;
	}

    /**
     * Takes any text under the same key, including names that are not FulfillmentEventState
     * constants.
     */
    public FulfillmentEvent withFulfillmentEventState(final String fulfillmentEvent) {
        put(Attributes.FULFILLMENT_EVENT, fulfillmentEvent);
        return this;
    }

    /**
	 * Adds the IAP ASIN of the purchaseItem
	 *
	 * @param iapAsin ASIN of the item purchased through IAP
	 * @return returns this object
	 */
	public FulfillmentEvent withIapAsin(final String iapAsin) {
		put(Attributes.IAP_ASIN, iapAsin);
		return this;
	}

	/**
	 * Sets the customer id of the app purchaseItem
	 *
	 * @param customerId customer id
	 * @return returns this object
	 */
	public FulfillmentEvent withCustomerId(final String customerId) {
		put(Attributes.CUSTOMER_ID, customerId);
		return this;
	}

	/**
	 * Sets the device id of the user
	 *
	 * @param deviceId device id
	 * @return returns this object
	 */
	public FulfillmentEvent withDeviceId(final String deviceId) {
		put(Attributes.DEVICE_ID, deviceId);
		return this;
	}

	/**
	 * Sets the device type of the user
	 *
	 * @param deviceType device type
	 * @return returns this object
	 */
	public FulfillmentEvent withDeviceType(final String deviceType) {
		put(Attributes.DEVICE_TYPE, deviceType);
		return this;
	}

	/**
	 * Sets the request id of the MAS request
	 *
	 * @param requestId MAS request id
	 * @return returns this object
	 */
	public FulfillmentEvent withRequestId(final String requestId) {
		put(Attributes.REQUEST_ID, requestId);
		return this;
	}

	/**
	 * Sets the start time time of MAS operation
	 *
	 * @param startTime start time
	 * @return returns this object
	 */
	public FulfillmentEvent withStartTime(final long startTime) {
		put(Attributes.START_TIME, startTime);
		return this;
	}

	/**
	 * Sets the end time of MAS operation
	 *
	 * @param endTime end time
	 * @return returns this object
	 */
	public FulfillmentEvent withEndTime(final long endTime) {
		put(Attributes.END_TIME, endTime);
		return this;
	}

	/**
	 * Stored on its own; nothing here derives it from startTime and endTime.
	 */
	public FulfillmentEvent withDuration(final long duration)
	{
		put(Attributes.DURATION, duration);
		return this;
	}

	/**
	 * Sets the Download Source of the app purchaseItem.
	 *
	 * @param source download source
	 * @return returns this object
	 */
	public FulfillmentEvent withDownloadSource(final String source) {
		put(Attributes.DOWNLOAD_SOURCE, source);
		return this;
	}

	/**
	 * @param errorType error type
	 * @return returns this object
	 */
	public FulfillmentEvent withErrorType(final String errorType) {
		put(Attributes.ERROR_TYPE, errorType);
		return this;
	}

	/**
	 * @param errorDescription error description
	 * @return returns this object
	 */
	public FulfillmentEvent withErrorDescription(final String errorDescription) {
		put(Attributes.ERROR_DESCRIPTION, errorDescription);
		return this;
	}

	/**
	 * Sets the network type of the user.
	 *
	 * @param networkType network type
	 * @return returns this object
	 */
	public FulfillmentEvent withNetworkType(final String networkType) {
		put(Attributes.NETWORK_TYPE, networkType);
		return this;
	}

	/**
	 * Sets the downloaded size of the OTA package
	 *
	 * @param downloadedSize downloaded size of the OTA package
	 * @return returns this object
	 */
	public FulfillmentEvent withDownloadedSize(final long downloadedSize) {
		// downloadedSize and downloadSize carry the same value.
		put(Attributes.DOWNLOADED_SIZE, downloadedSize);
		put(Attributes.DOWNLOAD_SIZE, downloadedSize);
		return this;
	}

	/**
	 * Sets the SDK version
	 *
	 * @param sdkVersion SDK version
	 * @return returns this object
	 */
	public FulfillmentEvent withSdkVersion(final String sdkVersion) {
		put(Attributes.SDK_VERSION, sdkVersion);
		return this;
	}

	public FulfillmentEvent withAdditionalAttributeOrderId(final String orderId) {
		putAdditionalAttribute(Attributes.ORDER_ID, orderId);
		return this;

	}

	public FulfillmentEvent withAdditionalAttributeMarketPlace(final String marketPlace) {
		putAdditionalAttribute(Attributes.MARKET_PLACE, marketPlace);
		return this;
	}

	public FulfillmentEvent withAdditionalAttributeSignature(final String signature) {
		putAdditionalAttribute(Attributes.SIGNATURE, signature);
		return this;
	}

	public FulfillmentEvent withAdditionalAttributeStringToSign(final String stringToSign) {
		putAdditionalAttribute(Attributes.STRING_TO_SIGN, stringToSign);
		return this;
	}

	public FulfillmentEvent withAdditionalAttributeCountry(final String country) {
		putAdditionalAttribute(Attributes.COUNTRY, country);
		return this;
	}

	public FulfillmentEvent withAdditionalAttributeIapMessagingTopic(final String topic) {
		// The keys "topic", "payload", "itemTypes" and "attempts" are literals here, not
		// Attributes constants.
		putAdditionalAttribute("topic", topic);
		return this;
	}

	public FulfillmentEvent withAdditionalAttributeIapMessagingPayloadString(final String payload) {
		putAdditionalAttribute("payload", payload);
		return this;
	}

	public FulfillmentEvent withAdditionalAttributeItemTypes(final String itemTypes) {
		putAdditionalAttribute("itemTypes", itemTypes);
		return this;
	}

	public FulfillmentEvent withAdditionalAttributeAttempts(final int numberOfAttempts) {
		// Stored as decimal text inside additionalAttributes, so 3 becomes "attempts":"3".
		putAdditionalAttribute("attempts", Integer.toString(numberOfAttempts));
		return this;
	}

	/**
	 * Sets the OS version of the user
	 *
	 * @param osVersion OS version
	 * @return returns this object
	 */
	public FulfillmentEvent withOsVersion(final String osVersion) {
		put(Attributes.DEVICE_OS_VERSION, osVersion);
		return this;
	}

	/**
	 * Sets the device model of the user
	 *
	 * @param deviceModel device model
	 * @return returns this object
	 */
	public FulfillmentEvent withDeviceModel(final String deviceModel) {
		put(Attributes.DEVICE_MODEL, deviceModel);
		return this;
	}

	/**
	 * Sets the purchase type of the transaction.
	 *
	 * @param purchaseType purchase type
	 * @return returns this object
	 */
	public FulfillmentEvent withPurchaseType(final String purchaseType) {
		put(Attributes.PURCHASE_TYPE, purchaseType);
		return this;
	}

	@Override
	public String toString() {
		String json = "FulfillmentEvent[]";
		try {
			// Indents four spaces per level. If serialization throws, the placeholder
			// "FulfillmentEvent[]" is returned instead.
			json = "FulfillmentEvent:[" + attributes.toString(4) + "]";
		} catch (Exception e) {
		}
		return json;
	}

	/* package-private */
	static class Attributes {
		/**
		 * ASIN of the app
		 */
		static final String ASIN = "asin";

		/**
		 * App Version
		 */
		static final String VERSION = "version";

		/**
		 * App Purchase content Id
		 */
		static final String GOOGLE_CONTENT_ID = "contentId";

		/**
		 * The current version of the client
		 */
		static final String CLIENT_VERSION = "clientVersion";

		/**
		 * MAS Fulfillment: {@link MASLogger.FulfillmentEventState}
		 */
		static final String FULFILLMENT_EVENT = "fulfillmentEvent";

		/**
		 * ASIN of items purchased through IAP
		 */
		static final String IAP_ASIN = "iapAsin";

		/**
		 * Customer ID of the logged in user
		 */
		static final String CUSTOMER_ID = "customerId";

		/**
		 * Device ID of the user
		 */
		static final String DEVICE_ID = "deviceId";

		/**
		 * Device type of the user
		 */
		static final String DEVICE_TYPE = "deviceType";

		/**
		 * Download source of the app purchaseItem
		 */
		static final String DOWNLOAD_SOURCE = "downloadSource";

		/**
		 * Error type
		 */
		static final String ERROR_TYPE = "errorType";

		/**
		 * Error description
		 */
		static final String ERROR_DESCRIPTION = "errorMessage";

		/**
		 * Network type of the user
		 */
		static final String NETWORK_TYPE = "networkType";

		/**
		 * Size of the downloaded piece
		 */
		static final String DOWNLOADED_SIZE = "downloadedSize";

		/**
		 * Size of the downloaded piece
		 */
		static final String DOWNLOAD_SIZE = "downloadSize";

		/**
		 * SDK version
		 */
		static final String SDK_VERSION = "sdkVersion";

		/**
		 * Order ID of a given purchase
		 */
		static final String ORDER_ID = "orderId";

		/**
		 * Marketplace for the given purchase
		 */
		static final String MARKET_PLACE = "marketPlace";

		/**
		 * Signature for the given purchase
		 */
		static final String SIGNATURE = "signature";

		/**
		 * String used to verify the signature against
		 */
		static final String STRING_TO_SIGN = "stringToSigns";

		/**
		 * Country for the given purchase.
		 */
		static final String COUNTRY = "country";

		/**
		 * Nested JSON string holding the additional attributes.
		 *
		 * @see #putAdditionalAttribute(String, String)
		 */
		static final String ADDITIONAL_ATTRIBUTES = "additionalAttributes";

		/**
		 * OS version of the of the device
		 */
		static final String DEVICE_OS_VERSION = "osVersion";

		/**
		 * Device model of the device
		 */
		static final String DEVICE_MODEL = "deviceModel";

		/**
		 * Indicates type of purchase
		 */
		static final String PURCHASE_TYPE = "purchaseType";

		/**
		 * {@link MASLogger.FulfillmentEventState} -> Start Time
		 */
		static final String START_TIME = "startTime";

		/**
		 * {@link MASLogger.FulfillmentEventState} -> End Time
		 */
		static final String END_TIME = "endTime";

		/**
		 * The request id of the operation in question
		 */
		static final String REQUEST_ID = "requestId";

		/**
		 * Set only by withDuration, independently of START_TIME and END_TIME.
		 */
		static final String DURATION = "duration";
	}
}

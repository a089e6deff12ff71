/*
 * Immutable input for the purchase-fulfilled command. The nested Builder gathers values one setter
 * at a time, and create passes them to the constructor, which checks them before assigning
 * anything. A missing value therefore fails when the request is built rather than during
 * execution. toString renders the fields as two-space indented JSON.
 */
package com.amazon.mas.client.iap.command.purchasefulfilled;

import com.amazon.assertion.Assert;
import com.amazon.mas.client.iap.command.IapCommandRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseFulfilledRequest implements IapCommandRequest {
	
	private final String appAsin;
	private final String appVersion;
	private final String appPackage;
	private final String contentId;
	private final String sdkVersion;
	private final String requestId;
	private final Set<String> receiptIds;
	private final String fulfillmentStatus;
	
	/**
	 * sdkVersion is the only field left unchecked, so it alone may be null. receiptIds is tested
	 * explicitly for null and emptiness, so every request carries at least one receipt id for the
	 * fulfillment loop to process.
	 */
	PurchaseFulfilledRequest(String appAsin, String appVersion, String appPackage, String contentId,
	                   String sdkVersion, String requestId, Set<String> receiptIds,
	                   String fulfillmentStatus) {
		Assert.notEmpty("appAsin", appAsin);
		Assert.notEmpty("appVersion", appVersion);
		Assert.notEmpty("appPackage", appPackage);
		Assert.notEmpty("contentId", contentId);
		Assert.notEmpty("requestId", requestId);
		Assert.isTrue("receiptIds", receiptIds != null && !receiptIds.isEmpty());
		Assert.notEmpty("filfllmentStatus", fulfillmentStatus);
		
		this.appAsin = appAsin;
		this.appVersion = appVersion;
		this.appPackage = appPackage;
		this.contentId = contentId;
		this.sdkVersion = sdkVersion;
		this.requestId = requestId;
		// The set is kept by reference and not copied, so later changes to the caller's set show
		// up through getReceiptIds.
		this.receiptIds = receiptIds;
		this.fulfillmentStatus = fulfillmentStatus;
	}
	
	String getAppAsin() {
		return appAsin;
	}
	
	String getAppVersion() {
		return appVersion;
	}
	
	String getAppPackage() {
		return appPackage;
	}
	
	String getContentId() {
		return contentId;
	}
	
	String getSdkVersion() {
		return sdkVersion;
	}

	String getRequestId() {
		return requestId;
	}

	/**
	 * Returns the stored set itself, which PurchaseFulfilledAction iterates once per command.
	 */
	Set<String> getReceiptIds() {
		return receiptIds;
	}

	/**
	 * Kept as the raw string; PurchaseFulfilledAction maps it to a ReceiptFulfillmentStatus,
	 * treating UNAVAILABLE specially.
	 */
	String getFulfillmentStatus() {
		return fulfillmentStatus;
	}

	@Override
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("appAsin", appAsin);
			obj.put("appVersion", appVersion);
			obj.put("appPackage", appPackage);
			obj.put("contentId", contentId);
			// JSONObject.put with a null value removes the key, so a null sdkVersion is simply
			// absent from the output.
			obj.put("sdkVersion", sdkVersion);
			obj.put("requestId", requestId);
			obj.put("receiptId", receiptIds);
			obj.put("fulfillmentStatus", fulfillmentStatus);
			return obj.toString(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The setters only store values and check nothing. create can be called more than once,
	 * building a new request from the current values each time, and it is where the constructor's
	 * checks fire.
	 */
	static class Builder {
		
		private String appAsin;
		private String appVersion;
		private String appPackage;
		private String contentId;
		private String sdkVersion;
		private String requestId;
		private Set<String> receiptIds;
		private String fulfillmentStatus;
		
		void setAppAsin(String appAsin) {
			this.appAsin = appAsin;
		}

		void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}
		
		void setAppPackage(String appPackage) {
			this.appPackage = appPackage;
		}

        void setContentId(String contentId) {
            this.contentId = contentId;
        }

		void setSdkVersion(String sdkVersion) {
			this.sdkVersion = sdkVersion;
		}

		void setRequestId(String requestId) {
			this.requestId = requestId;
		}

		void setReceiptIds(Set<String> receiptIds) {
			this.receiptIds = receiptIds;
		}

		void setFulfillStatus(String fulfillmentStatus) {
			this.fulfillmentStatus = fulfillmentStatus;
		}

		PurchaseFulfilledRequest create() {
			return new PurchaseFulfilledRequest(appAsin, appVersion, appPackage, contentId, sdkVersion, 
			                          requestId, receiptIds, fulfillmentStatus);
		}
	}
}

package com.amazon.mas.client.iap.order;

import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.util.StringUtils;

/**
 * The details of the response to a purchase request.
 * 
 * @param <PurchaseResultType> IapPurchaseResults subclass
 */
public class PurchaseResponseInfo<PurchaseResultType extends IapPurchaseResults> {
	
	/**
	 * Immutable. The type parameter lets callers get results as their own IapPurchaseResults
	 * implementation without a cast.
	 */
	private final String purchaseRequestId;
	private final String customerId;
	private final String recieptId;
	private final String sku;
	private final ProductIdentifier parentAppId;
	private final IAPItemType itemType;
	private final PurchaseResultType results;
	private final PurchaseReceipt receipt;
	private final ReceiptFulfillmentStatus fulfillmentStatus;
	private final long receiptTimeStamp;
	
	/**
	 * Constructor
	 * 
	 * @param purchaseRequestId
	 *            Unique purchase request identifier
	 * @param customerId
	 *            Unique identifier of customer that owns the item
	 * @param receiptId
	 *            Unique identifier of the corresponding receipt
	 * @param sku
	 *            Merchant sku that represents a specific application item
	 * @param parentAppId
	 *            Product identifier for the parent of the item to be purchased
	 * @param itemType
	 *            The type of item to be purchased
	 * @param results
	 *            The result of requesting a purchase
	 * @param receipt
	 *            The receipt of a purchase
	 * 
	 */
	public PurchaseResponseInfo(final String purchaseRequestId,
			final String customerId, final String receiptId, final String sku,
			final ProductIdentifier parentAppId,
			final IAPItemType itemType, final PurchaseResultType results,
			final PurchaseReceipt receipt,
			final ReceiptFulfillmentStatus fulfillmentStatus,
			final long receiptTimeStamp) {
		
		// Required: non-blank purchaseRequestId, customerId and sku, plus non-null parentAppId and
		// itemType. receiptId, results, receipt and fulfillmentStatus may be null, and
		// receiptTimeStamp is stored unchecked.
		if (StringUtils.isBlank(purchaseRequestId)) {
			throw new IllegalArgumentException(String.format(
					"%s can not be null.", "purchaseRequestId"));
		}
		
		if (StringUtils.isBlank(customerId)) {
			throw new IllegalArgumentException(String.format(
					"%s can not be null.", "customerId"));
		}
		
		if (StringUtils.isBlank(sku)) {
			throw new IllegalArgumentException(String.format(
					"%s can not be null.", "sku"));
		}

		if (parentAppId == null) {
			throw new IllegalArgumentException(String.format(
					"%s can not be null.", "parentAppId"));
		}
		
		if (itemType == null) {
			throw new IllegalArgumentException(String.format(
					"%s can not be null.", "itemType"));
		}
		
		this.purchaseRequestId = purchaseRequestId;
		this.customerId = customerId;
		this.recieptId = receiptId;
		this.sku = sku;
		this.parentAppId = parentAppId;
		this.itemType = itemType;
		// Stored by reference, so later changes to a mutable results object show through this
		// response.
		this.results = results;
		this.receipt = receipt;
		this.fulfillmentStatus = fulfillmentStatus;
		this.receiptTimeStamp = receiptTimeStamp;
	}
	
	/**
	 * @return Getter
	 */
	public String getPurchaseRequestId() {
		return purchaseRequestId;
	}
	
	/**
	 * @return Getter
	 */
	public String getCustomerId() {
		return customerId;
	}
	
	/**
	 * @return Getter
	 */
	public String getSku() {
		return sku;
	}
	
	/**
	 * @return Getter
	 */
	public String getReceiptId() {
		return recieptId;
	}
	
	/**
	 * @return Getter
	 */
	public ProductIdentifier getParentAppId() {
		return parentAppId;
	}
	
	/**
	 * @return Getter
	 */
	public IAPItemType getItemType() {
		return itemType;
	}
	
	/**
	 * @return Getter
	 */
	public PurchaseResultType getPurchaseResults() {
		return results;
	}
	
	/**
	 * @return Getter
	 */
	public PurchaseReceipt getPurchaseReceipt() {
		return receipt;
	}
	
	/**
	 * @return Getter
	 */
	public ReceiptFulfillmentStatus getFulfillmentStatus() {
		return fulfillmentStatus;
	}
	
	/**
	 * @return Getter
	 */
	public long getReceiptTimeStamp() {
		return receiptTimeStamp;
	}
}

/*
 * Holds the outcome of a physical purchase, pairing the request's identifiers with its results,
 * receipts and receive-receipt flag. The constructor rejects a blank purchase request id, customer
 * id or productAsin and a null parent app id. Results and receipts are not checked and may be
 * null, so their getters can return null. All fields are final and set once in the constructor.
 */
package com.amazon.mas.client.iap.physical.order;

import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.util.StringUtils;

import java.util.List;

public class PhysicalPurchaseResponseInfo
{
    private final String purchaseRequestId;
    private final String customerId;
    private final String productAsin;
    private final ProductIdentifier parentAppId;
    private final PhysicalPurchaseResults results;
    private final List<PhysicalPurchaseReceipt> receipts;
    private final boolean receiveReceipt;


    public PhysicalPurchaseResponseInfo( String purchaseRequestId, String customerId, String productAsin,
            ProductIdentifier parentAppId, PhysicalPurchaseResults results,
            List<PhysicalPurchaseReceipt> receipts, boolean receiveReceipt )
    {
        if( StringUtils.isBlank( purchaseRequestId ) ) {
            throw new IllegalArgumentException( String.format( "%s can not be null.",
                                                               "purchaseRequestId" ) );
        }
        if( StringUtils.isBlank( customerId ) ) {
            throw new IllegalArgumentException( String.format( "%s can not be null.", "customerId" ) );
        }
        if( StringUtils.isBlank( productAsin ) ) {
            throw new IllegalArgumentException( String.format( "%s can not be null.", "productAsin" ) );
        }
        if( parentAppId == null ) {
            throw new IllegalArgumentException( String.format( "%s can not be null.", "parentAppId" ) );
        }

        this.purchaseRequestId = purchaseRequestId;
        this.customerId = customerId;
        this.productAsin = productAsin;
        this.parentAppId = parentAppId;
        this.results = results;
        // The list reference is stored as given, so the caller and getPurchaseReceipt share the
        // same list.
        this.receipts = receipts;
        this.receiveReceipt = receiveReceipt;
    }


    public String getCustomerId()
    {
        return customerId;
    }


    public ProductIdentifier getParentAppId()
    {
        return parentAppId;
    }


    public PhysicalPurchaseResults getPurchaseResults()
    {
        return results;
    }


    /**
     * Returns the stored list itself, or null if null was passed in.
     */
    public List<PhysicalPurchaseReceipt> getPurchaseReceipt() {
        return receipts;
    }


    public boolean getReceiveReceipt()
    {
        return receiveReceipt;
    }
}

/*
 * Holds the eleven values of one in-app purchase receipt in final fields, each set once by the
 * constructor and read back through getters. The nested Builder collects the same values through
 * setters and passes them to that constructor in create(). ReceiptMarshaler reads a Receipt
 * through its getters to produce the JSON handed to the client.
 */
package com.amazon.mas.client.iap.receipt;

import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.Date;

public class Receipt
{
    private final String deviceId;
    private final String receiptId;
    private final String orderStatus;
    private final String sku;
    /**
     * May be null; the marshaler then writes no itemType key, and in the v1 layout only
     * Subscription adds date keys.
     */
    private final IAPItemType itemType;
    private final String token;
    /**
     * Both dates may be null, and the marshaler formats them only when they are non-null.
     */
    private final Date purchaseDate;
    private final Date cancelDate;
    private final String signature;
    private final ProductIdentifier itemId;
    private final String requestId;

    // Created via builder
    public Receipt(final String deviceId,
            final String receiptId,
            final String orderStatus,
            final String sku,
            final IAPItemType itemType,
            final String token,
            final Date purchaseDate,
            final Date cancelDate,
            final String signature,
            final ProductIdentifier itemId,
            final String requestId)
    {
        // No argument is checked, so any field may end up null, and every getter must be expected
        // to return null.
        this.deviceId = deviceId;
        this.receiptId = receiptId;
        this.orderStatus = orderStatus;
        this.sku = sku;
        this.itemType = itemType;
        this.token = token;
        this.purchaseDate = purchaseDate;
        this.cancelDate = cancelDate;
        this.signature = signature;
        this.itemId = itemId;
        this.requestId = requestId;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getReceiptId()
    {
        return receiptId;
    }

    public String getOrderStatus()
    {
        return orderStatus;
    }

    public String getSku()
    {
        return sku;
    }

    public IAPItemType getItemType()
    {
        return itemType;
    }

    public String getToken()
    {
        return token;
    }

    public Date getPurchaseDate()
    {
        return purchaseDate;
    }

    public Date getCancelDate()
    {
        return cancelDate;
    }

    public String getSignature()
    {
        return signature;
    }

    public ProductIdentifier getItemId()
    {
        return itemId;
    }

    public String getRequestId()
    {
        return requestId;
    }

    /**
     * Mutable collector whose unset fields stay null. The setters return void and cannot be
     * chained. create() can be called more than once, and each call yields a separate Receipt
     * built from the current field values.
     */
    public static class Builder
    {
        private String deviceId;
        private String receiptId;
        private String orderStatus;
        private String sku;
        private IAPItemType itemType;
        private String token;
        private Date purchaseDate;
        private Date cancelDate;
        private String signature;
        private ProductIdentifier itemId;
        private String requestId;

        public void setDeviceId(final String deviceId)
        {
            this.deviceId = deviceId;
        }

        public void setReceiptId(String receiptId)
        {
            this.receiptId = receiptId;
        }

        public void setOrderStatus(final String orderStatus)
        {
            this.orderStatus = orderStatus;
        }

        public void setSku(final String sku)
        {
            this.sku = sku;
        }

        public void setItemType(final IAPItemType itemType)
        {
            this.itemType = itemType;
        }

        public void setToken(final String token)
        {
            this.token = token;
        }

        public void setPurchaseDate(final Date purchaseDate)
        {
            this.purchaseDate = purchaseDate;
        }

        public void setCancelDate(final Date cancelDate)
        {
            this.cancelDate = cancelDate;
        }

        public void setSignature(final String signature)
        {
            this.signature = signature;
        }

        public void setItemId(final ProductIdentifier itemId)
        {
            this.itemId = itemId;
        }

        public void setRequestId(final String requestId)
        {
            this.requestId = requestId;
        }

        public Receipt create()
        {
            // The arguments are positional and several String parameters sit next to each other.
            // Swapping two of them, such as sku and token, still compiles, so this order must
            // follow the constructor's parameter list exactly.
            return new Receipt(deviceId,
                    receiptId,
                    orderStatus,
                    sku,
                    itemType,
                    token,
                    purchaseDate,
                    cancelDate,
                    signature,
                    itemId,
                    requestId);
        }
    }
}

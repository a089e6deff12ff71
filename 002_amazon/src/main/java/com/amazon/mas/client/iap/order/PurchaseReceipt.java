package com.amazon.mas.client.iap.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.assertion.Assert;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.TypeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The details of a purchase transaction. Includes the receipt ID and the date of the purchase.
 */
public class PurchaseReceipt implements Parcelable, Serializable {
    
    public static final Parcelable.Creator<PurchaseReceipt> CREATOR =
            new Parcelable.Creator<PurchaseReceipt>() {
                // Returns null when a stored date fails to parse, since the ParseException is only
                // printed. Callers of this creator must handle a null receipt.
                public PurchaseReceipt createFromParcel(final Parcel in) {
                    PurchaseReceipt out = null;
                    try {
                        // A bad item type name is not caught here: IllegalArgumentException from
                        // valueOf propagates out of the creator.
                        out = PurchaseReceipt.readFromParcel(in);
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                    return out;
                }
                public PurchaseReceipt[] newArray(final int size) {
                    return new PurchaseReceipt[size];
                }
    };
    
    private final String receiptId;
    private final ProductIdentifier item;
    private final String sku;
    private final ProductIdentifier parentApp;
    private final IAPItemType itemType;
    private final String token;
    private final Date purchaseDate;
    private final Date cancelDate;
    private final String purchaseSignature;
    private final String msgId;
    
    /**
     * Creates a new PurchaseReceipt.
     * @param receiptId A serialized identifier for the receipt.
     * @param item The ProductIdentifier for the item involved in the transaction.
     * @param sku The SKU that was purchased.
     * @param parentApp The ProductIdentifier of the parent app for the item.
     * @param itemType The type of product.
     * @param token A serialized identifier for the transaction.
     * @param purchaseDate The purchase date.
     * @param cancelDate The cancellation date, if canceled.
     * @param purchaseSignature The owner's signature awarded at time of purchase.
     */
    public PurchaseReceipt(final String receiptId,
                                 final ProductIdentifier item,
                                 final String sku,
                                 final ProductIdentifier parentApp,
                                 final IAPItemType itemType,
                                 final String token,
                                 final Date purchaseDate,
                                 final Date cancelDate,
                                 final String purchaseSignature,
                                 final String msgId) {
        
        // Both are required because writeToParcel reads their ASIN and version without a null
        // check.
        Assert.notNull(String.format("%s can not be null.", "item"), item);
        Assert.notNull(String.format("%s can not be null.", "parentApp"), parentApp);
        
        this.receiptId = receiptId;
        this.item = item;
        this.sku = sku;
        this.parentApp = parentApp;
        this.itemType = itemType;
        this.token = token;
        this.purchaseDate = TypeUtil.copyDate(purchaseDate);
        this.cancelDate = TypeUtil.copyDate(cancelDate);
        this.purchaseSignature = purchaseSignature;
        this.msgId = msgId;
    }
    
    /**
     * @return Getter
     */
    public String getReceiptId() {
        return receiptId;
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
    public String getToken() {
        return token;
    }
    
    /**
     * @return Getter
     */
    public Date getPurchaseDate() {
        return TypeUtil.copyDate(purchaseDate);
    }
    
    /**
     * @return Getter
     */
    public Date getCancelDate() {
        return TypeUtil.copyDate(cancelDate);
    }

    /**
     * @return Getter
     */
    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The pattern keeps whole seconds only, so milliseconds are lost across the parcel. It is
        // parsed back in the default time zone, which must match the writer's.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        dest.writeString(this.receiptId);
        dest.writeString(this.item.getAsin());
        dest.writeString(this.item.getVersion());
        dest.writeString(this.sku);
        dest.writeString(this.parentApp.getAsin());
        dest.writeString(this.parentApp.getVersion());
        // Parceling requires a non-null itemType. The reader restores it with valueOf, which needs
        // the exact constant name.
        dest.writeString(this.itemType.toString());
        dest.writeString(this.token);
        // A null date is written as a null string and read back as null.
        String purchaseDateString = purchaseDate==null?null:formatter.format(purchaseDate);
        String cancelDateString = cancelDate==null?null:formatter.format(cancelDate);
        dest.writeString(purchaseDateString);
        dest.writeString(cancelDateString);
        // The write order must match readFromParcel field for field; any change must be made in
        // both.
        dest.writeString(purchaseSignature);
        dest.writeString(this.msgId);
    }

    /**
     * Reads the Parcel and returns the PurchaseReceipt.
     * @param in The parcel that represents the PurchaseReceipt.
     * @return The PurchaseReceipt.
     */
    public static PurchaseReceipt readFromParcel(Parcel in) throws ParseException {
        // Must use the same pattern as writeToParcel, or parse fails or yields a shifted date.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String receiptId = in.readString();
        ProductIdentifier item = new ProductIdentifier(in.readString(), in.readString());
        String sku = in.readString();
        ProductIdentifier parentApp = new ProductIdentifier(in.readString(), in.readString());
        // valueOf throws IllegalArgumentException, not ParseException, for an unknown or null
        // name.
        IAPItemType itemType = IAPItemType.valueOf(in.readString());
        String token = in.readString();
        String purchaseDateString = in.readString();
        String cancelDateString = in.readString();
        // A date string that does not match the pattern throws ParseException out of this method.
        Date purchaseDate = purchaseDateString==null?null:formatter.parse(purchaseDateString);
        Date cancelDate = cancelDateString==null?null:formatter.parse(cancelDateString);
        String purchaseSignature = in.readString();
        String msgId = in.readString();
        return new PurchaseReceipt(receiptId, item, sku, parentApp, itemType, token, purchaseDate, cancelDate, purchaseSignature, msgId);
    }
}

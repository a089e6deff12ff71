package com.amazon.mas.client.iap.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.assertion.Assert;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.util.StringUtils;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * The details of a purchase request.
 */
public class PurchaseRequestInfo implements Parcelable {
	
    /**
     * Parcels PurchaseRequestInfo between processes.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
        @Override
        public PurchaseRequestInfo createFromParcel(Parcel source) {
            // Readers get a request that passed the Builder checks, so a parcel with a blank id,
            // customer, sku or package name throws IllegalArgumentException here.
            return PurchaseRequestInfo.readFromParcel(source);
        }
        
        @Override
        public PurchaseRequestInfo[] newArray(int size) {
            return new PurchaseRequestInfo[size];
        }
    };

	protected String purchaseRequestId;
	protected String customerId;
	protected String sku;
	protected ProductIdentifier item;
	protected ProductIdentifier parentApp;
	protected String parentAppPackage;
	protected Price price;
	protected IAPItemType itemType;
	protected String associatesTag;
	protected String contentId;
	protected String sdkVersion;
	protected boolean purchaseChallenged;
	protected boolean zeroesPaymentActive;
	
	/**
	 * Constructor
	 */
	protected PurchaseRequestInfo() {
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
	public ProductIdentifier getItem() {
		return item;
	}

	/**
	 * @return Getter
	 */
	public ProductIdentifier getParentApp() {
		return parentApp;
	}

	/**
	 * @return Getter
	 */
	public IAPItemType getItemType() {
		return itemType;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parceling requires non-null item, parentApp and price; of these, create() checks only
        // parentApp. itemType may be null and is written as a null string.
        dest.writeString(this.purchaseRequestId);
        dest.writeString(this.customerId);
        dest.writeString(this.sku);
        dest.writeString(this.item.getAsin());
        dest.writeString(this.item.getVersion());
        dest.writeString(this.parentApp.getAsin());
        dest.writeString(this.parentApp.getVersion());
        dest.writeString(this.parentAppPackage);
        // BigDecimal.toString may use exponent form; for example, unscaled 1 with scale -2 gives
        // "1E+2". new BigDecimal(String) parses that back with the same value and scale.
        dest.writeString(this.price.getValue().toString());
        // Restored with Currency.getInstance, so the code must be a valid currency code on the
        // reading side.
        dest.writeString(this.price.getCurrency().getCurrencyCode());
        dest.writeString(this.itemType != null ? this.itemType.toString() : null);
        dest.writeString(this.associatesTag);
        dest.writeString(this.contentId);
        dest.writeString(this.sdkVersion);
        // The two flags use different encodings, a "true"/"false" string and an int 1/0.
        // readFromParcel must decode each one the same way.
        dest.writeString(Boolean.toString(this.purchaseChallenged));
        dest.writeInt(this.zeroesPaymentActive ? 1 : 0);
    }
	
    public static PurchaseRequestInfo readFromParcel(Parcel in) {
        // Reads in exactly the order writeToParcel writes; the two methods must change together.
        String reqId = in.readString();
        String customerId = in.readString();
        String sku = in.readString();
        ProductIdentifier item = new ProductIdentifier(in.readString(), in.readString());
        ProductIdentifier parentApp = new ProductIdentifier(in.readString(), in.readString());
        String parentAppPackageName = in.readString();
        Price price =  new Price(new BigDecimal(in.readString()), Currency.getInstance(in.readString()));
        String itemTypeParcel = in.readString();
        
        final IAPItemType itemType;
        if(itemTypeParcel == null) {
            itemType = null;
        } else {
            itemType = IAPItemType.toEnum(itemTypeParcel);
        }

        String tag = in.readString();
        String contentId = in.readString();
        String sdkVersion = in.readString();
        // Boolean.valueOf yields false for null or any string other than "true", ignoring case.
        boolean purchaseChallenged = Boolean.valueOf(in.readString());
        // Any value other than 1 reads as false.
        boolean zeroesPaymentActive = in.readInt() == 1;

        // Required setters run first and throw IllegalArgumentException on blank or null input.
        // The optional ones accept null as is.
        Builder builder = new Builder()
                .setPurchaseRequestId(reqId)
                .setCustomerId(customerId)
                .setSku(sku)
                .setParentApp(parentApp)
                .setParentAppPackageName(parentAppPackageName)
                .setAssociateTag(tag)
                .setContentId(contentId)
                .setSdkVersion(sdkVersion)
                .setPurchaseChallenged(purchaseChallenged)
                .setZeroesPaymentActive(zeroesPaymentActive);

        if(item != null) {
            builder.setItem(item);
        }
        
        if(price != null) {
            builder.setPrice(price);
        }
        
        if(itemType != null) {
            builder.setItemType(itemType);
        }
        
        PurchaseRequestInfo requestForReturn = builder.create();
        
        return requestForReturn;
    }

	/**
	 * Builder for the PurchaseRequestInfo
	 */
	public static class Builder {

		/**
		 * Setters write straight into this one instance, and create() hands out that same object.
		 * A setter called after create() therefore changes the returned request.
		 */
		private final PurchaseRequestInfo request;
		private boolean isCreated = false;

		/**
		 * Constructor
		 * 
		 * @param request
		 *            the request to build
		 */
		protected Builder(final PurchaseRequestInfo request) {
			// Lets a subclass supply its own PurchaseRequestInfo subtype to be filled.
			this.request = request;
		}

		/**
		 * Defaults to a no argument construction
		 */
		public Builder() {
			this(new PurchaseRequestInfo());
		}

		/**
		 * @param purchaseRequestId
		 *            Unique purchase request identifier
		 * @return Builder
		 */
		public Builder setPurchaseRequestId(final String purchaseRequestId) {
			// Rejects blank values as well as null, despite the message wording.
			if (StringUtils.isBlank(purchaseRequestId)) {
				throw new IllegalArgumentException(String.format(
						"%s can not be null.", "purchaseRequestId"));
			}
			this.request.purchaseRequestId = purchaseRequestId;
			return this;
		}

		/**
		 * @param customerId
		 *            Unique identifier of customer that owns the item
		 * @return Builder
		 */
		public Builder setCustomerId(final String customerId) {
			if (StringUtils.isBlank(customerId)) {
				throw new IllegalArgumentException(String.format(
						"%s can not be null.", "customerId"));
			}
			this.request.customerId = customerId;
			return this;
		}

		/**
		 * @param sku
		 *            Merchant sku that represents a specific application item
		 * @return Builder
		 */
		public Builder setSku(final String sku) {
			if (StringUtils.isBlank(sku)) {
				throw new IllegalArgumentException(String.format(
						"%s can not be null.", "sku"));
			}
			this.request.sku = sku;
			return this;
		}

		/**
		 * @param item
		 *            Product identifier for the item to be purchased
		 * @return Builder
		 */
		public Builder setItem(final ProductIdentifier item) {
			if (item == null) {
				throw new IllegalArgumentException(String.format(
						"%s can not be null.", "item"));
			}
			this.request.item = item;
			return this;
		}

		/**
		 * @param parentApp
		 *            Product identifier for the parent of the item to be
		 *            purchased
		 * @return Builder
		 */
		public Builder setParentApp(final ProductIdentifier parentApp) {
			if (parentApp == null) {
				throw new IllegalArgumentException(String.format(
						"%s can not be null.", "parentApp"));
			}
			this.request.parentApp = parentApp;
			return this;
		}

		/**
		 * @param packageName
		 *            Application identifier for the parent app
		 * @return Builder
		 */
		public Builder setParentAppPackageName(final String packageName) {
			if (StringUtils.isBlank(packageName)) {
				throw new IllegalArgumentException(String.format(
						"%s can not be null.", "packageName"));
			}
			this.request.parentAppPackage = packageName;
			return this;
		}

		/**
		 * @param price
		 *            The price for the item to be purchased
		 * @return Builder
		 */
		public Builder setPrice(final Price price) {
			if (price == null) {
				throw new IllegalArgumentException(String.format(
						"%s can not be null.", "price"));
			}
			this.request.price = price;
			return this;
		}

		/**
		 * @param itemType
		 *            The type of item to be purchased
		 * @return Builder
		 */
		public Builder setItemType(final IAPItemType itemType) {
			if (itemType == null) {
				throw new IllegalArgumentException(String.format(
						"%s can not be null.", "itemType"));
			}
			this.request.itemType = itemType;
			return this;
		}

		/**
		 * @param tag
		 *            The associate ID for the purchase
		 * @return Builder
		 */
		public Builder setAssociateTag(final String tag) {
			// Associate tag, content ID and SDK version are optional and accept null.
			this.request.associatesTag = tag;
			return this;
		}

		/**
		 * @param contentId
		 *            The content ID for the purchase
		 * @return Builder
		 */
		public Builder setContentId(final String contentId) {
			this.request.contentId = contentId;
			return this;
		}

		/**
		 * @param sdkVersion
		 *            The SDK version used
		 * @return Builder
		 */
		public Builder setSdkVersion(final String sdkVersion) {
			this.request.sdkVersion = sdkVersion;
			return this;
		}

		/**
		 * @param purchaseChallenged
		 *            True if the purchase is challenged
		 * @return Builder
		 */
		public Builder setPurchaseChallenged(final boolean purchaseChallenged) {
			this.request.purchaseChallenged = purchaseChallenged;
			return this;
		}

		/**
		 * Set the zeroes payment active value.
		 * @param zeroesPaymentActive true if the zeroes payment is active
		 * @return the builder.
		 */
		public Builder setZeroesPaymentActive(final boolean zeroesPaymentActive) {
		    this.request.zeroesPaymentActive = zeroesPaymentActive;
		    return this;
		}
		
		/**
		 * @return PurchaseRequestInfo
		 */
		public PurchaseRequestInfo create() {
			// A builder may create only once; a second call throws even if nothing changed.
			if (this.isCreated) {
				throw new IllegalStateException("Item has already been created.");
			}
			this.isCreated = true;
			// Only these four are required at creation. customerId, item, price and itemType are
			// checked only if their setters are called.
			Assert.notNull("purchaseRequestId", this.request.purchaseRequestId);
			Assert.notNull("sku", this.request.sku);
			Assert.notNull("parentApp", this.request.parentApp);
			Assert.notNull("parentAppPackage", this.request.parentAppPackage);
			return this.request;
		}
	}

}

/*
 * Carries a subscription purchase request, adding a terms item to the inherited request fields,
 * and moves it across Android parcels. writeToParcel writes seventeen strings in a fixed order and
 * readFromParcel reads them back in that same order through a Builder, so the two methods must
 * always change together. The Builder fills one shared instance, and create checks the required
 * fields and can succeed only once per builder. CREATOR routes parcel decoding to readFromParcel.
 */
package com.amazon.mas.client.iap.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.assertion.Assert;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.math.BigDecimal;
import java.util.Currency;

/** Purchase request information for a subscription, including its terms item. */
public class SubscribeRequestInfo extends PurchaseRequestInfo implements Parcelable {
    
        /**
         * Set only through Builder.setTermsItem, which rejects null; create does not assert it, so
         * it stays null if the setter is never called.
         */
        private ProductIdentifier termsItem;
	
        @Override
        public int describeContents() {
                // Zero declares that the parcel holds no special objects such as file descriptors.
                return 0;
        }
        
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
                // Parcel strings are positional, so each write here must match the read at the
                // same position in readFromParcel.
                dest.writeString(purchaseRequestId);
                dest.writeString(customerId);
                dest.writeString(sku);
                dest.writeString(item.getAsin());
                dest.writeString(item.getVersion());
                dest.writeString(parentApp.getAsin());
                dest.writeString(parentApp.getVersion());
                dest.writeString(parentAppPackage);
                // The price travels as two strings, the BigDecimal text and the ISO currency code,
                // for example "4.99" and "USD", and is rebuilt with new BigDecimal and
                // Currency.getInstance.
                dest.writeString(price.getValue().toString());
                dest.writeString(price.getCurrency().getCurrencyCode());
                // A missing item type is written as a null string, so the reader reads null and
                // leaves the builder's item type unset.
                dest.writeString(itemType != null ? itemType.toString() : null);
                dest.writeString(associatesTag);
                dest.writeString(contentId);
                dest.writeString(termsItem.getAsin());
                dest.writeString(termsItem.getVersion());
                dest.writeString(sdkVersion);
                // Written as "true" or "false" and read back with Boolean.valueOf.
                dest.writeString(Boolean.toString(purchaseChallenged));
        }
        
        /**
         * Return a SubscribeRequestInfo given a parcel
         * @param in the parcel written by writeToParcel
         * @return the SubscribeRequestInfo
         */
        public static SubscribeRequestInfo readFromParcel(final Parcel in) {
                SubscribeRequestInfo.Builder builder = new SubscribeRequestInfo.Builder();
                builder.setPurchaseRequestId(in.readString());
                builder.setCustomerId(in.readString());
                builder.setSku(in.readString());
                // Java evaluates arguments left to right, so the first read is the ASIN and the
                // second is the version, matching the write order.
                ProductIdentifier item = new ProductIdentifier(in.readString(), in.readString());
                if (item != null) {
                        builder.setItem(item);
                }
                ProductIdentifier parentApp = new ProductIdentifier(in.readString(), in.readString());
                builder.setParentApp(parentApp);
                builder.setParentAppPackageName(in.readString());
                // The value string is read before the currency code, in the order they were
                // written.
                Price price = new Price(new BigDecimal(in.readString()), Currency.getInstance(in.readString()));
                if (price != null) {
                        builder.setPrice(price);
                }
                // A null string skips IAPItemType.toEnum and leaves the builder's item type unset.
                String itemTypeStr = in.readString();
                IAPItemType itemType = null;
                if (itemTypeStr != null) {
                        itemType = IAPItemType.toEnum(itemTypeStr);
                }
                if (itemType != null) {
                        builder.setItemType(itemType);
                }
                builder.setAssociateTag(in.readString());
                builder.setContentId(in.readString());
                ProductIdentifier termsItem = new ProductIdentifier(in.readString(), in.readString());
                if (termsItem != null) {
                    builder.setTermsItem(termsItem);
                }
                builder.setSdkVersion(in.readString());
                String purchaseChallengedStr = in.readString();
                // Boolean.valueOf gives true only for "true", ignoring case; null or any other
                // text gives false.
                boolean purchaseChallenged = Boolean.valueOf(purchaseChallengedStr);
                builder.setPurchaseChallenged(purchaseChallenged);
                // create asserts the required fields and returns the instance the setters filled.
                return builder.create();
        }
   /**
     * A builder for building SubscribeRequestInfo
     */
    public static class Builder extends PurchaseRequestInfo.Builder
    {
        /**
         * Guards create so that each builder hands out at most one request.
         */
        private boolean isCreated = false;
        /**
         * This is the same instance passed to the superclass builder, so inherited setters and the
         * ones here all mutate one object; the typed reference is what lets setTermsItem reach
         * termsItem.
         */
        private final SubscribeRequestInfo request;

        /**
         * Lets a subclass supply its own instance for both builder levels to fill.
         */
        protected Builder(final SubscribeRequestInfo request) {
            super(request);
            this.request = request;
        }

        public Builder() {
            this(new SubscribeRequestInfo());
        }

        /**
         * Sets the purchase request ID
         *
         * @param purchaseRequestId The purchase request ID.  Must not be null
         */
        @Override
        public SubscribeRequestInfo.Builder setPurchaseRequestId(final String purchaseRequestId) {
            // Each override calls the inherited setter and narrows the return type, so chained
            // calls stay on this builder and can still reach setTermsItem.
            super.setPurchaseRequestId(purchaseRequestId);
            return this;
        }

        /**
         * Sets the customer ID
         *
         * @param customerId The customer ID
         */
        @Override
        public SubscribeRequestInfo.Builder setCustomerId(final String customerId) {
            super.setCustomerId(customerId);
            return this;
        }

        /**
         * Sets the SKU
         *
         * @param sku The SKU  Must not be null
         */
        @Override
        public SubscribeRequestInfo.Builder setSku(final String sku) {
            super.setSku(sku);
            return this;
        }

        /**
         * Sets the ProductIdentifier. Must not be null
         *
         * @param item
         */
        @Override
        public SubscribeRequestInfo.Builder setItem(final ProductIdentifier item) {
            super.setItem(item);
            return this;
        }
        
        /**
         * Sets the TermsItem ProductIdentifier. Must not be null
         *
         * @param termsItem
         */
        public SubscribeRequestInfo.Builder setTermsItem(final ProductIdentifier termsItem) {
            // A null terms item throws IllegalArgumentException with the message "termsItem can
            // not be null."
            if (termsItem == null) {
                throw new IllegalArgumentException(String.format("%s can not be null.", "termsItem"));
            }
            request.termsItem = termsItem;
            return this;
        }

        /**
         * Sets the parent app
         *
         * @param parentApp
         */
        @Override
        public SubscribeRequestInfo.Builder setParentApp(ProductIdentifier parentApp) {
            super.setParentApp(parentApp);
            return this;
        }
        
        /**
         * Sets the package name for the parent app
         *
         * @param packageName
         */
        @Override
        public SubscribeRequestInfo.Builder setParentAppPackageName(final String packageName) {
            super.setParentAppPackageName(packageName);
            return this;
        }
   
        /**
         * Sets the price for the purchase request
         *
         * @param price
         */
        @Override
        public SubscribeRequestInfo.Builder setPrice(final Price price) {
            super.setPrice(price);
            return this;
        }
        
        /**
         * Sets the item type
         *
         * @param itemType
         */
        @Override
        public SubscribeRequestInfo.Builder setItemType(final IAPItemType itemType) {
            super.setItemType(itemType);
            return this;
        }
        
        /**
         * sets the associate tag for purchase request
         *
         * @param tag
         */
        @Override
        public SubscribeRequestInfo.Builder setAssociateTag(final String tag) {
            super.setAssociateTag(tag);
            return this;
        }
        
        /**
         * set the content id for purchase request
         *
         * @param contentId
         */
        @Override
        public SubscribeRequestInfo.Builder setContentId(final String contentId) {
            // Writes the field on the shared instance directly instead of calling the inherited
            // setter.
            request.contentId = contentId;
            return this;
        }
        
        /**
         * sets the sdk version for purchase request
         *
         * @param version
         */
        @Override
        public SubscribeRequestInfo.Builder setSdkVersion(final String version) {
            request.sdkVersion = version;
            return this;
        }

        @Override
        public SubscribeRequestInfo.Builder setPurchaseChallenged(final boolean purchaseChallenged) {
            request.purchaseChallenged = purchaseChallenged;
            return this;
        }
        /**
         * Creates the SubscribeRequestInfo object to be used for initiating a purchase
         * @return The SubscribeRequestInfo
         * @throws IllegalStateException If create is called more than once
         */
        @Override
        public SubscribeRequestInfo create() {
            // A second call throws IllegalStateException. The flag is set before the asserts, so a
            // create that fails an assert still uses up the builder.
            if (isCreated) {
                throw new IllegalStateException("Item has already been created.");
            }
            isCreated = true;

            // Only these five fields are asserted; customer ID, price, item type, terms item and
            // the other fields are not checked here.
            Assert.notNull("purchaseRequestId", request.purchaseRequestId);
            Assert.notNull("sku", request.sku);
            Assert.notNull("item", request.item);
            Assert.notNull("parentApp", request.parentApp);
            Assert.notNull("parentAppPackage", request.parentAppPackage);
            
            // Returns the shared instance itself, so later setter calls on this builder still
            // change it.
            return request;
        }
    }
    
        /**
         * Android looks up this public static field by name to rebuild instances from a parcel.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
                @Override
                public SubscribeRequestInfo createFromParcel(final Parcel parcel) {
                        return readFromParcel(parcel);

                }

                @Override
                public SubscribeRequestInfo[] newArray(final int size) {
                        // Returns an array of nulls of the given size, as Parcelable.Creator
                        // requires.
                        return new SubscribeRequestInfo[size];
                }
        };

}

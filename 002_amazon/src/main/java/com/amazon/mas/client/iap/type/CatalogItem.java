/*
 * Immutable description of an in-app catalog item, created only through the nested Builder.
 * Callers chain Builder setters, then build() passes the builder to the private constructor, which
 * validates it and copies every builder field into a final field. Unset builder fields keep Java
 * defaults (null, 0 or false), and only id, itemType, vendorSku, description, contentLength and
 * the child item types are checked. Child items are CatalogItem instances themselves, so each was
 * already validated by its own build call. The nested enums turn strings into SubscriptionDuration
 * and FreeTrialDuration values, falling back to Unknown.
 */
package com.amazon.mas.client.iap.type;

import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Contains metadata about an in-app item.
 * 
 */
public class CatalogItem {

    /**
     * The identifier for this product
     */
    protected final ProductIdentifier id;

    /**
     * The product type
     */
    protected final IAPItemType itemType;

    /**
     * The price of this product, not including any discount
     */
    protected final Price listPrice;

    /**
     * The actual price that the user will pay
     */
    protected final Price ourPrice;

    /**
     * zeroesListPrice and zeroesOurPrice are copied unchanged from the builder with no range
     * check. Only zeroesOurPrice has a getter.
     */
    protected final int zeroesListPrice;

    protected final int zeroesOurPrice;

    /**
     * How much this item rewards you for purchasing it
     */
    protected final int zeroesRewardAmount;

    /**
     * The SKU as defined by the vendor
     */
    protected final String vendorSku;

    /**
     * The Seller of record for this SKU
     */
    protected final SellerOfRecord sellerOfRecord;

    /**
     * The parent app for this item
     */
    protected final String parentAppAsin;

    /**
     * Availability of the product
     */
    protected final boolean isAvailable;

    /**
     * Indicates this product is a variation parent.
     */
    protected final boolean isVariationParent;

    /**
     * Parent ASIN of the subscription
     */
    protected final String subscriptionParentAsin;

    /**
     * The length of a subscription (if applicable)
     */
    protected final SubscriptionDuration subscriptionDuration;

    /**
     * The key used to lookup messages (challenges and error messages) describing the purchase challenge.
     */
    protected final String purchaseChallengeMessageKey;

    /**
     * Indicates whether a purchase challenge is required.
     */
    protected final boolean purchaseChallengeRequired;

    /**
     * Child items of this item
     */
    protected final List<CatalogItem> childItems;

    /**
     * Determines if developer's Partner Development Agreement allows customer
     * data sharing
     */
    protected final boolean dataSharingAllowed;
    
    /**
     * Contains information about this item
     */
    protected final IAPItemDescription description;

    protected final boolean isAmazonFulfilled;

    /**
     * Free trial units
     */
    protected final long freeTrialUnits;

    /**
     * Free trial duration
     */
    protected final FreeTrialDuration freeTrialDuration;

    /**
     * Developer pronunciation
     */
    protected final String developerPronunciation;

    /**
     * Title pronunciation
     */
    protected final String titlePronunciation;

    /**
     * File size
     */
    protected final long fileSize;

    /**
     * File size units
     */
    protected final String fileSizeUnits;

    /**
     * Content file length
     */
    protected final long contentLength;

    /**
     * Only some fields have getters. The rest, such as listPrice, parentAppAsin and contentLength,
     * are protected and so are readable only within the package or from subclasses.
     */
    public ProductIdentifier getId() {
        return this.id;
    }

    public IAPItemType getItemType() {
        return this.itemType;
    }

    /**
     * May return null, because ourPrice is not validated at build time. The same holds for
     * getSellerOfRecord.
     */
    public Price getOurPrice() {
        return this.ourPrice;
    }

    public int getZeroesRewardAmount() {
        return this.zeroesRewardAmount;
    }

    public int getZeroesOurPrice() {
        return this.zeroesOurPrice;
    }

    public String getVendorSku() {
        return this.vendorSku;
    }

    public SellerOfRecord getSellerOfRecord() {
        return this.sellerOfRecord;
    }

    /**
     * Returns the primitive value, which is false when the builder never set it.
     */
    public boolean getIsVariationParent() {
        return this.isVariationParent;
    }

    public IAPItemDescription getDescription() {
        return this.description;
    }

    /**
     * Used to build the CatalogItem instances
     */
    public static class Builder {

        /**
         * Fields mirror CatalogItem's and start at Java defaults. build() reads them without
         * resetting them, so a reused Builder carries every value that is not overwritten into the
         * next item, including the same childItems list.
         */
        private ProductIdentifier id;
        private IAPItemType itemType;
        private Price listPrice;
        private Price ourPrice;
        private int zeroesListPrice;
        private int zeroesOurPrice;
        private int zeroesRewardAmount;
        private String vendorSku;
        private SellerOfRecord sellerOfRecord;
        private String parentAppAsin;
        private boolean isAvailable;
        private boolean isVariationParent;
        private String subscriptionParentAsin;
        private SubscriptionDuration subscriptionDuration;
        private String purchaseChallengeMessageKey;
        private boolean purchaseChallengeRequired;
        private List<CatalogItem> childItems;
        private boolean dataSharingAllowed;
        private IAPItemDescription description;
        private boolean isAmazonFulfilled;
        private long freeTrialUnits;
        private FreeTrialDuration freeTrialDuration;
        private String developerPronunciation;
        private String titlePronunciation;
        private long fileSize;
        private String fileSizeUnits;
        private long contentLength;

        public Builder() {

        }

        /**
         * Each setter stores its value and returns this for chaining. No setter validates; every
         * check waits for build().
         */
        public Builder setId(final ProductIdentifier id) {
            this.id = id;
            return this;
        }

        public Builder setItemType(final IAPItemType itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setListPrice(final Price listPrice) {
            this.listPrice = listPrice;
            return this;
        }

        public Builder setOurPrice(final Price ourPrice) {
            this.ourPrice = ourPrice;
            return this;
        }

        public Builder setZeroesRewardAmount(final int zeroesRewardAmount) {
            this.zeroesRewardAmount = zeroesRewardAmount;
            return this;
        }

        public Builder setZeroesListPrice(final int zeroesListPrice) {
            this.zeroesListPrice = zeroesListPrice;
            return this;
        }
        public Builder setZeroesOurPrice(final int zeroesOurPrice) {
            this.zeroesOurPrice = zeroesOurPrice;
            return this;
        }

        public Builder setVendorSku(final String vendorSku) {
            this.vendorSku = vendorSku;
            return this;
        }

        public Builder setSellerOfRecord(final SellerOfRecord sellerOfRecord) {
            this.sellerOfRecord = sellerOfRecord;
            return this;
        }

        public Builder setParentAppAsin(final String parentAppAsin) {
            this.parentAppAsin = parentAppAsin;
            return this;
        }

        public Builder setIsAvailable(final boolean isAvailable) {
            this.isAvailable = isAvailable;
            return this;
        }

        /**
         * Takes a Boolean that is unboxed into a boolean field, so passing null throws
         * NullPointerException.
         */
        public Builder setIsVariationParent(final Boolean isVariationParent) {
            this.isVariationParent = isVariationParent;
            return this;
        }

        public Builder setSubscriptionParentAsin(final String subscriptionParentAsin) {
            this.subscriptionParentAsin = subscriptionParentAsin;
            return this;
        }

        public Builder setSubscriptionDuration(final SubscriptionDuration subscriptionDuration) {
            this.subscriptionDuration = subscriptionDuration;
            return this;
        }

        public Builder setPurchaseChallengeMessageKey(final String purchaseChallengeMessageKey) {
            this.purchaseChallengeMessageKey = purchaseChallengeMessageKey;
            return this;
        }

        public Builder setPurchaseChallengeRequired(final boolean purchaseChallengeRequired) {
            this.purchaseChallengeRequired = purchaseChallengeRequired;
            return this;
        }

        /**
         * Stored by reference. The list is only iterated for the type check when build() runs, and
         * null means no children.
         */
        public Builder setChildItems(List<CatalogItem> childItems) {
            this.childItems = childItems;
            return this;
        }

        public Builder setDataSharingAllowed(boolean dataSharingAllowed) {
            this.dataSharingAllowed = dataSharingAllowed;
            return this;
        }

        public Builder setDescription(final IAPItemDescription description) {
            this.description = description;
            return this;
        }

        public Builder setIsAmazonFulfilled(boolean isAmazonFulfilled) {
            this.isAmazonFulfilled = isAmazonFulfilled;
            return this;
        }

        /**
         * Neither free trial value is checked at build time.
         */
        public Builder setFreeTrialUnits(final long freeTrialUnits) {
            this.freeTrialUnits = freeTrialUnits;
            return this;
        }

        public Builder setFreeTrialDuration(final FreeTrialDuration freeTrialDuration) {
            this.freeTrialDuration = freeTrialDuration;
            return this;
        }

        public Builder setDeveloperPronunciation(final String developerPronunciation) {
            this.developerPronunciation = developerPronunciation;
            return this;
        }

        public Builder setTitlePronunciation(final String titlePronunciation) {
            this.titlePronunciation = titlePronunciation;
            return this;
        }

        /**
         * fileSize is not checked for negative values, unlike contentLength.
         */
        public Builder setFileSize(final long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder setFileSizeUnits(final String fileSizeUnits) {
            this.fileSizeUnits = fileSizeUnits;
            return this;
        }

        /**
         * Must be zero or more, or build() fails: for example 0 passes and -1 throws.
         */
        public Builder setContentLength(final long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        /**
         * Throws IllegalArgumentException from Validate when a required field is missing or
         * invalid.
         */
        public CatalogItem build() {
            return new CatalogItem(this);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each throwing IllegalArgumentException.
     * They require id and itemType to be non-null, vendorSku to be neither null nor empty, every
     * child's item type to equal the parent's, description to be non-null and contentLength not to
     * be negative. Fields are assigned only after all checks pass, so an item is never built
     * half-validated.
     */
    private CatalogItem(final Builder builder) {
        Validate.notNull(builder.id, String.format("%s can not be null.", "id"));
        Validate.notNull(builder.itemType, String.format("%s can not be null.", "itemType"));
        // notEmpty also rejects an empty string, even though the message only mentions null.
        Validate.notEmpty(builder.vendorSku, String.format("%s can not be null.", "vendorSku"));

        // All child items must share the parent's item type
        if (builder.childItems != null) {
            // Compares types with equals, so a single child whose type differs from the parent's
            // makes the whole build fail. A null entry in the list throws NullPointerException
            // instead, and an empty list passes.
            for (CatalogItem item : builder.childItems) {
                Validate.isTrue(item.getItemType().equals(builder.itemType));
            }
        }


        Validate.notNull(builder.description, String.format("%s can not be null.", "description"));

        Validate.isTrue(builder.contentLength >= 0, String.format("%s can not be negative.", "contentSize"));


        // listPrice, ourPrice, sellerOfRecord and the subscription and free trial fields may still
        // be null here, since they were not validated.
        this.id = builder.id;
        this.itemType = builder.itemType;
        this.listPrice = builder.listPrice;
        this.ourPrice = builder.ourPrice;
        this.zeroesListPrice = builder.zeroesListPrice;
        this.zeroesOurPrice = builder.zeroesOurPrice;
        this.zeroesRewardAmount = builder.zeroesRewardAmount;
        this.vendorSku = builder.vendorSku;
        this.sellerOfRecord = builder.sellerOfRecord;
        this.parentAppAsin = builder.parentAppAsin;
        this.isAvailable = builder.isAvailable;
        this.isVariationParent = builder.isVariationParent;
        this.subscriptionParentAsin = builder.subscriptionParentAsin;
        this.subscriptionDuration = builder.subscriptionDuration;
        this.purchaseChallengeMessageKey = builder.purchaseChallengeMessageKey;
        this.purchaseChallengeRequired = builder.purchaseChallengeRequired;
        // The list reference is assigned as it is.
        this.childItems = builder.childItems;
        this.dataSharingAllowed = builder.dataSharingAllowed;
        this.description = builder.description;
        this.isAmazonFulfilled = builder.isAmazonFulfilled;
        this.freeTrialUnits = builder.freeTrialUnits;
        this.freeTrialDuration = builder.freeTrialDuration;
        this.developerPronunciation = builder.developerPronunciation;
        this.titlePronunciation = builder.titlePronunciation;
        this.fileSize = builder.fileSize;
        this.fileSizeUnits = builder.fileSizeUnits;
        this.contentLength = builder.contentLength;
    }

    /**
     * Possible subscription options
     */
    public static enum SubscriptionDuration {
         /**
          * Constant names must match exactly, including case, for toEnum to find them.
          */
         Weekly, BiWeekly, Monthly, BiMonthly, Quarterly, SemiAnnual, Annual, Unknown;

        /**
         * Maps a string to the constant with that exact name, for example "Monthly" to Monthly.
         * For "monthly", any other name, or null, valueOf throws, and the catch turns that into
         * Unknown. The input "Unknown" also yields Unknown.
         */
        public static SubscriptionDuration toEnum(final String value) {
            SubscriptionDuration duration = Unknown;

            try {
                duration = SubscriptionDuration.valueOf(value);
            } catch (Exception e) {
                duration = Unknown;
            }

            return duration;
        }
    }

    /**
     * Possible free trial durations
     */
    public static enum FreeTrialDuration {
        Days, Weeks, Months, Years, Unknown;
        /**
         * Same lookup as SubscriptionDuration.toEnum: "Weeks" gives Weeks, and anything else,
         * including null, gives Unknown.
         */
        public static FreeTrialDuration toEnum(final String value) {
            FreeTrialDuration duration = Unknown;

            try {
                duration = FreeTrialDuration.valueOf(value);
            } catch (Exception e) {
                duration = Unknown;
            }

            return duration;
        }
    }
}

/*
 * Describes a physical product as an immutable set of values put together through the nested
 * Builder. Callers chain Builder setters, then build() hands the builder to the private
 * constructor, which copies each value out through the builder's getters. Nothing is checked or
 * defaulted: unset references stay null and purchaseChallengeRequired stays false. Nested objects
 * and the images list are held by reference, so the item shares them with the builder and with
 * whoever set them.
 */
package com.amazon.mas.client.iap.physical.type;

import java.util.List;

/**
 * A class to represent Physical product
 *
 */
public class PhysicalItem {

    /**
     * These references are final, but the objects they point to are not copied, so only the fields
     * themselves are fixed after construction.
     */
    protected final String productId;
    protected final String parentProductId;
    protected final String brand;
    protected final String category;
    protected final String department;
    protected final boolean purchaseChallengeRequired;
    protected final String purchaseChallengeMessageKey;
    protected final String title;
    protected final List<Image> images;
    protected final Offer offer;
    protected final EditorialReview editorialReview;
    protected final CustomerReviews customerReviews;
    protected final VariationsPriceRange variationsPriceRange;

    /**
     * The constructor is private so that Builder.build() is the only way to create an item. The
     * copy happens once here, so later builder calls do not change an item already built, except
     * through shared mutable objects such as the images list.
     */
    private PhysicalItem(final Builder builder) {
        super();
        this.productId = builder.getProductId();
        this.parentProductId = builder.getParentProductId();
        this.brand = builder.getBrand();
        this.category = builder.getCategory();
        this.department = builder.getDepartment();
        // This is the only primitive field. Every other value copied here is a reference that may
        // be null.
        this.purchaseChallengeRequired = builder.isPurchaseChallengeRequired();
        this.purchaseChallengeMessageKey = builder.getPurchaseChallengeMessageKey();
        this.title = builder.getTitle();
        this.images = builder.getImages();
        this.offer = builder.getOffer();
        this.editorialReview = builder.getEditorialReview();
        this.customerReviews = builder.getCustomerReviews();
        // The builder's getter for this value is named getVariationalPriceRange, while the item's
        // getter is getVariationsPriceRange.
        this.variationsPriceRange = builder.getVariationalPriceRange();
    }

    public String getProductId() {
        return productId;
    }

    public String getBrand() {
        return brand;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the very list passed to setImages, or null if it was never set. Changes made to that
     * list show in this item.
     */
    public List<Image> getImages() {
        return images;
    }

    /**
     * Null unless setOffer was called with a value.
     */
    public Offer getOffer() {
        return offer;
    }

    public VariationsPriceRange getVariationsPriceRange() {
        return variationsPriceRange;
    }

    public EditorialReview getEditorialReview() {
        return editorialReview;
    }

    /**
     * Null unless setCustomerReviews was given a value.
     */
    public CustomerReviews getCustomerReviews() {
        return customerReviews;
    }

    /**
     * Begins with title rather than productId. Nested values print through their own toString, so
     * images shows as a bracketed, comma-separated list and an unset value prints as null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("title=").append(title);
        builder.append(",productId=").append(productId);
        builder.append(",brand=").append(brand);
        builder.append(",category=").append(category);
        builder.append(",purchaseChallengeRequired=").append(purchaseChallengeRequired);
        builder.append(",purchaseChallengeMessageKey=").append(purchaseChallengeMessageKey);
        builder.append(",images=").append(images);
        builder.append(",offer=").append(offer);
        builder.append(",variationsPriceRange=").append(variationsPriceRange);
        builder.append(",editorialReview=").append(editorialReview);
        builder.append(",customerReviews=").append(customerReviews);

        return builder.toString();
    }

    /**
     * Mutable and reusable: each setter overwrites its field and returns this so calls chain. The
     * getters let the item constructor read the values back.
     */
    public static class Builder {

        private String productId;
        private String parentProductId;
        private String brand;
        private String category;
        private String department;
        private boolean purchaseChallengeRequired;
        private String purchaseChallengeMessageKey;
        private String title;
        private List<Image> images;
        private Offer offer;
        private EditorialReview editorialReview;
        private CustomerReviews customerReviews;
        private VariationsPriceRange variationsPriceRange;

        /**
         * @return new PhysicalItem
         */
        public PhysicalItem build() {
            // Each call makes a separate item from the builder's current values. For example,
            // setTitle("A").build() followed by setTitle("B").build() yields two items titled A
            // and B, both sharing any images list set before.
            return new PhysicalItem(this);
        }

        /**
         * @param productId
         *            the productId to set
         */
        public Builder setProductId(final String productId) {
            // The last call wins, and passing null clears a value set earlier.
            this.productId = productId;
            return this;
        }

        /**
         * @return the productId
         */
        public String getProductId() {
            return productId;
        }

        /**
         * @return the parentProductId
         */
        public String getParentProductId() {
            return parentProductId;
        }

        /**
         * @param parentProductId
         *            the parentProductId to set
         */
        public Builder setParentProductId(final String parentProductId) {
            this.parentProductId = parentProductId;
            return this;
        }

        /**
         * @param brand
         */
        public Builder setBrand(final String brand) {
            this.brand = brand;
            return this;
        }

        /**
         * @return the brand
         */
        public String getBrand() {
            return brand;
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @param title
         *            the title to set
         */
        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        /**
         * @return the category
         */
        public String getCategory() {
            return category;
        }

        /**
         * @param category
         *            the category to set
         */
        public Builder setCategory(final String category) {
            this.category = category;
            return this;
        }

        /**
         * @return the department
         */
        public String getDepartment() {
            return department;
        }

        /**
         * @param department
         *            the department to set
         */
        public Builder setDepartment(final String department) {
            this.department = department;
            return this;
        }

        /**
         * @return the purchaseChallengeRequired
         */
        public boolean isPurchaseChallengeRequired() {
            // False until setPurchaseChallengeRequired is called, since a boolean field starts
            // false.
            return purchaseChallengeRequired;
        }

        /**
         * @param purchaseChallengeRequired
         *            the purchaseChallengeRequired to set
         */
        public Builder setPurchaseChallengeRequired(
                final boolean purchaseChallengeRequired) {
            this.purchaseChallengeRequired = purchaseChallengeRequired;
            return this;
        }

        /**
         * @return the purchaseChallengeMessageKey
         */
        public String getPurchaseChallengeMessageKey() {
            return purchaseChallengeMessageKey;
        }

        /**
         * @param purchaseChallengeMessageKey
         *            the purchaseChallengeMessageKey to set
         */
        public Builder setPurchaseChallengeMessageKey(
                final String purchaseChallengeMessageKey) {
            // Stored as given. The item prints it in toString next to the
            // purchaseChallengeRequired flag.
            this.purchaseChallengeMessageKey = purchaseChallengeMessageKey;
            return this;
        }

        /**
         * @param images
         */
        public Builder setImages(final List<Image> images) {
            // Keeps the caller's list, not a copy, so every item built afterwards holds that same
            // list.
            this.images = images;
            return this;
        }

        /**
         * @return the images
         */
        public List<Image> getImages() {
            return images;
        }

        /**
         * @param offer
         */
        public Builder setOffer(final Offer offer) {
            this.offer = offer;
            return this;
        }

        /**
         * @param variationsPriceRange
         */
        public Builder setVariationsPriceRange(
                final VariationsPriceRange variationsPriceRange) {
            // Stored in the field variationsPriceRange and read back by getVariationalPriceRange.
            this.variationsPriceRange = variationsPriceRange;
            return this;
        }

        /**
         * Used by the item constructor. Returns the offer last set, or null.
         */
        public Offer getOffer() {
            return offer;
        }

        /**
         * @return the variationalPriceRange
         */
        public VariationsPriceRange getVariationalPriceRange() {
            return variationsPriceRange;
        }

        /**
         * @param editorialReview
         */
        public Builder setEditorialReview(final EditorialReview editorialReview) {
            this.editorialReview = editorialReview;
            return this;
        }

        /**
         * @return the editorial
         */
        public EditorialReview getEditorialReview() {
            return editorialReview;
        }

        /**
         * @param customerReviews
         */
        public Builder setCustomerReviews(final CustomerReviews customerReviews) {
            // Like setEditorialReview, this stores the reference as given without checks.
            this.customerReviews = customerReviews;
            return this;
        }

        /**
         * @return the customerReviews
         */
        public CustomerReviews getCustomerReviews() {
            return customerReviews;
        }
    }

}

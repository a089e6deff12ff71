package com.amazon.mas.client.iap.type;

import org.apache.commons.lang.Validate;

/**
 * Describes an IAP item.
 */
public class IAPItemDescription {
    final private String title;

    // Seller name of the item.
    final private String developerName;

    final private String shortDescription;

    final private String smallIconUrl;

    /**
     * @param title The title of the item
     * @param developerName Seller of the item
     * @param shortDescription Description provided for the item
     * @param smallIconUrl The URL of the small icon for the item
     */
    public IAPItemDescription(final String title, final String developerName, final String shortDescription,
                              final String smallIconUrl) {
        // Title, seller and description must each be non-null and non-empty. Validate.notEmpty
        // throws IllegalArgumentException otherwise, so an empty title fails as well.
        Validate.notEmpty(title, String.format("%s can not be null.", "title"));
        Validate.notEmpty(developerName, String.format("%s can not be null.", "developerName"));
        Validate.notEmpty(shortDescription, String.format("%s can not be null.", "shortDescription"));
        this.title = title;
        this.developerName = developerName;
        this.shortDescription = shortDescription;
        // smallIconUrl is not validated and may be null or empty.
        this.smallIconUrl = smallIconUrl;
    }

    /**
     * Returns the title of the item
     *
     * @return the title of the item
     */
    public String getTitle() {
        return title;
    }

    /**
     * The IAP item's short description.
     *
     * @return IAP item's short description.
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Returns the small icon's URL of the item
     *
     * @return the small icon's URL of the item
     */
    public String getSmallIconUrl() {
        return smallIconUrl;
    }
}

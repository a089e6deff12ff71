package com.amazon.mas.client.iap.physical.type;

/**
 * The type of searching filter.
 *
 */
public enum SearchFilter {

    Brand,

    /// <summary>
    ///  Filter products by maximum price
    /// </summary>
    MaximumPrice,

    /// <summary>
    ///  Filter products by minimum price
    /// </summary>
    MinimumPrice,

    Unknown;

    /**
     * Unmatched names, including null and names that differ only in case, give Unknown instead of
     * throwing.
     */
    public static SearchFilter toEnum(String filterName) {
        SearchFilter type;
        try {
            type = SearchFilter.valueOf(filterName);
        } catch (final Exception e) {
            type = SearchFilter.Unknown;
        }
        return type;
    }
}

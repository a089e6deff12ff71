package com.amazon.mas.client.iap.physical.type;

/**
 * The type of sorting.
 *
 */
public enum SortType {

    /// <summary>
    ///  Sort products by price
    /// </summary>
    Price,

    /// <summary>
    ///  Sort products by inverse price
    /// </summary>
    InversePrice,

    /// <summary>
    ///  Sort products by Relevance
    /// </summary>
    Relevance,

    /// <summary>
    ///  Sort products by best selling
    /// </summary>
    BestSelling,

    /**
     * No parser in this enum maps to Unknown, so valueOf still throws on unmatched names.
     */
    Unknown
}

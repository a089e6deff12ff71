package com.amazon.mas.client.iap.physical.type;

/**
 * Type of ProductId.
 *
 */
public enum ProductIdType {
    /**
     * This enum has no lenient parser like the others, so valueOf throws on any unmatched name.
     */
    Asin,
    Unknown


}

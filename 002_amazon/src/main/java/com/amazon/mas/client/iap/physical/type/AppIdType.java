package com.amazon.mas.client.iap.physical.type;

/**
 * Enum identifying supported types of app identifiers
 */
public enum AppIdType
{
    /**
     * Asin identifier
     */
    Asin,
    /**
     * Unknown identifier
     */
    Unknown
}

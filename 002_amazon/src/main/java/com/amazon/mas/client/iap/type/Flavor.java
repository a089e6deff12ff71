/*
 * Declares five item flavors as a plain enum with no fields or string conversion.
 */
package com.amazon.mas.client.iap.type;

/**
 * Item flavors.
 */
public enum Flavor {
    Summary,
    Details,
    Id,
    SummaryFamily,
    Unknown
}

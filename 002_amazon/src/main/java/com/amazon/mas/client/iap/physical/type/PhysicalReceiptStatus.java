package com.amazon.mas.client.iap.physical.type;

/**
 * This class represents the current status of a physical purchase receipt.
 *
 */
public enum PhysicalReceiptStatus {
    /**
     * The receipt is active.
     */
    Active,
    /**
     * The receipt has been cancelled.
     */
    Canceled,
    /**
     * The state of the receipt is not known.
     */
    Unknown;

    /**
     * Only an exact, case-sensitive constant name is matched. Any other input gives Unknown
     * instead of throwing: "active" does, and so does null, because catching Exception also covers
     * the NullPointerException from valueOf.
     */
    public static PhysicalReceiptStatus toEnum(String status) {
        PhysicalReceiptStatus statusType;
        try {
            statusType = PhysicalReceiptStatus.valueOf(status);
        } catch (final Exception e) {
            statusType = PhysicalReceiptStatus.Unknown;
        }
        return statusType;
    }
}

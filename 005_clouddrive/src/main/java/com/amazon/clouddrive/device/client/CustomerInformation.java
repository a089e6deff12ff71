/*
 * Immutable value holder for a customer's ID and storage byte counts, with a readable toString.
 */
package com.amazon.clouddrive.device.client;

/**
 * A customer's storage: total, used and free bytes.
 */
public class CustomerInformation {
    private final String customerId;
    private final long totalSpace;
    private final long usedSpace;
    /**
     * Stored as passed, not computed as total minus used, so nothing here keeps the three counts
     * consistent.
     */
    private final long freeSpace;

    public CustomerInformation(String customerId, long totalSpace, long usedSpace, long freeSpace) {
        this.customerId = customerId;
        this.totalSpace = totalSpace;
        this.usedSpace = usedSpace;
        this.freeSpace = freeSpace;
    }

    public String getCustomerId() {
        return customerId;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    @Override
    public String toString() {
        // Prints all four fields in one bracketed line.
        return "CustomerInformation [customerId=" + customerId + ", totalSpace=" + totalSpace + ", usedSpace="
                + usedSpace + ", freeSpace=" + freeSpace + "]";
    }
}

/*
 * Carries a read-only snapshot of storage figures: capacity, usage, free-space and overage totals,
 * a parallel set of object-count totals, text for payer, description and reason code, and one
 * flag. All twelve values are set once through the constructor and only read back through getters,
 * since the class has no setters.
 */
package com.amazon.clouddrive.device.client;

public class StorageDetails {

    private String payerId;
    private String description;
    private String reasonCode;
    /**
     * The numeric fields are plain long values with no unit recorded in this class.
     */
    private long capacity;
    private long usage;
    private long freeSpace;
    private long overage;
    private long objectCountAvailable;
    private long objectCountcapacity;
    private long objectCountOverage;
    private long objectCountUsage;
    private boolean countInCoreStorage;

    /**
     * Stores each argument as given; it neither checks nor derives any figure from the others, so
     * freeSpace need not equal capacity minus usage here.
     */
    public StorageDetails(final String payerId, final String description, final String reasonCode, final long capacity,
            final long usage, final long freeSpace, final long overage, final long objectCountAvailable,
            final long objectCountcapacity, final long objectCountOverage, final long objectCountUsage,
            final boolean countInCoreStorage) {
        this.payerId = payerId;
        this.description = description;
        this.reasonCode = reasonCode;
        this.capacity = capacity;
        this.usage = usage;
        this.freeSpace = freeSpace;
        this.overage = overage;
        this.objectCountAvailable = objectCountAvailable;
        this.objectCountcapacity = objectCountcapacity;
        this.objectCountOverage = objectCountOverage;
        this.objectCountUsage = objectCountUsage;
        this.countInCoreStorage = countInCoreStorage;

    }

    public String getPayerId() {
        return payerId;
    }

    public String getDescription() {
        return description;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public long getCapacity() {
        return capacity;
    }

    public long getUsage() {
        return usage;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getOverage() {
        return overage;
    }

    public long getObjectCountAvailable() {
        return objectCountAvailable;
    }

    public long getObjectCountcapacity() {
        return objectCountcapacity;
    }

    public long getObjectCountOverage() {
        return objectCountOverage;
    }

    public long getObjectCountUsage() {
        return objectCountUsage;
    }

    public boolean isCountInCoreStorage() {
        return countInCoreStorage;
    }

    @Override
    public String toString() {
        // Labelled 'StorageDetail' and lists all twelve fields in constructor order, including
        // objectCountcapacity with its name as it stands.
        return "StorageDetail [payerId=" + payerId + ", description=" + description + ", reasonCode=" + reasonCode
                + ", capacity=" + capacity + ", usage=" + usage + ", freeSpace=" + freeSpace + ", overage=" + overage
                + ", objectCountAvailable=" + objectCountAvailable + ", objectCountcapacity=" + objectCountcapacity
                + ", objectCountOverage=" + objectCountOverage + ", objectCountUsage=" + objectCountUsage
                + ", countInCoreStorage=" + countInCoreStorage + "]";
    }

}

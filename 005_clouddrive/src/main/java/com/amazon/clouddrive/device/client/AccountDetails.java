/*
 * Holds one account's details: identity, status and reason, creation and update dates, storage
 * figures, object counts, a status history, per-storage details, and subscription and terms
 * fields. Every value is set once through the constructor and read through getters. There are no
 * setters and no checks, and toString prints every field for logging.
 */
package com.amazon.clouddrive.device.client;

import java.util.Date;
import java.util.List;

public class AccountDetails {
    private String customerId;
    private AccountStatus accountStatus;
    private AccountStatusReason accountStatusReason;
    private Date creationDate;
    private Date lastUpdateDate;
    /**
     * Storage figures are kept as passed. Nothing here derives freeSpace or overage from capacity
     * and usage, so callers must not assume the four agree.
     */
    private long capacity;
    private long usage;
    private long freeSpace;
    private long overage;
    /**
     * Object counts sit alongside the storage figures and are likewise stored without checks.
     */
    private long objectCountAvailable;
    private long objectCountCapacity;
    private long objectCountOverage;
    private long objectCountUsage;
    /**
     * The two lists and both dates are stored by reference. Changes made through a getter's result
     * therefore show up in this object.
     */
    private List<AccountStatusChangeLog> statusChangeList;
    private List<StorageDetails> storageDetails;
    private String subscriptionId;
    private String termsOfUseVersion;
    private boolean unlimitedMusicFlag;

    /**
     * All eighteen values are positional, and the eight long parameters sit next to each other.
     * Swapping two of them still compiles, so the order must be matched exactly.
     */
    public AccountDetails(String customerId, AccountStatus accountStatus, AccountStatusReason accountStatusReason,
            Date creationDate, Date lastUpdateDate, long capacity, long usage, long freeSpace, long overage,
            long objectCountAvailable, long objectCountCapacity, long objectCountOverage, long objectCountUsage,
            List<AccountStatusChangeLog> statusChangeList, List<StorageDetails> storageDetails, String subscriptionId,
            String termsOfUseVersion, boolean unlimitedMusicFlag) {
        this.customerId = customerId;
        this.accountStatus = accountStatus;
        this.accountStatusReason = accountStatusReason;
        this.creationDate = creationDate;
        this.lastUpdateDate = lastUpdateDate;
        this.capacity = capacity;
        this.usage = usage;
        this.freeSpace = freeSpace;
        this.overage = overage;
        this.objectCountAvailable = objectCountAvailable;
        this.objectCountCapacity = objectCountCapacity;
        this.objectCountOverage = objectCountOverage;
        this.objectCountUsage = objectCountUsage;
        this.statusChangeList = statusChangeList;
        this.storageDetails = storageDetails;
        this.subscriptionId = subscriptionId;
        this.termsOfUseVersion = termsOfUseVersion;
        this.unlimitedMusicFlag = unlimitedMusicFlag;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Null if null was passed, for example when AccountStatus.fromString received a name it does
     * not know.
     */
    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    /**
     * Null if null was passed, for example when AccountStatusReason.fromString received an unknown
     * name.
     */
    public AccountStatusReason getAccountStatusReason() {
        return accountStatusReason;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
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

    public long getObjectCountCapacity() {
        return objectCountCapacity;
    }

    public long getObjectCountOverage() {
        return objectCountOverage;
    }

    public long getObjectCountUsage() {
        return objectCountUsage;
    }

    public List<AccountStatusChangeLog> getStatusChangeList() {
        return statusChangeList;
    }

    public List<StorageDetails> getStorageDetails() {
        return storageDetails;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getTermsOfUseVersion() {
        return termsOfUseVersion;
    }

    public boolean isUnlimitedMusicFlag() {
        return unlimitedMusicFlag;
    }

    @Override
    public String toString() {
        // Nested values print through their own toString. Enums print as their constant names,
        // list elements such as AccountStatusChangeLog print in bracket form, and null fields
        // print as "null".
        return "AccountDetails [customerId=" + customerId + ", accountStatus=" + accountStatus
                + ", accountStatusReason=" + accountStatusReason + ", creationDate=" + creationDate
                + ", lastUpdateDate=" + lastUpdateDate + ", capacity=" + capacity + ", usage=" + usage + ", freeSpace="
                + freeSpace + ", overage=" + overage + ", objectCountAvailable=" + objectCountAvailable
                + ", objectCountCapacity=" + objectCountCapacity + ", objectCountOverage=" + objectCountOverage
                + ", objectCountUsage=" + objectCountUsage + ", statusChangeList=" + statusChangeList
                + ", storageDetails=" + storageDetails + ", subscriptionId=" + subscriptionId + ", termsOfUseVersion="
                + termsOfUseVersion + ", unlimitedMusicFlag=" + unlimitedMusicFlag + "]";
    }

}

/*
 * Records one account status change: the customer, the old and new status, a reason code and
 * description, and an update time. Values are set once in the constructor and only read
 * afterwards.
 */
package com.amazon.clouddrive.device.client;

public class AccountStatusChangeLog {
    private String customerId;
    private String reasonDesc;
    /**
     * A raw long whose unit and epoch this class does not interpret.
     */
    private long updateTime;
    private String reasonCode;
    /**
     * Statuses are plain strings, not AccountStatus values, so names outside the enum are kept as
     * passed. AccountStatus.fromString converts them and returns null for unknown names.
     */
    private String newStatus;
    private String oldStatus;

    public AccountStatusChangeLog(String customerId, String reasonDesc, long updateTime, String reasonCode,
            String newStatus, String oldStatus) {
        this.customerId = customerId;
        this.reasonDesc = reasonDesc;
        this.updateTime = updateTime;
        this.reasonCode = reasonCode;
        this.newStatus = newStatus;
        this.oldStatus = oldStatus;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getReasonDesc() {
        return reasonDesc;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getNewStatus() {
        return newStatus;
    }

    public String getOldStatus() {
        return oldStatus;
    }

    @Override
    public String toString() {
        // Prints every field in bracket form and is what AccountDetails.toString shows for each
        // list entry.
        return "AccountStatusChangeLog [customerId=" + customerId + ", reasonDesc=" + reasonDesc + ", updateTime="
                + updateTime + ", reasonCode=" + reasonCode + ", newStatus=" + newStatus + ", oldStatus=" + oldStatus
                + "]";
    }

}

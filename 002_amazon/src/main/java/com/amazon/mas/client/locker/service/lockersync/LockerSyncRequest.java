/*
 * Abstract base for a locker sync request. It holds the paging cursor, target customer, sync type,
 * sort options and a running byte total, and leaves JSON serialisation to subclasses.
 */
package com.amazon.mas.client.locker.service.lockersync;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LockerSyncRequest {
    
    protected String cursor;
    protected long totalBytes;
    protected String customerID;
    protected LockerSyncService.LockerSyncType syncType;
    protected String sortType;
    protected boolean sortInDescendingOrder; // False by default, ascending order
    
    /**
     * @return true if sorting should occur in descending order
     */
    protected static boolean sortDescOnSortType(String sortType, boolean defaultValue) {
        // Title sorting is always ascending: sortDescOnSortType("title", true) returns false,
        // while any other sort type, including null, returns defaultValue.
        if ("title".equals(sortType)) {
            return false;
        }
        else {
            return defaultValue;
        }
    }
    
    public long getTotalBytes() {
        return this.totalBytes;
    }

    /**
     * Adds to the running total that the delegate reads for its logs and size metric.
     */
    public void incrementTotalBytes(long bytes) {
        this.totalBytes += bytes;
    }

    public String getCursor() {
        return this.cursor;
    }
    
    public LockerSyncService.LockerSyncType getSyncType() {
        return this.syncType;
    }
    
    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
    
    public void setCustomerId(String customerId) {
        this.customerID = customerId;
    }

    public abstract JSONObject toJson() throws JSONException;
}

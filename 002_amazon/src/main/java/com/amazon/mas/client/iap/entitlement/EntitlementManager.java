package com.amazon.mas.client.iap.entitlement;

import com.amazon.mas.client.iap.type.Entitlement;

/**
 * Manages getting entitlements from the IAP service
 * and updating the local transaction store.
 */
public interface EntitlementManager {
    /**
     * Records one entitlement as a transaction event. Store failures surface as
     * EntitlementException.
     */
    void addEntitlement(String customerId, String parentAsin, Entitlement entitlement, String contentId)
            throws EntitlementException;
    /**
     * Triggers an entitlement sync when no checkpoint exists or the wait interval has passed.
     */
    void syncEntitlements(String customerId, String parentAsin, String contentId, String sdkVersion, long waitIntervalMs);
    /**
     * Clears all entitlements from the transaction store.
     */
    public void clearEntitlements();
    /**
     * Resets the stored entitlement sync time for this customer and app. The saved cursor is kept.
     */
    void clearCheckpointTime(String customerId, String parentAsin);
}

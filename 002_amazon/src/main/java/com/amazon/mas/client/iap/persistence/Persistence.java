/*
 * Holds the workflow types under which persisted checkpoint data is recorded.
 */
package com.amazon.mas.client.iap.persistence;

public class Persistence
{
    public static enum WorkflowType
    {
        INVALID_WORKFLOW,
        PURCHASE_CONSUMABLE,
        PURCHASE_ENTITLEMENT,
        PURCHASE_SUBSCRIPTION,
        GET_RECEIPTS;
    }

}
